/*
 * StatusCallback that ignores both success and error; neither method uses the stored owner.
 */
package com.zalbevo.video;

final class EmptyLoadCallback implements StatusCallback {

	final InterstitialAd owner;
	
	EmptyLoadCallback(InterstitialAd theAd)
	{
		owner = theAd;
	}
	
	@Override
	public void onSuccess() {
		// do nothing
	}

	@Override
	public void onError(String error) {
		// do nothing
	}
}
