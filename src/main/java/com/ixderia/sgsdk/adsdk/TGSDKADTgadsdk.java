/*
 * Adapts the TGADSDK video ad library to the ITGSDKAD contract so the wider SDK can preload, check
 * and show its video and award ads. The first preload of a video or award config initializes the
 * library with the "appid" and optional "adxurl" promo values, keeps the shared instance and
 * requests one video. couldShow and show then work on that instance, so preload must run before
 * show. Library events arrive on the tgadsdkListener field and are forwarded to whichever preload,
 * ad, reward and monitor listeners are registered, each checked for null first. The lifecycle
 * hooks do nothing here.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;
import com.pelnotra.tgsdklib.TGADSDK;
import com.pelnotra.tgsdklib.TGADSDKListener;

/**
 * TGADSDK
 *
 */
class TGSDKADTgadsdk extends TGSDKADTgadsdkVersion {

    /**
     * Set to true before initialize runs. Every later preload of either video type skips both
     * initialization and the preloadVideoAD request.
     */
    private boolean isInitEd = false;
    /**
     * General ad listener for show, click, complete and close events. setADListener may set it to
     * null, which silences those events.
     */
    private ITGADListener listener;
    /**
     * Receives onVideoADLoaded when the library reports adDidLoad. It is only replaced by a
     * non-null argument to preload.
     */
    private ITGPreloadListener preloadListener;

    /**
     * Receives an award success for every completed video, whatever the config type.
     */
    private ITGRewardVideoADListener rewardAdListener;
    /**
     * Receives award and fetch-failure reports. A null argument to setADMonitorListener leaves the
     * earlier listener in place.
     */
    private ITGADMonitorListener monitorListener;

    /**
     * Stays null until the first video or award preload. couldShow treats null as not showable.
     */
    private TGADSDK tgadsdk;

    @Override
    public void init(TGSDKAD tgsdkad) {

    }

    @Override
    public boolean checkParams(TGSDKAD tgsdkad) {
        // checkADSDK runs first, so a failed activity check short-circuits before the "appid"
        // parameter is checked.
        return checkADSDK(tgsdkad) && TGSDKADSDKFactory.checkADSDKParams(name(), "appid");
    }

    @Override
    public boolean checkADSDK(TGSDKAD tgsdkad) {
        // Both the video and web activity classes of the library must pass the factory check. If
        // either fails, the SDK is reported unusable.
        return TGSDKADSDKFactory.checkADSDKActivity(name(), "com.pelnotra.tgsdklib.TGVideoActivity")
                && TGSDKADSDKFactory.checkADSDKActivity(name(), "com.pelnotra.tgsdklib.TGWebActivity");
    }

    @Override
    public void preload(Activity activity, TGSDKAD tgsdkad, TGSDKADConfig tgsdkadConfig, ITGPreloadListener itgPreloadListener) {
        // A null listener keeps the one from an earlier preload rather than clearing it.
        if (null != itgPreloadListener) {
            this.preloadListener = itgPreloadListener;
        }
        // Only the two video types do any work. Every other type is ignored without a warning.
        switch (tgsdkadConfig.type) {
            case TGAdType3rdVideo:
            case TGAdType3rdAward:
                if(!isInitEd) {
                    isInitEd = true;
                    String adxurl = tgsdkad.getFromSGPROMO("adxurl");
                    // A missing or empty "adxurl" promo value falls back to the built-in endpoint.
                    if(TextUtils.isEmpty(adxurl)) {
                        adxurl = "https://adxapi.pelnotra.com/adx/adsense/video";
                    }
                    // Passing the tgadsdkListener field here is how every library callback reaches
                    // the listeners above.
                    TGADSDK.initialize(activity, tgsdkad.getFromSGPROMO("appid"), adxurl, tgadsdkListener);
                    tgadsdk = TGADSDK.sharedInstance();
                    // Requested once, inside the init guard. Later preload calls do not ask the
                    // library for another video.
                    tgadsdk.preloadVideoAD();
                }
                break;
        }
    }

    @Override
    public void reloadAd(Activity activity, TGSDKAD tgsdkad) {

    }

    @Override
    public boolean couldShow(TGSDKADConfig tgsdkadConfig) {
        switch (tgsdkadConfig.type) {
            case TGAdType3rdVideo:
            case TGAdType3rdAward:
                // For example, before any preload tgadsdk is null and this returns false without
                // touching the library.
                return tgadsdk != null && tgadsdk.couldShowVideoAD();
            default:
                // Other types log a warning that names the scene and report not showable.
                TGSDKUtil.warning(name() + " not support [" + tgsdkadConfig.scene + "] AD type");
                return false;
        }
    }

    @Override
    public void setADListener(ITGADListener itgadListener) {
        // Unlike the monitor setter, this accepts null and so can clear the listener.
        this.listener = itgadListener;
    }

    @Override
    public void setRewardVideoADListener(ITGRewardVideoADListener itgRewardVideoADListener) {
        this.rewardAdListener = itgRewardVideoADListener;
    }

    @Override
    public void setADMonitorListener(ITGADMonitorListener itgadMonitorListener) {
        if (null != itgadMonitorListener) {
            this.monitorListener = itgadMonitorListener;
        }
    }

    @Override
    public void show(Activity activity, TGSDKAD tgsdkad, TGSDKADConfig tgsdkadConfig) {
        switch (tgsdkadConfig.type) {
            case TGAdType3rdVideo:
            case TGAdType3rdAward:
                // This uses the instance set by preload, so it needs an earlier video or award
                // preload. Other types do nothing and report no failure.
                tgadsdk.showVideoAD();
                break;
        }
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void back(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void cleanCache() {
        // Only logs. No cached data is removed.
        TGSDKUtil.debug(name() + " not support cleanCache");
    }

    @Override
    public String name() {
        // This name is passed with every listener callback and to each factory check.
        return "tgadsdk";
    }

    @Override
    public String platformId() {
        return "955";
    }

    /**
     * Translates TGADSDK events into this SDK's listener calls, with null checks.
     */
    private TGADSDKListener tgadsdkListener = new TGADSDKListener() {
        @Override
        public void preloadSuccess() {
            TGSDKUtil.debug("TGADSDK preloadSuccess");
        }

        @Override
        public void adWillLoad() {
            TGSDKUtil.debug("TGADSDK adWillLoad");
        }

        @Override
        public void adIsLoading(double progress) {
            TGSDKUtil.debug("TGADSDK adIsLoading : " + String.valueOf(progress));
        }

        @Override
        public void adDidLoad() {
            TGSDKUtil.debug("TGADSDK adDidLoad");
            if (preloadListener != null) {
                // This is the only path that tells the preload listener a video is ready.
                preloadListener.onVideoADLoaded(name());
            }
        }

        @Override
        public void adWillShow() {
            TGSDKUtil.debug("TGADSDK adWillShow");
            if (listener != null) {
                // The library's "will show" event is reported as a show success, before the video
                // actually plays.
                listener.onShowSuccess(name());
            }
        }

        @Override
        public void adVideoCompleted() {
            // A completed video fires three events in order: complete on the ad listener, award
            // success on the reward listener, and award true on the monitor listener.
            TGSDKUtil.debug("TGADSDK adVideoCompleted");
            if (listener != null) {
                listener.onADComplete(name());
            }
            if (rewardAdListener != null) {
                rewardAdListener.onADAwardSuccess(name());
            }
            if (monitorListener != null) {
                monitorListener.onADAward(true, name());
            }
        }

        @Override
        public void videoDidClick() {
            TGSDKUtil.debug("TGADSDK videoDidClick");
            if (listener != null) {
                // Video and web clicks both map to the same onADClick.
                listener.onADClick(name());
            }
        }

        @Override
        public void webDidClick() {
            TGSDKUtil.debug("TGADSDK webDidClick");
            if (listener != null) {
                listener.onADClick(name());
            }
        }

        @Override
        public void adDidClosed() {
            TGSDKUtil.debug("TGADSDK adDidClosed");
            if (listener != null) {
                listener.onADClose(name());
            }
        }

        @Override
        public void dataError(String error) {
            TGSDKUtil.debug("TGADSDK dataError : " + error);
            if (monitorListener != null) {
                // Data errors count as fetch failures and go only to the monitor listener. adError
                // below goes to the ad listener as a show failure.
                monitorListener.onADFetchFailed(name(), error);
            }
        }

        @Override
        public void adError(String error) {
            TGSDKUtil.debug("TGADSDK adError : " + error);
            if (listener != null) {
                listener.onShowFailed(name(), error);
            }
        }
    };
}
