/*
 * YumiMedia calls these from its screen receiver; onMediaIncentived, when sent, comes right before
 * onMediaClosed.
 */
package com.zenrimex.android.sdk.ads.publish.listener;

/**
 * YumiMedia's events: the video started, was clicked, closed, and earned its reward.
 */
public interface IYumiMediaListener {

    void onMediaExposure();

    void onMediaClicked();

    void onMediaClosed();

    void onMediaIncentived();
}
