/*
 * Runnable that makes the list request with the owner's current track id. Its outcome arrives
 * through VideoPreloadCallback, which also handles a stale id.
 */
package com.zalbevo.video;

/**
 * The user's load: asks the server for the placement's video list; the answer is saved and the
 * service is told to cache the videos, reporting the load state to the listener (justLoaded false).
 */
final class VideoPrepareTask implements Runnable {
	final DianVideoAd owner;

	VideoPrepareTask(DianVideoAd owner) {
		this.owner = owner;
	}

	public final void run() {
		VideoRequests.requestVideoList(owner.context, owner.appId, owner.placementId, owner.trackId, "", false, new VideoPreloadCallback(owner));
	}
}
