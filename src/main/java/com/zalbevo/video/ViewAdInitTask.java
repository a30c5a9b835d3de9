/*
 * Runnable form of resolveTrackId for init. It discards the returned id, since a new id is saved
 * to preferences anyway. VideoLoadTask calls the same static method and uses the returned id.
 */
package com.zalbevo.video;

import android.content.Context;
import android.text.TextUtils;

/**
 * The manager's init: fetches the video track id from the init request unless one is stored.
 */
final class ViewAdInitTask implements Runnable {
	final DianViewAdManager manager;
	final Context context;
	final String appId;

	ViewAdInitTask(DianViewAdManager manager, Context context, String appId) {
		this.manager = manager;
		this.context = context;
		this.appId = appId;
	}

	public final void run() {
		resolveTrackId(context, appId);
	}

	/**
	 * The stored video track id, or a new one from the server (saved); "" when the request fails.
	 * Class-wide lock, so two tasks never both request and save an id.
	 */
	static String resolveTrackId(Context context, String appId) {
		// Locks on DianVideoAd.class, so any other code synchronizing on that class also waits for
		// this network request.
		synchronized (DianVideoAd.class) {
			String trackId = VideoPrefs.getVideoTrackId(context);
			if (TextUtils.isEmpty(trackId)) {
				TrackIdResult result = VideoRequests.requestVideoTrackId(context, appId);
				// status == 1 means success; trackId then holds the id.
				if (result.status == 1) {
					trackId = result.trackId;
					FileUtils.savePreference(context, "video_track_id", trackId);
				} else {
					// A failure leaves the preference empty, so the next call asks the server
					// again.
					trackId = "";
				}
			}
			return trackId;
		}
	}
}
