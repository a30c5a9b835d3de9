/*
 * Reward outcome of a rewarded video per scene; a failure carries an error text.
 */
package com.ixderia.sgsdk.tgsdklib.ad;

public interface ITGRewardVideoADListener {
	void onADAwardSuccess(String scene);

	void onADAwardFailed(String scene, String error);
}
