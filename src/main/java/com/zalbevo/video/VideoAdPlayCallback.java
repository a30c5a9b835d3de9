/*
 * No-op VideoAdPlayListener that stands in for a missing play listener, so play-state dispatch can
 * call every method without a null check.
 */
package com.zalbevo.video;

/**
 * Play listener that ignores every event, used until play is given one.
 */
final class VideoAdPlayCallback implements VideoAdPlayListener {
	final DianVideoAd owner;

	VideoAdPlayCallback(DianVideoAd owner) {
		this.owner = owner;
	}

	public void onVideoPlayBegin() {
	}

	public void onVideoPlaySkip() {
	}

	public void onVideoPlayComplete() {
	}

	public void onVideoPlayError(int code, String errorMsg) {
	}

	public void onVideoPlayAwardSuccess() {
	}

	public void onVideoPlayAwardFail() {
	}

	public void onVideoPlayClose() {
	}
}
