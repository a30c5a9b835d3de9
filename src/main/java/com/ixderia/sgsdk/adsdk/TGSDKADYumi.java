/*
 * Connects an ad SDK's interstitial and rewarded-video ads to the TGSDKAD framework. preload
 * builds one YumiInterstitial or YumiMedia per ad kind and requests an ad, registering this object
 * as the SDK's event listener. The SDK callbacks below set the interstitial ready flag and forward
 * load, show, click, close and reward events to the listeners stored by the setters. couldShow and
 * show check readiness: the interstitial relies on the flag, which is set on prepare and cleared
 * on show, while rewarded video asks isMediaPrepared each time. back and onDestroy pass activity
 * events through to the SDK objects, and native ads are not supported.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;
import com.zenrimex.android.sdk.ads.publish.YumiInterstitial;
import com.zenrimex.android.sdk.ads.publish.YumiMedia;
import com.zenrimex.android.sdk.ads.publish.enumbean.LayerErrorCode;
import com.zenrimex.android.sdk.ads.publish.listener.IYumiInterstititalListener;
import com.zenrimex.android.sdk.ads.publish.listener.IYumiMediaListener;

class TGSDKADYumi extends TGSDKADYumiVersion implements IYumiInterstititalListener,IYumiMediaListener{

    /**
     * Both SDK objects are created lazily in preload and never replaced or nulled, so later
     * preload calls for the same kind do nothing more.
     */
    private YumiInterstitial yumiInterstitial;
    private YumiMedia yumiMedia;
    /**
     * Only onInterstitialPrepared sets this and only a successful show clears it, so after one
     * show the interstitial reads as not ready until the SDK prepares another.
     */
    private boolean isInterstitialCouldSHow = false;

    /**
     * Receives fetch failures and award results; every listener field may be null and each use
     * checks before calling.
     */
    private ITGADMonitorListener monitorListener;
    /**
     * Receives interstitial and rewarded-video load events.
     */
    private ITGPreloadListener preloadListener;
    /**
     * Receives show success and failure, clicks, closes and completion for both ad kinds.
     */
    private ITGADListener listener;
    private ITGRewardVideoADListener rewardVideoADListener;

    @Override
    public String name() {
        return "yumi";
    }

    @Override
    public String platformId() {
        return "32";
    }

    @Override
    public void init(TGSDKAD adSDK) {
    }

    @Override
    public boolean checkParams(TGSDKAD adSDK) {
        // Both conditions must hold: the YumiAppid key must pass the factory's parameter check,
        // and both activity checks in checkADSDK must pass.
        return TGSDKADSDKFactory.checkADSDKParams(name(), "YumiAppid") && checkADSDK(adSDK);
    }

    @Override
    public boolean checkADSDK(TGSDKAD adSDK) {
        // Both activity class names are passed to checkADSDKActivity, and a failure of either
        // makes the SDK unusable.
        return TGSDKADSDKFactory.checkADSDKActivity(name(), "com.zenrimex.android.sdk.ads.activity.YumiBrowserActivity") && TGSDKADSDKFactory.checkADSDKActivity(name(), "com.zenrimex.android.sdk.ads.selfmedia.activity.YumiFullScreenActivity");
    }

    @Override
    public void cleanCache() {

    }

    @Override
    public void preload(final Activity activity, TGSDKAD adSDK, TGSDKADConfig adConfig, ITGPreloadListener listener) {
        // A null listener keeps the previously stored one instead of clearing it.
        if(listener != null) {
            preloadListener = listener;
        }

        // The same app id serves both the interstitial and the rewarded video.
        String appId = adSDK.getFromSGPROMO("YumiAppid");
        switch (adConfig.type) {
            case TGAdType3rdCP:
            case TGAdType3rdPop:

            // Only the first preload of this kind builds and requests; its readiness is later
            // reported through onInterstitialPrepared.
            if(yumiInterstitial == null) {
                yumiInterstitial = new YumiInterstitial(activity, appId, true);
                yumiInterstitial.setInterstitialEventListener(this);
                yumiInterstitial.requestYumiInterstitial();// 请求广告
            }
            break;

            case TGAdType3rdAward:
            if(yumiMedia == null) {
                yumiMedia = new YumiMedia(activity, appId);
                yumiMedia.setMediaEventListner(this);
                yumiMedia.requestYumiMedia();
                // Rewarded-video load success is announced from a single delayed readiness check
                // rather than from an SDK callback here, and only when a preload listener is
                // present.
                if (preloadListener != null) {
                    String waitTimeStr = adSDK.getFromSGPROMO("YumiWaitTime");
                    // The default is 30000 ms; YumiWaitTime is read as milliseconds, so "5000"
                    // checks after 5 s, while an empty or non-numeric value keeps 30000.
                    int waitTime = 30 * 1000;
                    if (!TextUtils.isEmpty(waitTimeStr)) {
                        try {
                            waitTime = Integer.parseInt(waitTimeStr);
                        } catch (NumberFormatException e) {
                        }
                    }
                    // Posted to the main looper, so the check runs on the UI thread whatever
                    // thread called preload.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (yumiMedia != null && preloadListener != null) {
                                // If the video is not ready by then, only a debug line is written
                                // and no load event is sent; onMediaClosed can still report a
                                // later one.
                                if (yumiMedia.isMediaPrepared()) {
                                    preloadListener.onVideoADLoaded(name());
                                } else {
                                    TGSDKUtil.debug("Yumi yumiMedia not ready");
                                }
                            }
                        }
                    }, waitTime);
                }
            }
            break;

            case TGAdType3rdNative:
                break;

            default:
                break;
        }
    }

    @Override
    public boolean couldShow(TGSDKADConfig config) {
        switch (config.type) {
            case TGAdType3rdCP:
            case TGAdType3rdPop:
                // Answered from the flag rather than from the SDK.
                return isInterstitialCouldSHow;
            case TGAdType3rdAward:
                if(yumiMedia != null){
                    return yumiMedia.isMediaPrepared();
                }
                // Falls through to the warning and false when the media object has not been
                // created yet, the same outcome as native and unknown types.
                break;
            case TGAdType3rdNative:
                break;

            default:
                break;
        }
        TGSDKUtil.warning(name() + " not support [" + config.scene + "] AD type");
        return false;
    }

    @Override
    public void setADListener(ITGADListener adListener) {
        listener = adListener;
    }

    @Override
    public void setRewardVideoADListener(ITGRewardVideoADListener adListener) {
        rewardVideoADListener = adListener;
    }

    @Override
    public void setADMonitorListener(ITGADMonitorListener adListener) {
        monitorListener = adListener;
    }

    @Override
    public void reloadAd(Activity activity, TGSDKAD tgsdkad) {

    }

    @Override
    public void show(Activity activity, TGSDKAD adSDK, TGSDKADConfig adConfig) {
        // Stays null only on the two successful paths, which return early, so every other path
        // reports onShowFailed when a listener is set.
        String errorMsg = null;
        switch (adConfig.type) {
            case TGAdType3rdCP:
            case TGAdType3rdPop:
                if (yumiInterstitial != null) {
                    if (isInterstitialCouldSHow) {
                        yumiInterstitial.showInterstitial(false);
                        // Cleared right away so a second show before the next prepare reports
                        // "Interstitial not ready".
                        isInterstitialCouldSHow = false;
                        return;
                    } else {
                        errorMsg = name() + " Interstitial not ready";
                    }
                } else {
                    errorMsg = name() + " Interstitial is null";
                }
                break;
            case TGAdType3rdAward:
                if (yumiMedia != null) {
                    if (yumiMedia.isMediaPrepared()) {
                        // No flag is kept for video; readiness is asked from the SDK on every
                        // couldShow and show.
                        yumiMedia.showMedia();
                        return;
                    } else {
                        errorMsg = name() + " RewardVideo not ready";
                    }
                } else {
                    errorMsg = name() + " RewardVideo is null";
                }
                break;

            case TGAdType3rdNative:
                errorMsg = "native not support";
                break;

            default:
                errorMsg = "unknow ad type";
                break;
        }
        if (listener != null) {
            if(!TextUtils.isEmpty(errorMsg)) {
                listener.onShowFailed(name(), errorMsg);
            }
        }
    }

    @Override
    public void back(Activity activity) {
        if(yumiInterstitial != null){
            // Only the interstitial receives back presses.
            yumiInterstitial.onBackPressed();
        }
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // The objects stay referenced after destruction, so a later preload on this instance will
        // not build new ones.
        if(yumiInterstitial != null){
            yumiInterstitial.onDestory();
        }
        if(yumiMedia != null){
            yumiMedia.onDestory();
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onInterstitialPrepared() {
        TGSDKUtil.debug("Yumi onInterstitialPrepared");
        // Set before notifying, so a couldShow call made from the listener already returns true.
        isInterstitialCouldSHow = true;
        if (preloadListener != null) {
            preloadListener.onCPADLoaded(name());
        }
    }

    @Override
    public void onInterstitialPreparedFailed(LayerErrorCode layerErrorCode) {
        // Builds a message of the form "Yumi onInterstitialPreparedFailed : <msg>(<code>)"; it
        // goes to the monitor listener only, and the ready flag is left as it was.
        String msg = "Yumi onInterstitialPreparedFailed : " + layerErrorCode.getMsg() + "(" + layerErrorCode.getCode() + ")";
        TGSDKUtil.warning(msg);
        if (monitorListener != null) {
            monitorListener.onADFetchFailed(name(), msg);
        }
    }

    @Override
    public void onInterstitialExposure() {
        TGSDKUtil.debug("Yumi onInterstitialExposure");
        if(listener != null){
            // Interstitial and video exposures both report onShowSuccess to the same ad listener.
            listener.onShowSuccess(name());
        }
    }

    @Override
    public void onInterstitialClicked() {
        TGSDKUtil.debug("Yumi onInterstitialClicked");
        if(listener != null){
            listener.onADClick(name());
        }
    }

    @Override
    public void onInterstitialClosed() {
        TGSDKUtil.debug("Yumi onInterstitialClosed");
        if(listener != null){
            listener.onADClose(name());
        }
    }

    @Override
    public void onMediaExposure() {
        TGSDKUtil.debug("Yumi onMediaExposure");
        if(listener != null){
            listener.onShowSuccess(name());
        }
    }

    @Override
    public void onMediaClicked() {
        TGSDKUtil.debug("Yumi onMediaClicked");
        if(listener != null){
            listener.onADClick(name());
        }
    }

    @Override
    public void onMediaClosed() {
        TGSDKUtil.debug("Yumi onMediaClosed");
        // After the video closes, it is announced as loaded again if the SDK already has the next
        // one prepared. The close goes to the ad listener, rewarded or not.
        if(listener != null){
            listener.onADClose(name());
        }
        if(preloadListener!= null) {
            if (yumiMedia != null) {
                if(yumiMedia.isMediaPrepared()) {
                    preloadListener.onVideoADLoaded(name());
                }
            }
        }
    }

    @Override
    public void onMediaIncentived() {
        TGSDKUtil.debug("Yumi onMediaIncentived");
        // Order is fixed: the reward listener first, then the monitor with true, then onADComplete
        // on the ad listener.
        if(rewardVideoADListener != null){
            rewardVideoADListener.onADAwardSuccess(name());
        }

        if (monitorListener != null) {
            monitorListener.onADAward(true, name());
        }
        if(listener != null){
            listener.onADComplete(name());
        }
    }
}
