/*
 * Adapts the Vungle Publisher SDK to the ITGSDKAD contract for video and award ads. The first
 * preload initializes the VunglePub singleton with the app ID and one placement ID from the promo
 * settings, and registers this object as its event listener. VunglePub then reports availability,
 * start, end and playback failure through the VungleAdEventListener methods. These are forwarded
 * to the registered preload, ad, reward and monitor listeners. couldShow and show handle only the
 * two video types and use the stored placement. onResume and onPause are passed on to VunglePub.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

/**
 * Vungle
 *
 */
public class TGSDKADVungle extends TGSDKADVungleVersion implements VungleAdEventListener {

    private ITGADListener listener = null;
    private ITGPreloadListener preloadListener = null;
    private ITGRewardVideoADListener rewardAdListener = null;
    private ITGADMonitorListener monitorListener = null;
    /**
     * Set before init is called, so the promo IDs are read and the listener is added only once,
     * even if initialization fails.
     */
    private boolean hasInited = false;
    /**
     * Filled by the first preload. couldShow and show both pass it to VunglePub, so they depend on
     * that preload.
     */
    private String placementId = null;

    @Override
    public void init(TGSDKAD tgsdkad) {

    }

    @Override
    public boolean checkParams(TGSDKAD tgsdkad) {
        // All three checks must pass. Evaluation stops at the first that fails.
        return TGSDKADSDKFactory.checkADSDKParams(name(), "VungleAppId") &&
                TGSDKADSDKFactory.checkADSDKParams(name(), "VunglePlacementId") &&
                checkADSDK(tgsdkad);
    }

    @Override
    public boolean checkADSDK(TGSDKAD tgsdkad) {
        return TGSDKADSDKFactory.checkADSDKActivity(name(), "com.vungle.publisher.VideoFullScreenAdActivity");
    }

    @Override
    public void preload(Activity activity, TGSDKAD tgsdkad, TGSDKADConfig tgsdkadConfig, ITGPreloadListener itgPreloadListener) {
        // A null listener keeps the one from an earlier preload.
        if (null != itgPreloadListener) {
            this.preloadListener = itgPreloadListener;
        }

        if (!hasInited) {
            hasInited = true;

            String VungleAppId = tgsdkad.getFromSGPROMO("VungleAppId");
            placementId = tgsdkad.getFromSGPROMO("VunglePlacementId");
            TGSDKUtil.debug("Vungle App ID : " + VungleAppId);

            // Only this one placement is registered. Every ad played later uses it.
            VunglePub.getInstance().init(activity, VungleAppId, new String[]{placementId}, new VungleInitListener() {
                @Override
                public void onSuccess() {
                    TGSDKUtil.debug("Vungle init onSuccess");
                }

                @Override
                public void onFailure(Throwable throwable) {
                    // A failed init is only logged. hasInited stays true, so no later preload
                    // retries.
                    TGSDKUtil.warning("Vungle init onFailure : " + (null != throwable ? throwable.getLocalizedMessage() : "null"));
                }
            });
            // Inside the guard, so each event is delivered to this object once rather than once
            // per preload.
            VunglePub.getInstance().addEventListeners(this);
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
                // For video types, playability is decided by VunglePub for the stored placement.
                // Other types log a warning and report false.
                return VunglePub.getInstance().isAdPlayable(placementId);
            default:
                TGSDKUtil.warning(name() + " not support [" + tgsdkadConfig.scene + "] AD type");
                return false;
        }
    }

    @Override
    public void setADListener(ITGADListener itgadListener) {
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
                if (couldShow(tgsdkadConfig)) {
                    // Plays the stored placement with null as the ad config argument.
                    VunglePub.getInstance().playAd(placementId, null);
                } else {
                    // A placement that is not playable is reported as a show failure and nothing
                    // is played.
                    if (null != listener) {
                        listener.onShowFailed(name(), "isAdPlayable is false");
                    }
                }
                break;
            default:
                TGSDKUtil.debug("I am Vungle, I could to play video ad.");
                // Non-video types are reported as show failures.
                if (null != listener) {
                    listener.onShowFailed(name(), "I am Vungle, I could to play video ad.");
                }
                break;
        }
    }

    @Override
    public void onResume(Activity activity) {
        // Vungle expects the host activity's resume and pause. The other lifecycle hooks do
        // nothing.
        VunglePub.getInstance().onResume();
    }

    @Override
    public void onPause(Activity activity) {
        VunglePub.getInstance().onPause();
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
        TGSDKUtil.debug("Vungle back");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void cleanCache() {
        TGSDKUtil.debug(name() + " not support cleanCache");
    }

    @Override
    public String name() {
        return "vungle";
    }

    @Override
    public String platformId() {
        return "2";
    }

    @Override
    public void onAdEnd(@NonNull String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
        TGSDKUtil.debug("Vungle onAdEnd : " + placementReferenceId);

        // A view that did not complete is reported to the monitor as a skip, whether or not a
        // reward listener exists.
        if (monitorListener != null) {
            if (wasSuccessfulView != true) {
                //用户跳过了视频
                monitorListener.onADSkip(name());
            }
        }

        // Monitor award events are sent only when a reward listener is set. For example, a skipped
        // view with the clickable part clicked gives: skip, award failed, award false, click,
        // close.
        if (rewardAdListener != null) {
            if (wasSuccessfulView == true) {
                rewardAdListener.onADAwardSuccess(name());
                if (monitorListener != null) {
                    monitorListener.onADAward(true, name());
                }
            } else {
                rewardAdListener.onADAwardFailed(name(), "vungle wasSuccessfulView is false");
                if (monitorListener != null) {
                    monitorListener.onADAward(false, name());
                }
            }
        }

        if (null != listener) {
            // Complete fires only for a successful view. Close is always reported last, after any
            // click.
            if (wasSuccessfulView == true) {
                listener.onADComplete(name());
            }
            if (wasCallToActionClicked == true) {
                listener.onADClick(name());
            }
            listener.onADClose(name());
        }
    }

    @Override
    public void onAdStart(@NonNull String placementReferenceId) {
        TGSDKUtil.debug("Vungle onAdStart : " + placementReferenceId);
        if (null != listener) {
            // Playback start is what counts as a show success.
            listener.onShowSuccess(name());
        }
    }

    @Override
    public void onUnableToPlayAd(@NonNull String placementReferenceId, String reason) {
        TGSDKUtil.debug("Vungle onUnableToPlayAd: " + placementReferenceId);
        if (null != listener) {
            // Vungle's reason string is passed on unchanged as the failure message.
            listener.onShowFailed(name(), reason);
        }
    }

    @Override
    public void onAdAvailabilityUpdate(@NonNull String placementReferenceId, boolean isAdAvailable) {
        TGSDKUtil.debug("Vungle onAdAvailabilityUpdate : " + placementReferenceId);
        // Only an update to available notifies the preload listener. This can happen more than
        // once, on each such update.
        if (isAdAvailable && null != preloadListener) {
            preloadListener.onVideoADLoaded(name());
        }
        if (isAdAvailable) {
            TGSDKUtil.debug("Vungle AD could played");
        } else {
            TGSDKUtil.debug("Vungle AD could NOT played");
        }
    }
}
