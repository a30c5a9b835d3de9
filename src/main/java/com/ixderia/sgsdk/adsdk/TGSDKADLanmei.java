/*
 * Connects the VideoSdk video service to the TGSDK ad interface for two ad types, plain video and
 * rewarded video; pop and CP types are never loaded and couldShow refuses them. preload
 * initialises VideoSdk and asks whether a video is ready. couldShow and show both poll
 * VideoSdk.isCanPlay, and two playback listeners turn VideoSdk events into TGSDK listener events.
 * The four listener fields are set through the setters and read only when a callback fires, so a
 * listener set later hears every event after that point. The lifecycle hooks, init, reloadAd and
 * cleanCache are empty.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;

import com.md.listener.OnPlayListenner;
import com.md.listener.OnReadyListenner;
import com.md.videosdkshell.VideoSdk;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

/**
 * Gets version() from TGSDKADLanmeiVersion; every other ITGSDKAD method is implemented here.
 */
class TGSDKADLanmei extends TGSDKADLanmeiVersion{
    /**
     * Replaced on every preload call, even with null, unlike the listeners set through the setters
     * below.
     */
    private ITGPreloadListener preloadListener;
    private ITGADListener itgadListener;
    private ITGRewardVideoADListener rewardVideoADListener;
    /**
     * Receives the not-ready failure from preload and the award report from rewarded playback; it
     * may be null, so each use is guarded.
     */
    private ITGADMonitorListener monitorListener;

    @Override
    public String platformId() {
        return "33";
    }

    @Override
    public String name() {
        return "lanmei";
    }

    @Override
    public boolean checkParams(TGSDKAD adSDK) {
        // Passes only when the LanmeiAppKey parameter check passes and all six VideoSdk activities
        // pass the factory activity check; because of &&, the activity checks are skipped once the
        // key check fails.
        return TGSDKADSDKFactory.checkADSDKParams(name(), "LanmeiAppKey") && checkADSDK(adSDK);
    }

    @Override
    public boolean checkADSDK(TGSDKAD adSDK) {
        return TGSDKADSDKFactory.checkADSDKActivity(name(),
                "com.md.activity.InterstitialVideoProxyActivity") &&
                TGSDKADSDKFactory.checkADSDKActivity(name(), "com.md.activity.StimulateVideoProxyActivity")
                && TGSDKADSDKFactory.checkADSDKActivity(name(),
                "com.md.activity.ApkDetailsInfoProxyActivity")
                && TGSDKADSDKFactory.checkADSDKActivity(name(),
                "com.md.activity.ShowImgActivityProxy")
                && TGSDKADSDKFactory.checkADSDKActivity(name(),
                "com.md.activity.CommonProxyActivity")
                && TGSDKADSDKFactory.checkADSDKActivity(name(),
                "com.md.activity.QuestionnaireProxyActivity");
    }

    @Override
    public void preload(Activity activity, TGSDKAD adSDK, TGSDKADConfig adConfig, final ITGPreloadListener listener) {
        preloadListener = listener;
        // Read before the switch, so the key is fetched even for pop and CP types, which then do
        // nothing.
        String appKey = adSDK.getFromSGPROMO("LanmeiAppKey");
        switch (adConfig.type) {
            case TGAdType3rdVideo:
            case TGAdType3rdAward:
                // Init runs again on each preload of a video or award type; the third argument
                // joins a fixed prefix with the TGSDK channel ID.
                VideoSdk.init(activity, appKey, "Acmeads" + TGSDK.getInstance().channelID);
                // Both video types share this one readiness query. On ready, preloadListener is
                // told of a video load; on not ready, the failure text goes to monitorListener as
                // a fetch failure and preloadListener hears nothing.
                VideoSdk.inReady(new OnReadyListenner() {
                    @Override
                    public void onIsReady() {
                        // The field is read when VideoSdk answers, not when preload ran, so if
                        // preload is called again first, the newer listener receives this answer.
                        if (null != preloadListener) {
                            preloadListener.onVideoADLoaded(name());
                        }
                    }

                    @Override
                    public void onNotReady(String failMsg) {
                        if (null != monitorListener) {
                            monitorListener.onADFetchFailed(name(), failMsg);
                        }
                    }
                });
                break;
            // Pop and CP load nothing here, and couldShow returns false for them, so a show of
            // these types always ends in onShowFailed.
            case TGAdType3rdPop:
            case TGAdType3rdCP:
            default:
                break;
        }
    }

    @Override
    public void reloadAd(Activity activity, TGSDKAD adSDK) {

    }

    @Override
    public boolean couldShow(TGSDKADConfig config) {
        // Video and award both read the same VideoSdk.isCanPlay state, so one ready video makes
        // both types report true. Any other type logs a warning naming config.scene and returns
        // false.
        switch (config.type) {
            case TGAdType3rdAward:
                return VideoSdk.isCanPlay();
            case TGAdType3rdVideo:
                return VideoSdk.isCanPlay();
            default:
                TGSDKUtil.warning(name() + " not support [" + config.scene + "] AD type");
                return false;
        }
    }

    @Override
    public void setADListener(ITGADListener listener) {
        itgadListener = listener;
    }

    @Override
    public void setRewardVideoADListener(ITGRewardVideoADListener listener) {
        rewardVideoADListener = listener;
    }

    @Override
    public void setADMonitorListener(ITGADMonitorListener listener) {
        monitorListener = listener;
    }

    @Override
    public void show(Activity activity, TGSDKAD adSDK, TGSDKADConfig adConfig) {
        // On false, the reason goes to itgadListener if it is set, and nothing plays.
        if (!couldShow(adConfig)) {
            if (null != itgadListener) {
                itgadListener.onShowFailed(name(), "couldShow return false");
            }
            return;
        }

        switch (adConfig.type) {
            case TGAdType3rdVideo:
                if (VideoSdk.isCanPlay()) {
                    // Interstitial playback reports through inPlayListener, which never sends any
                    // award event.
                    VideoSdk.playInterstitialVideo(true, inPlayListener);
                } else {
                    itgadListener.onShowFailed(name(), name() + " Interstitial not ready");
                }
                break;
            case TGAdType3rdAward:
                if (VideoSdk.isCanPlay()) {
                    // Rewarded playback reports through rewardPlayListener, whose finish event is
                    // the only award signal.
                    VideoSdk.playStimulateVideo(false, rewardPlayListener);
                } else {
                    itgadListener.onShowFailed(name(), name() + " RewardVideo not ready");
                }
                break;
            case TGAdType3rdPop:
            case TGAdType3rdCP:
                break;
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

    }

    /**
     * Created with the object, so it exists before any show; its callbacks read itgadListener when
     * they fire. A finish becomes complete then close, a failure becomes show failed with the
     * VideoSdk text, and a download action becomes a click.
     */
    private OnPlayListenner inPlayListener = new OnPlayListenner() {

        @Override
        public void onPlayFinish() {
            TGSDKUtil.debug("Lanmei InterstitialVideo onPlayFinish");
            if (null != itgadListener) {
                itgadListener.onADComplete(name());
                itgadListener.onADClose(name());
            }
        }

        @Override
        public void onPlayFail(String errorInfo) {
            TGSDKUtil.debug("Lanmei InterstitialVideo onPlayFail: " + errorInfo);
            if (null != itgadListener) {
                itgadListener.onShowFailed(name(), errorInfo);
            }
        }

        @Override
        public void onDownloadAction() {
            TGSDKUtil.debug("Lanmei InterstitialVideo onDownloadAction");
            if (null != itgadListener) {
                itgadListener.onADClick(name());
            }
        }

    };

    /**
     * A finish counts as an award and is sent in this order: monitor award, complete, reward
     * success, then close, each only if its listener is set. Failure and download map as in
     * inPlayListener; no award-failed event is ever sent.
     */
    private OnPlayListenner rewardPlayListener = new OnPlayListenner() {

        @Override
        public void onPlayFinish() {
            TGSDKUtil.debug("Lanmei rewardVideo onPlayFinish");
            if (null != monitorListener) {
                monitorListener.onADAward(true, name());
            }
            if (null != itgadListener) {
                itgadListener.onADComplete(name());
            }
            if (null != rewardVideoADListener) {
                rewardVideoADListener.onADAwardSuccess(name());
            }
            if (null != itgadListener) {
                itgadListener.onADClose(name());
            }
        }

        @Override
        public void onPlayFail(String errorInfo) {
            TGSDKUtil.debug("Lanmei rewardVideo onPlayFail: " + errorInfo);
            if (null != itgadListener) {
                itgadListener.onShowFailed(name(), errorInfo);
            }
        }

        @Override
        public void onDownloadAction() {
            TGSDKUtil.debug("Lanmei rewardVideo onDownloadAction");
            if (null != itgadListener) {
                itgadListener.onADClick(name());
            }
        }

    };

}
