/*
 * Activity with no layout of its own that loads a reward video ad for the id in the "extra" intent
 * string. It shows the ad over itself as soon as the ad loads, logs the shown and reward-verified
 * callbacks, and finishes itself when the ad closes or fails to load.
 */
package com.zenrotor.sdkmaster.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.RewardVideoAd;
import com.bytedance.sdk.openadsdk.RewardVideoLoadListener;
import com.bytedance.sdk.openadsdk.RewardVideoShowListener;
import com.zenrotor.sdkmaster.utils.Logger;

public class CsjRewardVideoActivity extends Activity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "extra" value is passed to load unchanged; if the extra is absent, null is passed.
        RewardVideoAd.load(this.getIntent().getStringExtra("extra"), new RewardVideoLoadListener() {
            @Override
            public void onLoaded(final RewardVideoAd ad) {
                ad.show(CsjRewardVideoActivity.this, new RewardVideoShowListener() {
                    @Override
                    public void onShown() {
                        Logger.d("reward", "shown");
                    }

                    @Override
                    public void onRewardVerified() {
                        Logger.d("reward", "verified");
                    }

                    @Override
                    public void onClosed() {
                        // Finishing on close returns the player to the screen underneath, since
                        // this activity draws nothing itself.
                        CsjRewardVideoActivity.this.finish();
                    }
                });
            }

            @Override
            public void onError(final int code, final String msg) {
                // A load failure logs the code and message and then closes the activity, because
                // there is no ad to show.
                Logger.e("reward", "load error " + code + " " + msg);
                CsjRewardVideoActivity.this.finish();
            }
        });
    }
}
