// Stand-in for the reward-video ad SDK: load callbacks.
package com.bytedance.sdk.openadsdk;

public interface RewardVideoLoadListener {
    void onLoaded(RewardVideoAd ad);

    void onError(int code, String msg);
}
