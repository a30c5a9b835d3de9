/*
 * Adapts the OneWay video SDK to the ITGSDKAD plugin interface. preload records the placement id,
 * using "1" when none is configured. It initialises the SDK only when the SDK reports it is not
 * yet initialised, passing the publish id, this object as listener and the host's debug flag.
 * couldShow and show then check and play that placement through static SDK calls. The ready,
 * start, finish and error callbacks are turned into calls on the listener fields set by the host.
 * reloadAd is empty and no explicit load call is made here.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

import mobi.oneway.sdk.OnewaySdk;
import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.OnewaySdkListener;
import mobi.oneway.sdk.OnewayVideoFinishType;

public final class TGSDKADOneway extends TGSDKADOnewayVersion implements OnewaySdkListener {
    @Override
    public String platformId() {
        return "20";
    }

    @Override
    public void init(TGSDKAD adSDK) {
    }

    /**
     * Filled by the setters and by preload and never reset to null. Callbacks skip any listener
     * that is still unset.
     */
    private ITGADListener adListener = null;
    private ITGPreloadListener preloadListener = null;
    private ITGRewardVideoADListener rewardAdListener = null;
    private ITGADMonitorListener monitorListener = null;

    @Override
    public boolean checkParams(TGSDKAD adSDK) {
        // Only the publish id is required; the placement id may be missing because preload falls
        // back to a default.
        return TGSDKADSDKFactory.checkADSDKParams(name(), "OneWayPublishId") && checkADSDK(adSDK);
    }

    @Override
    public boolean checkADSDK(TGSDKAD adSDK) {
        return TGSDKADSDKFactory.checkADSDKActivity(name(), "mobi.oneway.sdk.AdShowActivity");
    }

    /**
     * Null until the first preload, so a couldShow call before then passes null to the SDK's
     * playable check.
     */
    private String placementid;

    @Override
    public void preload(Activity activity, TGSDKAD adSDK, TGSDKADConfig adConfig, ITGPreloadListener listener) {
        if (listener != null) {
            preloadListener = listener;
        }

        // Read again on every preload, so a changed config affects later couldShow and show calls
        // even though init is not repeated.
        placementid = adSDK.getFromSGPROMO("OneWayPlacementId");
        if (TextUtils.isEmpty(placementid)) {
            placementid = "1";
        }
        // This guard uses the SDK's own static state, so a second adapter instance does not call
        // init again.
        if (!OnewaySdk.isInited()) {
            String publishid = adSDK.getFromSGPROMO("OneWayPublishId");
            OnewaySdk.init(activity, publishid, this, TGSDK.getInstance().debugEnv);
        }
    }

    @Override
    public void reloadAd(Activity activity, TGSDKAD adSDK) {
    }

    @Override
    public boolean couldShow(TGSDKADConfig adConfig) {
        switch (adConfig.type) {
            case TGAdType3rdVideo:
            case TGAdType3rdAward: {
                // Video and award types share the one placement. Any other type is warned about
                // and returns false.
                return OnewaySdk.isPlacementAdPlayable(placementid);
            }
            default: {
                TGSDKUtil.warning(name() + " not support [" + adConfig.scene + "] AD type");
            }
            break;
        }
        return false;
    }

    @Override
    public void setADListener(ITGADListener listener) {
        if (listener != null) {
            adListener = listener;
        }
    }

    @Override
    public void setRewardVideoADListener(ITGRewardVideoADListener listener) {
        if (listener != null) {
            rewardAdListener = listener;
        }
    }

    @Override
    public void setADMonitorListener(ITGADMonitorListener listener) {
        if (listener != null) {
            monitorListener = listener;
        }
    }

    @Override
    public void show(Activity activity, TGSDKAD adSDK, TGSDKADConfig adConfig) {
        if (couldShow(adConfig)) {
            OnewaySdk.showAdVideo(activity, placementid);
        } else {
            // When the placement is not playable, the host gets onShowFailed at once and no SDK
            // call is made.
            if (adListener != null) {
                adListener.onShowFailed(name(), "couldShow return false");
            }
        }
    }

    @Override
    public void cleanCache() {
        TGSDKUtil.debug(name() + " not support cleanCache");
    }

    //region callback
    @Override
    public void onAdReady(String placementId) {
        // The placement id is only logged; a ready callback for any placement is reported as this
        // adapter's video being loaded.
        TGSDKUtil.debug("OneWay onAdReady: " + placementId);
        if (preloadListener != null) {
            preloadListener.onVideoADLoaded(name());
        }
    }

    @Override
    public void onAdStart(String placementId) {
        TGSDKUtil.debug("OneWay onAdStart: " + placementId);
        if (adListener != null) {
            adListener.onShowSuccess(name());
        }
    }

    /**
     * Only COMPLETED counts as a reward success, and it also sends complete and a positive monitor
     * award. ERROR and SKIPPED leave awardSuccess false and use their name as the failure reason;
     * SKIPPED also sends skip. A finish type not listed keeps the reason "unknow". Close is always
     * sent last. For example, SKIPPED with all listeners set gives onADSkip,
     * onADAwardFailed("SKIPPED"), onADAward(false), then onADClose.
     */
    @Override
    public void onAdFinish(String placementId, OnewayVideoFinishType finishType) {
        String failedReason = "unknow";
        boolean awardSuccess = false;

        switch (finishType) {
            case COMPLETED: {
                TGSDKUtil.debug("OneWay onAdFinish: " + placementId + ", COMPLETED");
                awardSuccess = true;
                if (adListener != null) {
                    adListener.onADComplete(name());
                }
                if (monitorListener != null) {
                    monitorListener.onADAward(true, name());
                }
            }
            break;
            case ERROR: {
                failedReason = "ERROR";
                TGSDKUtil.debug("OneWay onAdFinish: " + placementId + ", ERROR");
            }
            break;
            case SKIPPED: {
                failedReason = "SKIPPED";
                TGSDKUtil.debug("OneWay onAdFinish: " + placementId + ", SKIPPED");
                if (monitorListener != null) {
                    monitorListener.onADSkip(name());
                }
            }
            break;
        }

        if (rewardAdListener != null) {
            if (awardSuccess) {
                rewardAdListener.onADAwardSuccess(name());
            } else {
                rewardAdListener.onADAwardFailed(name(), failedReason);
                // The negative monitor award is sent only inside the reward-listener branch. The
                // positive one above is sent whether or not a reward listener exists.
                if (monitorListener != null) {
                    monitorListener.onADAward(false, name());
                }
            }
        }

        if (adListener != null) {
            adListener.onADClose(name());
        }
    }

    /**
     * Every listed error kind ends as a monitor fetch failure carrying the enum's name. A kind not
     * listed keeps "unknow". SHOW_ERROR also tells the ad listener that showing failed, so the
     * host learns of it through both listeners.
     */
    @Override
    public void onSdkError(OnewaySdkError onewaySdkError, String info) {
        String error = "unknow";
        switch (onewaySdkError) {
            case NOT_INITIALIZED: {
                error = "NOT_INITIALIZED";
            }
            break;
            case INITIALIZE_FAILED: {
                error = "INITIALIZE_FAILED";
            }
            break;
            case INVALID_ARGUMENT: {
                error = "INVALID_ARGUMENT";
            }
            break;
            case CAMPAIGN_NO_FILL: {
                error = "CAMPAIGN_NO_FILL";
            }
            break;
            case VIDEO_PLAYER_ERROR: {
                error = "VIDEO_PLAYER_ERROR";
            }
            break;
            case INIT_SANITY_CHECK_FAIL: {
                error = "INIT_SANITY_CHECK_FAIL";
            }
            break;
            case AD_BLOCKER_DETECTED: {
                error = "AD_BLOCKER_DETECTED";
            }
            break;
            case FILE_IO_ERROR: {
                error = "FILE_IO_ERROR";
            }
            break;
            case DEVICE_ID_ERROR: {
                error = "DEVICE_ID_ERROR";
            }
            break;
            case SHOW_ERROR: {
                error = "SHOW_ERROR";
                if (adListener != null) {
                    adListener.onShowFailed(name(), "SHOW_ERROR");
                }
            }
            break;
            case INTERNAL_ERROR: {
                error = "INTERNAL_ERROR";
            }
            break;
        }
        TGSDKUtil.debug("OneWay onSdkError: " + error);

        if (monitorListener != null) {
            monitorListener.onADFetchFailed(name(), error);
        }
    }

    //endregion

    @Override
    public String name() {
        return "oneway";
    }

    @Override
    public void back(Activity activity) {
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
}
