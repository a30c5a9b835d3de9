/*
 * Keeps one DianVideoAd per placement id in a process-wide instance and routes playback states
 * back to that placement's play listener. init saves the app and channel ids to preferences, posts
 * an init task and starts DianViewService. getVideoAdInstance builds each instance with the app id
 * from VideoPrefs.getAppId.
 */
package com.zalbevo.video;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * 广告管理类，可以获取视频广告类DianVideoAd
 */
public final class DianViewAdManager {
	private HashMap<String, DianVideoAd> videoAdMap;

	/**
	 * 获取广告管理器单例
	 * 
	 * @return
	 */
	public static DianViewAdManager getInstance() {
		return ViewAdManagerHolder.instance;
	}

	DianViewAdManager() {
		this.videoAdMap = new HashMap<String, DianVideoAd>();
	}

	/**
	 * 广告管理器初始化，channelId是渠道Id
	 */
	public final void init(Context context, String appId, String channelId) {
		FileUtils.savePreference(context, "app_id", appId);
		FileUtils.savePreference(context, "channel_id", channelId);
		VideoRequests.postTask(new ViewAdInitTask(this, context, appId));
		context.startService(new Intent(context, DianViewService.class));
	}

	/**
	 * 根据广告位ID获取VideoAd实例，根据实例调用load、play方法可实现视频广告需求
	 * 
	 * @return
	 */
	public final DianVideoAd getVideoAdInstance(Context context, String placementId) {
		if ((null == context) || (!AdUtils.isNotEmpty(placementId))) {
			return null;
		}

		// Later calls return the cached instance, including one whose constructor checks failed,
		// so such an instance keeps reporting error 1 until the process restarts.
		if (this.videoAdMap.containsKey(placementId)) {
			return videoAdMap.get(placementId);
		}

		DianVideoAd videoAd = new DianVideoAd(context, VideoPrefs.getAppId(context),
				placementId);
		this.videoAdMap.put(placementId, videoAd);
		return videoAd;
	}

	/**
	 * Placements never created through getVideoAdInstance and unknown state strings are ignored;
	 * errCode and errMsg are used only for the error state.
	 */
	final void dispatchPlayState(String palcementId, String playState,
			int errCode, String errMsg) {
		if (!AdUtils.isNotEmpty(palcementId) || !AdUtils.isNotEmpty(playState)
				|| !videoAdMap.containsKey(palcementId))
			return;

		if (playState
				.equals("video_play_state_begin")) {
			videoAdMap.get(palcementId).getPlayListener().onVideoPlayBegin();
		} else if (playState
				.equals("video_play_state_complete")) {
			videoAdMap.get(palcementId).getPlayListener().onVideoPlayComplete();
		} else if (playState
				.equals("video_play_state_skip")) {
			videoAdMap.get(palcementId).getPlayListener().onVideoPlaySkip();
		} else if (playState
				.equals("video_play_state_error")) {
			videoAdMap.get(palcementId).getPlayListener()
					.onVideoPlayError(errCode, errMsg);
		} else if (playState
				.equals("video_play_state_award_success")) {
			videoAdMap.get(palcementId).getPlayListener()
					.onVideoPlayAwardSuccess();
		} else if (playState
				.equals("video_play_state_award_fail")) {
			videoAdMap.get(palcementId).getPlayListener()
					.onVideoPlayAwardFail();
		} else if (playState
				.equals("video_play_state_close")) {
			videoAdMap.get(palcementId).getPlayListener().onVideoPlayClose();
		}
	}
}
