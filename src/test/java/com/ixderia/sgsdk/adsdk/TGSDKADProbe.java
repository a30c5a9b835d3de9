package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;

import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Test adapter "probe" (no network): always loaded; show reports success at once and is ended by finish().
 * The test config TESTAPP names it (and TGSDKADProbeb, "probeb").
 */
public class TGSDKADProbe implements ITGSDKAD {
    public static final List<String> shown = new ArrayList<>();
    public static TGSDKADProbe showing;
    private ITGADListener listener;
    private ITGRewardVideoADListener rewardListener;
    private ITGADMonitorListener monitorListener;

    public void finish(boolean rewarded) {
        monitorListener.onADAward(rewarded, name());
        if (rewarded) {
            rewardListener.onADAwardSuccess(name());
        } else {
            rewardListener.onADAwardFailed(name(), "skipped");
        }
        listener.onADClose(name());
    }

    @Override public String name() { return getClass().getSimpleName().substring(7).toLowerCase(); }
    @Override public String version() { return "1"; }
    @Override public String platformId() { return "99"; }
    @Override public void init(TGSDKAD adSDK) { }
    @Override public boolean checkParams(TGSDKAD adSDK) { return true; }
    @Override public boolean checkADSDK(TGSDKAD adSDK) { return true; }
    @Override public void preload(Activity activity, TGSDKAD adSDK, TGSDKADConfig adConfig, ITGPreloadListener l) {
        if (l != null) l.onVideoADLoaded(name());
    }
    @Override public void reloadAd(Activity activity, TGSDKAD adSDK) { }
    @Override public boolean couldShow(TGSDKADConfig adConfig) { return true; }
    @Override public void setADListener(ITGADListener l) { listener = l; }
    @Override public void setRewardVideoADListener(ITGRewardVideoADListener l) { rewardListener = l; }
    @Override public void setADMonitorListener(ITGADMonitorListener l) { monitorListener = l; }
    @Override public void show(Activity activity, TGSDKAD adSDK, TGSDKADConfig adConfig) {
        shown.add(name());
        showing = this;
        listener.onShowSuccess(name());
    }
    @Override public void cleanCache() { }
    @Override public void back(Activity activity) { }
    @Override public void onStart(Activity activity) { }
    @Override public void onResume(Activity activity) { }
    @Override public void onPause(Activity activity) { }
    @Override public void onStop(Activity activity) { }
    @Override public void onDestroy(Activity activity) { }
    @Override public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { }
    @Override public void onRequestPermissionsResult(Activity activity, int requestCode, String[] p, int[] g) { }
}
