/*
 * Extra ad events: fetch failure and skip per scene, and the award outcome keyed by network name.
 */
package com.ixderia.sgsdk.tgsdklib.ad;

public interface ITGADMonitorListener {
	void onADFetchFailed(String scene, String error);

	void onADSkip(String scene);

	void onADAward(boolean success, String adName);
}
