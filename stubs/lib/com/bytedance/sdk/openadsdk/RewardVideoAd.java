// Stand-in for the reward-video ad SDK: loads, shows, verifies the reward and closes at once.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class RewardVideoAd {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private final String extra;

    private RewardVideoAd(final String extra) {
        this.extra = extra;
    }

    public static void load(final String extra, final RewardVideoLoadListener l) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (extra == null) {
                    l.onError(-1, "no extra");
                } else {
                    l.onLoaded(new RewardVideoAd(extra));
                }
            }
        });
    }

    public void show(final Activity activity, final RewardVideoShowListener l) {
        Log.d("RewardVideoAd", "show " + this.extra + " on " + activity.getClass().getSimpleName());
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                l.onShown();
                l.onRewardVerified();
                l.onClosed();
            }
        });
    }
}
