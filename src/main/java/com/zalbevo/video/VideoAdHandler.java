/*
 * Main-thread end of the video load flow. Background tasks post numbered messages here, and each
 * code either updates the owner's track id, restarts a step, or calls the owner's load listener.
 */
package com.zalbevo.video;

import android.os.Handler;
import android.os.Message;

/**
 * Carries results from the background tasks to the owner's load listener on the looper this
 * handler was created with.
 */
final class VideoAdHandler extends Handler {
	final DianVideoAd owner;

	VideoAdHandler(DianVideoAd owner) {
		this.owner = owner;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// track id is ready
		case 1:
			owner.trackId = (String) msg.obj;
			owner.loadAd(null);
			break;
		// track request failed
		case 2:
		// list request failed
		case 3:
			owner.loadListener.onVideoLoadError(2, (String) msg.obj);
			break;
		// track id out of date
		case 5:
			owner.trackId = null;
			// Passing true means a failure of the new track request reaches the listener as
			// message 2.
			VideoRequests.postTask(new VideoLoadTask(owner, true));
			break;
		case 6:
			owner.loadListener.onVideoLoading();
			break;
		case 7:
			owner.loadListener.onVideoLoaded();
			break;
		case 9:
			owner.loadListener.onVideoLoadError(msg.getData().getInt("errCode"), msg.getData().getString("errMsg"));
			break;
		}
		super.handleMessage(msg);
	}
}
