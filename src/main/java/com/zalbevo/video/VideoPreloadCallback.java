/*
 * Success stamps the owner's lastRequestTime. A stale-track error restarts the track step, and any
 * other error reaches the listener as message 3.
 */
package com.zalbevo.video;

/**
 * Outcome of a video list request, posted to the owner's handler like AdLoadCallback does for
 * interstitials.
 */
final class VideoPreloadCallback implements StatusCallback {
	final DianVideoAd owner;

	VideoPreloadCallback(DianVideoAd owner) {
		this.owner = owner;
	}

	public void onSuccess() {
		this.owner.lastRequestTime = System.currentTimeMillis();
	}

	public void onError(String error) {
		// Stale track id: clear the stored one, and message 5 requests a fresh id.
		if (VideoRequests.outOfDateMessage.equals(error)) {
			FileUtils.savePreference(this.owner.context, "video_track_id", "");
			this.owner.handler.sendEmptyMessage(5);
			return;
		}
		// The handler passes this error text on as the listener's message, with code 2.
		this.owner.handler.sendMessage(this.owner.handler.obtainMessage(3, error));
	}
}
