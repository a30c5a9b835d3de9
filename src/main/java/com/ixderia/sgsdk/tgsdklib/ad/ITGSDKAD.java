/*
 * The contract every adapter fills: its identity (name, version, platform id), its checks, loading
 * and showing against a scene's TGSDKADConfig, the listener setters, and the host activity's
 * lifecycle and result calls passed through. Most calls take the TGSDKAD instance or the current
 * activity as arguments.
 */
package com.ixderia.sgsdk.tgsdklib.ad;

import android.app.Activity;
import android.content.Intent;

/**
 * One ad network's adapter, built by TGSDKADSDKFactory and driven by TGSDKAD.
 */
public interface ITGSDKAD {
	String name();

	String version();

	String platformId();

	void init(TGSDKAD adSDK);

	boolean checkParams(TGSDKAD adSDK);

	boolean checkADSDK(TGSDKAD adSDK);

	void preload(Activity activity, TGSDKAD adSDK, TGSDKADConfig adConfig, ITGPreloadListener listener);

	void reloadAd(Activity activity, TGSDKAD adSDK);

	/**
	 * Takes a scene's config, so readiness is asked per scene rather than for the adapter as a
	 * whole.
	 */
	boolean couldShow(TGSDKADConfig adConfig);

	void setADListener(ITGADListener listener);

	void setRewardVideoADListener(ITGRewardVideoADListener listener);

	void setADMonitorListener(ITGADMonitorListener listener);

	void show(Activity activity, TGSDKAD adSDK, TGSDKADConfig adConfig);

	void cleanCache();

	void back(Activity activity);

	void onStart(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
