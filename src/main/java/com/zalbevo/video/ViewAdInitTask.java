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
		synchronized (DianVideoAd.class) {
			String trackId = VideoPrefs.getVideoTrackId(context);
			if (TextUtils.isEmpty(trackId)) {
				PairInfo pairInfo = VideoRequests.requestVideoTrackId(context, appId);
				// count == 1 means success; value then holds the id.
				if (pairInfo.count == 1) {
					trackId = pairInfo.value;
					FileUtils.savePreference(context, "video_track_id", trackId);
				} else {
					trackId = "";
				}
			}
			return trackId;
		}
	}
}
