/*
 * Stand-in for the Mobvista ad SDK's rewarded video callbacks (com.mobvista.msdk.out.RewardVideoListener): the ones
 * the app's adapter implements.
 */
package com.mobvista.msdk.out;

public interface RewardVideoListener {
    void onVideoLoadSuccess();

    void onVideoLoadFail();

    void onAdShow();

    void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);

    void onShowFail(String error);

    void onVideoAdClicked(String unitId);
}
