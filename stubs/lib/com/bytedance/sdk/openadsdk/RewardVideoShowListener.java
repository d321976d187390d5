// Stand-in for the reward-video ad SDK: show callbacks.
package com.bytedance.sdk.openadsdk;

public interface RewardVideoShowListener {
    void onShown();

    void onRewardVerified();

    void onClosed();
}
