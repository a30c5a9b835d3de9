/*
 * Adapts the Mobvista reward-video SDK to the ITGSDKAD plugin interface, so the host ad layer can
 * preload, check, show and receive events through one interface. preload must run first. It
 * creates the SDK object once from the configured app id and key, then builds a single
 * MVRewardVideoHandler for the unit id, registers this object as its listener and starts a load.
 * couldShow, show and reloadAd all act through that handler. SDK callbacks arrive on this same
 * object and are passed on to whichever of the four listener fields have been set.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;

import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.RewardVideoListener;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

import java.util.Map;

public class TGSDKADMobvista extends TGSDKADMobvistaVersion implements RewardVideoListener {

    @Override
    public String platformId() {
        return "18";
    }

    @Override
    public void init(TGSDKAD adSDK) {
    }

    /**
     * These start null and are filled by the setters and by preload. Each callback checks its
     * listener before using it, so an event is dropped while its listener is unset.
     */
    private ITGADListener adListener = null;
    private ITGPreloadListener preloadListener = null;
    private ITGRewardVideoADListener rewardAdListener = null;
    private ITGADMonitorListener monitorListener = null;

    @Override
    public boolean checkParams(TGSDKAD adSDK) {
        // All four keys must be present and non-empty in the SDK config, and the reward activity
        // must be declared; otherwise the factory hands out its placeholder instead of this
        // adapter. Because && stops at the first missing key, only that key is warned about.
        return TGSDKADSDKFactory.checkADSDKParams(name(), "MobvistaAppId") &&
                TGSDKADSDKFactory.checkADSDKParams(name(), "MobvistaAppKey") &&
                TGSDKADSDKFactory.checkADSDKParams(name(), "MobvistaUnitId") &&
                TGSDKADSDKFactory.checkADSDKParams(name(), "MobvistaRewardId") &&
                checkADSDK(adSDK);
    }

    @Override
    public boolean checkADSDK(TGSDKAD adSDK) {
        return TGSDKADSDKFactory.checkADSDKActivity(name(), "com.mobvista.msdk.reward.player.MVRewardVideoActivity");
    }
    /**
     * Set by the first preload and kept afterwards, so later preloads never initialise the SDK
     * again, even if the config keys change.
     */
    MobVistaSDK sdk;

    /**
     * Created by the first preload. While it is null, couldShow returns false and reloadAd does
     * nothing.
     */
    MVRewardVideoHandler mvRewardVideoHandler = null;

    @Override
    public void preload(Activity activity, TGSDKAD adSDK, TGSDKADConfig adConfig, ITGPreloadListener listener) {
        // A null listener keeps the one already registered instead of clearing it.
        if (listener != null) {
            preloadListener = listener;
        }

        if (sdk == null) {
            sdk = MobVistaSDKFactory.getMobVistaSDK();

            Map<String, String> sdkMap = sdk.getMVConfigurationMap
                    (adSDK.getFromSGPROMO("MobvistaAppId"),
                            adSDK.getFromSGPROMO("MobvistaAppKey"));

            sdk.init(sdkMap, activity);
        }

        if (mvRewardVideoHandler == null) {
            mvRewardVideoHandler = new MVRewardVideoHandler(activity, adSDK.getFromSGPROMO("MobvistaUnitId"));
            // The listener is registered before load so that the result of this first load reaches
            // onVideoLoadSuccess or onVideoLoadFail on this object.
            mvRewardVideoHandler.setRewardVideoListener(this);
            mvRewardVideoHandler.load();
        }
    }

    @Override
    public void reloadAd(Activity activity, TGSDKAD adSDK) {
        // Skips the request when a video is already ready, so a loaded ad is not reloaded. Before
        // the first preload this does nothing.
        if (mvRewardVideoHandler != null && !mvRewardVideoHandler.isReady()) {
            mvRewardVideoHandler.load();
        }
    }

    @Override
    public boolean couldShow(TGSDKADConfig adConfig) {
        switch (adConfig.type) {
            case TGAdType3rdVideo:
            case TGAdType3rdAward:
            {
                // Only video and award types are served. If the handler does not exist yet,
                // control leaves the switch and reaches the same warning and false as an
                // unsupported type.
                if (mvRewardVideoHandler != null) {
                    return mvRewardVideoHandler.isReady();
                }
            }
            break;
            default:
            break;
        }
        TGSDKUtil.warning(name() + " not support [" + adConfig.scene + "] AD type");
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
            // couldShow returning true guarantees the handler is non-null here. The reward id from
            // the promo config is passed to show.
            mvRewardVideoHandler.show(adSDK.getFromSGPROMO("MobvistaRewardId"));
        } else {
            if (adListener != null) {
                adListener.onShowFailed(name(), "Mobvista not ready");
            }
        }
    }

    @Override
    public void cleanCache() {
        TGSDKUtil.debug(name() + " not support cleanCache");
    }

    //region callback
    @Override
    public void onVideoLoadSuccess() {
        TGSDKUtil.debug("Mobvista onVideoLoadSuccess");

        if (preloadListener != null) {
            preloadListener.onVideoADLoaded(name());
        }
    }

    @Override
    public void onVideoLoadFail() {
        TGSDKUtil.debug("Mobvista onVideoLoadFail");
        if (monitorListener != null) {
            monitorListener.onADFetchFailed(name(), "onVideoLoadFail");
        }
    }

    @Override
    public void onAdShow() {
        TGSDKUtil.debug("Mobvista onAdShow");
        if (adListener != null) {
            adListener.onShowSuccess(name());
        }
    }

    /**
     * Turns the close event into host events. A complete view gives reward success, a positive
     * monitor award, complete and close. An incomplete view gives reward failure, a negative
     * monitor award, skip and close. Monitor award results are sent only inside the
     * reward-listener branch, so without a reward listener the monitor hears only the skip. For
     * example, isCompleteView=false with all listeners set gives onADAwardFailed,
     * onADAward(false), onADSkip, then onADClose.
     */
    @Override
    public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
        TGSDKUtil.debug("Mobvistar onAdClose(" + String.valueOf(isCompleteView) + ", " + rewardName + ", " + String.valueOf(rewardAmount) + ")");

        if (rewardAdListener != null) {
            if (isCompleteView) {
                rewardAdListener.onADAwardSuccess(name());
                if (monitorListener != null) {
                    monitorListener.onADAward(true, name());
                }
            } else {
                rewardAdListener.onADAwardFailed(name(), "isCompleteView is false");
                if (monitorListener != null) {
                    monitorListener.onADAward(false, name());
                }
            }
        }

        if (monitorListener != null) {
            if (!isCompleteView) {
                monitorListener.onADSkip(name());
            }
        }

        if (adListener != null) {
            if (isCompleteView) {
                adListener.onADComplete(name());
            }
            // Close is reported last, whether or not the video was watched to the end.
            adListener.onADClose(name());
        }
    }

    @Override
    public void onShowFail(String error) {
        TGSDKUtil.debug("Mobvista onShowFail(" + error + ")");
        if (adListener != null) {
            adListener.onShowFailed(name(), error);
        }
    }

    @Override
    public void onVideoAdClicked(String unitId) {
        TGSDKUtil.debug("Mobvista onVideoAdClicked(" + unitId + ")");
        if (adListener != null) {
            adListener.onADClick(name());
        }
    }
    //endregion

    @Override
    public String name() {
        return "mobvista";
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
