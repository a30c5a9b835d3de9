/*
 * Listener whose every callback does nothing; the stored owner is never read here.
 */
package com.zalbevo.video;

final class EmptyAdListener implements InterstitialAdListener {

	final InterstitialAd owner;
	
	EmptyAdListener(InterstitialAd theOwner)
	{
		owner = theOwner;
	}
	
	@Override
	public void onAdReady() {

	}

	@Override
	public void onAdDismissed() {

	}

	@Override
	public void onAdPresent() {
	}

	@Override
	public void onAdClick() {

	}

	@Override
	public void onAdFailed(String message) {
		
	}
}
