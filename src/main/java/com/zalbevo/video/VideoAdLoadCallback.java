/*
 * No-op VideoAdListener, so VideoAdHandler can call the owner's loadListener without checking for
 * null.
 */
package com.zalbevo.video;

/**
 * Load listener that ignores every event, used until loadAd is given one.
 */
final class VideoAdLoadCallback implements VideoAdListener {
	final DianVideoAd owner;

	VideoAdLoadCallback(DianVideoAd owner) {
		this.owner = owner;
	}

	public void onVideoLoading() {
	}

	public void onVideoLoaded() {
	}

	public void onVideoLoadError(int code, String errorMsg) {
	}
}
