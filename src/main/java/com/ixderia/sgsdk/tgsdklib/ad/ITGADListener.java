/*
 * Callbacks an app receives for a shown ad, each one naming its scene.
 */
package com.ixderia.sgsdk.tgsdklib.ad;

public interface ITGADListener {
	void onShowSuccess(String scene);

	void onShowFailed(String scene, String error);

	void onADComplete(String scene);

	void onADClick(String scene);

	void onADClose(String scene);
}
