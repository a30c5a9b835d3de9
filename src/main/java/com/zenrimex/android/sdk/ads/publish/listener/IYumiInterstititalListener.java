/*
 * An interstitial reports through these callbacks; the failure callback carries a LayerErrorCode
 * saying why the ad did not load.
 */
package com.zenrimex.android.sdk.ads.publish.listener;

import com.zenrimex.android.sdk.ads.publish.enumbean.LayerErrorCode;

/**
 * YumiInterstitial's events.
 */
public interface IYumiInterstititalListener {

    void onInterstitialPrepared();

    void onInterstitialPreparedFailed(LayerErrorCode layerErrorCode);

    void onInterstitialExposure();

    void onInterstitialClicked();

    void onInterstitialClosed();
}
