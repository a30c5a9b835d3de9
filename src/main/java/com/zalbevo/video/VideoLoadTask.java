/*
 * Must run off the main thread, because resolveTrackId may make a blocking request. Results reach
 * the owner only through messages to its handler.
 */
package com.zalbevo.video;

import android.text.TextUtils;

/**
 * Resolves the video track id: the cached preference first, otherwise the init request. The id
 * goes to the owner's handler (message 1), which then loads the list; notifyFailure decides whether
 * a failed request reaches the load listener (message 2).
 */
final class VideoLoadTask implements Runnable {
	final DianVideoAd owner;
	final boolean notifyFailure;

	VideoLoadTask(DianVideoAd owner, boolean notifyFailure) {
		this.owner = owner;
		this.notifyFailure = notifyFailure;
	}

	public final void run() {
		String trackId = ViewAdInitTask.resolveTrackId(owner.context, owner.appId);
		if (!TextUtils.isEmpty(trackId)) {
			owner.handler.sendMessage(owner.handler.obtainMessage(1, trackId));
		} else if (notifyFailure) {
			owner.handler.sendMessage(owner.handler.obtainMessage(2, "track_id request failed"));
		}
	}
}
