/*
 * Preload outcome per scene, with separate signals when a cross-promotion or video ad has loaded.
 */
package com.ixderia.sgsdk.tgsdklib.ad;

public interface ITGPreloadListener {
	void onPreloadSuccess(String scene);

	void onPreloadFailed(String scene, String error);

	void onCPADLoaded(String scene);

	void onVideoADLoaded(String scene);
}
