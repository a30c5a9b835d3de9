/*
 * Connects one Zalbevo app to the TGSDK ad interface for three placements: plain video, rewarded
 * video, and one interstitial that serves both CP and pop types. initSDK reads the placement IDs,
 * initialises DianViewAdManager and starts a load for each configured placement; preload runs it
 * once, reloadAd every time it is called. couldShow asks the matching ad object whether it is
 * ready, and show plays it. Load and playback events then reach this object and are forwarded to
 * the TGSDK listeners, with couldReward carrying the award result from the award callback to the
 * close callback.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zalbevo.video.DianVideoAd;
import com.zalbevo.video.DianViewAdManager;
import com.zalbevo.video.InterstitialAd;
import com.zalbevo.video.InterstitialAdListener;
import com.zalbevo.video.ScreenOrientationTpye;
import com.zalbevo.video.VideoAdListener;
import com.zalbevo.video.VideoAdPlayListener;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

/**
 * Adapter for one Zalbevo app in the TGSDK ad interface. It is itself the listener for video
 * loads, video playback and interstitial events, so all placements share these callbacks and the
 * fields they change.
 */
public class TGSDKADZalbevo extends TGSDKADZalbevoVersion implements VideoAdListener, VideoAdPlayListener, InterstitialAdListener {
    /**
     * Set only by preload, and only with a non-null value; it hears video loads and interstitial
     * readiness.
     */
    private ITGPreloadListener preloadListener = null;
    private ITGADListener adListener = null;
    private ITGRewardVideoADListener rewardListener = null;
    /**
     * Like the other listener fields, once set it is never cleared, because its setter ignores
     * null.
     */
    private ITGADMonitorListener monitorListener = null;
    private Activity activity;
    private String videoPlacement = null;
    private String rewardPlacement = null;
    private String interstitialPlacement = null;
    /**
     * Reset to false by show, set true by the award-success callback and false by award-fail, then
     * read on close to choose the reward outcome.
     */
    private boolean couldReward = false;
    /**
     * Makes preload run initSDK once per object; reloadAd calls initSDK without checking it.
     */
    private boolean hasInited = false;

    private InterstitialAd interstitialAd = null;
    /**
     * videoAd and rewardAd stay null when their placement is empty, and couldShow treats null as
     * not ready.
     */
    private DianVideoAd videoAd = null;
    private DianVideoAd rewardAd = null;

    @Override
    public String platformId() {
        return "11";
    }

    @Override
    public String name() {
        return "zalbevo";
    }

    @Override
    public boolean checkParams(TGSDKAD adSDK) {
        // Requires the app ID plus at least one of the video or reward placements; the
        // interstitial placement is not checked, so an app with only an interstitial placement
        // fails here.
        return TGSDKADSDKFactory.checkADSDKParams(name(), "ZalbeVoAppID") &&
                (TGSDKADSDKFactory.checkADSDKParams(name(), "ZalbeVoVideoPlacement")
                        || TGSDKADSDKFactory.checkADSDKParams(name(), "ZalbeVoRewardPlacement")) &&
                checkADSDK(adSDK);
    }

    @Override
    public boolean checkADSDK(TGSDKAD adSDK) {
        // Both Zalbevo activities must pass the factory check, or the adapter is rejected.
        return TGSDKADSDKFactory.checkADSDKActivity(name(),
                "com.zalbevo.video.DianViewActivity") &&
                TGSDKADSDKFactory.checkADSDKActivity(name(),
                        "com.zalbevo.video.DianViewAdBrowser"
                );
    }

    /**
     * Each call builds new ad objects and starts new loads, replacing any from an earlier call.
     * The manager is initialised before video instances are requested from it.
     */
    private void initSDK(Activity activity, TGSDKAD adSDK) {
        this.activity = activity;
        videoPlacement = adSDK.getFromSGPROMO( "ZalbeVoVideoPlacement");
        rewardPlacement = adSDK.getFromSGPROMO( "ZalbeVoRewardPlacement");
        // The second argument is the Zalbevo app ID from the promo parameters, the third the TGSDK
        // app ID.
        DianViewAdManager.getInstance().init(activity,
                adSDK.getFromSGPROMO("ZalbeVoAppID"),
                TGSDK.getInstance().appID);
        interstitialPlacement = adSDK.getFromSGPROMO( "ZalbeVoInterstitialPlacement");
        // An interstitial is built only for a non-null, non-empty placement; otherwise both fields
        // are set to null, so an empty string is stored as null.
        if (null != interstitialPlacement && 0 < interstitialPlacement.length()) {
            interstitialAd = new InterstitialAd(activity,
                    adSDK.getFromSGPROMO( "ZalbeVoAppID"),
                    interstitialPlacement);
            // Registers this object, so interstitial events arrive at the InterstitialAdListener
            // methods below.
            interstitialAd.setAdListener(this);
            interstitialAd.loadAd();
        } else {
            interstitialAd = null;
            interstitialPlacement = null;
        }

        // TextUtils.isEmpty is true for both null and an empty string.
        if (TextUtils.isEmpty(videoPlacement)) {
            videoAd = null;
        } else {
            videoAd = DianViewAdManager.getInstance().getVideoAdInstance(activity, videoPlacement);
            // Both video placements pass this object, so their load events reach the same
            // onVideoLoaded and onVideoLoadError and carry no placement.
            videoAd.loadAd(this);
        }

        if (TextUtils.isEmpty(rewardPlacement)) {
            rewardAd = null;
        } else {
            rewardAd = DianViewAdManager.getInstance().getVideoAdInstance(activity, rewardPlacement);
            rewardAd.loadAd(this);
        }
    }

    @Override
    public void preload(Activity activity, TGSDKAD adSDK, TGSDKADConfig adConfig,
                        ITGPreloadListener listener) {
        // A null listener keeps the earlier one instead of clearing it.
        if (null != listener) {
            preloadListener = listener;
        }
        if (!hasInited) {
            hasInited = true;
            initSDK(activity, adSDK);
        }
    }

    @Override
    public void reloadAd(Activity activity, TGSDKAD adSDK) {
        // 重新initSDK
        initSDK(activity, adSDK);
    }

    @Override
    public boolean couldShow(TGSDKADConfig config) {
        // Any Throwable from the ad objects makes the answer false, without the warning below.
        try {
            switch (config.type) {
                case TGAdType3rdVideo: {
                    // Ready only when the ad exists and checkVideoAvailable returns exactly 2; any
                    // other value counts as not ready.
                    return (null != videoAd && 2 == videoAd.checkVideoAvailable());
                }
                case TGAdType3rdAward: {
                    return (null != rewardAd && 2 == rewardAd.checkVideoAvailable());
                }
                case TGAdType3rdCP:
                case TGAdType3rdPop: {
                    // CP and pop share the one interstitial object, so readiness for one is
                    // readiness for the other.
                    return (null != interstitialAd && interstitialAd.isAdReady());
                }
                default:
                    break;
            }
        } catch (Throwable tx) {
            return false;
        }
        // Reached only for types the switch does not handle.
        TGSDKUtil.warning(name() + " not support [" + config.scene + "] AD type");
        return false;
    }

    @Override
    public void setADListener(ITGADListener listener) {
        // Null is ignored here and in the two setters below, so a listener cannot be removed once
        // set.
        if (null != listener) adListener = listener;
    }

    @Override
    public void setRewardVideoADListener(ITGRewardVideoADListener listener) {
        if (null != listener) rewardListener = listener;
    }

    @Override
    public void setADMonitorListener(ITGADMonitorListener listener) {
        if (null != listener) monitorListener = listener;
    }

    @Override
    public void show(Activity activity, TGSDKAD adSDK, TGSDKADConfig adConfig) {
        // Cleared before the readiness check, so an award from an earlier play does not carry into
        // this one, even when this show fails.
        couldReward = false;
        if (!couldShow(adConfig)) {
            if (null != adListener) {
                adListener.onShowFailed(name(), "Zalbevo couldShow return false");
            }
            return;
        }

        switch (adConfig.type) {
            case TGAdType3rdVideo: {
                // couldShow has just confirmed videoAd is non-null. Both video placements play
                // with this object as the play listener, so their events share the methods below.
                videoAd.play(ScreenOrientationTpye.AUTO, this);
                break;
            }
            case TGAdType3rdAward: {
                rewardAd.play(ScreenOrientationTpye.AUTO, this);
                break;
            }
            case TGAdType3rdCP:
            case TGAdType3rdPop: {
                // Uses the activity passed to show, not the one stored by initSDK.
                interstitialAd.showAd(activity);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void back(Activity activity) {

    }

    @Override
    public void init(TGSDKAD adSDK) {
    }

    @Override
    public void cleanCache() {
        TGSDKUtil.debug(name() + " not support cleanCache");
    }

    // VideoAdListener
    /**
     * 视频广告加载中
     */
    @Override
    public void onVideoLoading() {
        TGSDKUtil.debug("Zalbevo onVideoLoading");
    }

    /**
     * 视频广告预加载完成
     */
    @Override
    public void onVideoLoaded() {
        TGSDKUtil.debug("Zalbevo onVideoLoaded");
        // Sent for a load of either video placement.
        if (null != preloadListener) {
            preloadListener.onVideoADLoaded(name());
        }
    }

    /**
     * 视频广告预加载失败
     *
     * @param code     错误代码
     * @param errorMsg 错误信息
     */
    @Override
    public void onVideoLoadError(int code, String errorMsg) {
        // Example: code 3 with text x gives "Zalbevo onVideoLoadError(3,x)"; the same text is
        // logged as a warning and sent as a fetch failure.
        final String msg = "Zalbevo onVideoLoadError(" + String.valueOf(code)
                + "," + errorMsg + ")";
        TGSDKUtil.warning(msg);
        if (null != monitorListener) {
            monitorListener.onADFetchFailed(name(), msg);
        }
    }

    // VideoAdPlayListener
    /**
     * 广告开始播放
     */
    @Override
    public void onVideoPlayBegin() {
        TGSDKUtil.debug("Zalbevo onVideoPlayBegin");
        if (null != adListener) {
            // The start of playback counts as a successful show.
            adListener.onShowSuccess(name());
        }
    }

    /**
     * 用户点击跳过广告
     */
    @Override
    public void onVideoPlaySkip() {
        TGSDKUtil.debug("Zalbevo onVideoPlaySkip");
        if (null != monitorListener) {
            monitorListener.onADSkip(name());
        }
    }

    /**
     * 广告播放完成
     */
    @Override
    public void onVideoPlayComplete() {
        TGSDKUtil.debug("Zalbevo onVideoPlayComplete");
        if (null != adListener) {
            adListener.onADComplete(name());
        }
    }

    /**
     * 广告播放错误
     *
     * @param code     错误代码
     * @param errorMsg 错误信息
     */
    @Override
    public void onVideoPlayError(int code, String errorMsg) {
        final String msg = "Zalbevo onVideoPlayError("
                + String.valueOf(code) + ", " + errorMsg
                + ")";
        // Logged at debug level and sent to adListener as a show failure, while load errors go to
        // monitorListener.
        TGSDKUtil.debug(msg);
        if (null != adListener) {
            adListener.onShowFailed(name(), msg);
        }
    }

    /**
     * 广告发放奖励成功
     */
    @Override
    public void onVideoPlayAwardSuccess() {
        TGSDKUtil.debug("Zalbevo onVideoPlayAwardSuccess");
        if (null != monitorListener) {
            // The monitor hears the award at once; the reward listener waits for the close, which
            // reads couldReward.
            monitorListener.onADAward(true, name());
        }
        couldReward = true;
    }

    /**
     * 广告发放奖励失败
     */
    @Override
    public void onVideoPlayAwardFail() {
        TGSDKUtil.debug("Zalbevo onVideoPlayAwardFail");
        couldReward = false;
        if (null != monitorListener) {
            monitorListener.onADAward(false, name());
        }
    }

    /**
     * 关闭视频广告
     */
    @Override
    public void onVideoPlayClose() {
        // Both video placements end here, so closing a plain video also reaches rewardListener,
        // with the failed outcome unless an award-success callback set couldReward.
        if (null != rewardListener) {
            if (couldReward) {
                rewardListener.onADAwardSuccess(name());
            } else {
                rewardListener.onADAwardFailed(name(), "Zalbevo couldReward is false");
            }
        }
        if (null != adListener) {
            // Complete is sent here only after a successful award; close is sent whatever the
            // outcome.
            if (couldReward) {
                adListener.onADComplete(name());
            }
            adListener.onADClose(name());
        }
    }

    // InterstitialAdListener
    @Override
    public void onAdReady() {
        TGSDKUtil.debug("Zalbevo Interstitial onAdReady");
        if (null != preloadListener) {
            // Interstitial readiness is reported as a CP load, and it covers pop as well.
            preloadListener.onCPADLoaded(name());
        }
    }

    /**
     * 页面弹出时的回调
     */
    @Override
    public void onAdPresent() {
        TGSDKUtil.debug("Zalbevo Interstitial onAdPresent");
        if (null != adListener) {
            adListener.onShowSuccess(name());
        }
    }

    /**
     * 页面被点击时的回调
     */
    @Override
    public void onAdClick() {
        TGSDKUtil.debug("Zalbevo Interstitial onAdClick");
        if (null != adListener) {
            adListener.onADClick(name());
        }
    }

    /**
     * 页面被关闭时的回调
     */
    @Override
    public void onAdDismissed() {
        TGSDKUtil.debug("Zalbevo Interstitial onAdDismissed");
        if (null != adListener) {
            adListener.onADClose(name());
        }
    }

    /**
     * 广告加载失败时的回调
     */
    @Override
    public void onAdFailed(String message) {
        final String msg = "Zalbevo Interstitial onAdFailed: " + message;
        TGSDKUtil.debug(msg);
        if (null != monitorListener) {
            // The failure is posted to the UI thread. The field is read again when the Runnable
            // runs, and it is still non-null then, because its setter ignores null.
            TGSDK.getInstance().runAtUIThread(new Runnable() {
                @Override
                public void run() {
                    monitorListener.onADFetchFailed(name(), msg);
                }
            });
        }
    }
}
