/*
 * Wraps one video ad placement. The constructor checks the arguments, network and permissions, and
 * only when all pass does it store the context, ids and stored track id and start DianViewService.
 * loadAd applies a per-placement request interval, then either posts a task that fetches the video
 * list or prepares the videos already listed. Load progress comes back through onAdStateChanged,
 * which turns each state into a handler message. play reads the cached list for the placement,
 * picks a downloaded video (or the first item when the response allows 4G play) and opens
 * DianViewActivity with the placement, ad type, orientation and ad id.
 */
package com.zalbevo.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

/**
 * 视频广告外部调用类
 */
public final class DianVideoAd {
	public static boolean debug = false;
	/**
	 * Set only when the constructor got valid arguments, a network and every permission; while
	 * false, loadAd reports error 1 and play reports error 1, and both return.
	 */
	private boolean initialized;
	private boolean networkChecked;
	Context context;
	String appId;
	String placementId;
	String trackId;
	long lastRequestTime;
	/**
	 * Each instance has its own handler; onAdStateChanged sends it message 6 (loading), 7 (loaded)
	 * or 9 (load error, with a Bundle).
	 */
	Handler handler = new VideoAdHandler(this);
	VideoAdListener loadListener = new VideoAdLoadCallback(this);
	private VideoAdPlayListener playListener = new VideoAdPlayCallback(this);

	/**
	 * 广告位的构造方法
	 */
	protected DianVideoAd(Context context, String appId, String placementId) {
		// Any failed check returns early, leaving context, appId and placementId null and
		// initialized false.
		if (null == context || !AdUtils.isNotEmpty(appId)
				|| !AdUtils.isNotEmpty(placementId)) {
			Logger
					.logError(String
							.format(
									"DianVideoAd Contructor parameters error,context=%s,appId=%s,placementId=%s",
									context, appId, placementId));
			return;
		}

		// Without a network the constructor returns before initialized is set, so the instance
		// stays unusable even if the network returns later.
		this.networkChecked = AdUtils.isNetworkAvailable(context);
		if (!this.networkChecked)
			return;

		String permMsg = AdUtils.checkPermissions(context);
		if (permMsg != null) {
			Logger.logError(permMsg);
			initialized = false;
			return;
		}
		this.initialized = true;

		this.context = context;
		this.appId = appId;
		this.placementId = placementId;
		// The track id comes from preferences and may be empty; in that case loadAd fetches the
		// list first, while preloadVideo and prepareVideos do nothing.
		this.trackId = VideoPrefs.getVideoTrackId(this.context);

		startViewService(context);
	}

	private static void startViewService(Context context) {
		Intent intent = new Intent(context, DianViewService.class);
		context.startService(intent);
	}

	private void loadVideoList(boolean notifyFailure) {
		VideoRequests.postTask(new VideoLoadTask(this, notifyFailure));
	}

	protected final VideoAdPlayListener getPlayListener() {
		return this.playListener;
	}

	/**
	 * Runs only when context, appId, placementId and trackId are all present, and passes true with
	 * a preload callback to the list request.
	 */
	final void preloadVideo(String videoName) {
		if (this.context != null && AdUtils.isNotEmpty(this.appId)
				&& AdUtils.isNotEmpty(this.placementId)
				&& AdUtils.isNotEmpty(this.trackId)) {
			VideoRequests.requestVideoList(this.context, this.appId, this.placementId,
					this.trackId, videoName, true, new VideoPreloadCallback(
							this));
		}
	}

	protected final void onAdStateChanged(String state, int errorCode,
			String msg, boolean justLoaded) {
		// An empty state, or justLoaded set, posts nothing to the handler.
		if (!AdUtils.isNotEmpty(state)) {
			return;
		}

		if (justLoaded) {
			return;
		}

		// Both "ad_state_loaded" and "ad_state_streaming_media_loaded" map to message 7; any state
		// not listed here is ignored.
		if ("ad_state_loading".equals(state)) {
			this.handler.sendEmptyMessage(6);
		} else if ("ad_state_loaded".equals(state)) {
			this.handler.sendEmptyMessage(7);
		} else if ("ad_state_load_error".equals(state)) {
			Message message = new Message();
			message.what = 9;
			Bundle data = new Bundle();
			data.putInt("errCode", errorCode);
			data.putString("errMsg", msg);
			message.setData(data);
			this.handler.sendMessage(message);
		} else if ("ad_state_streaming_media_loaded".equals(state)) {
			this.handler.sendEmptyMessage(7);
		}
	}

	final void prepareVideos() {
		if ((this.context != null) && (AdUtils.isNotEmpty(this.appId))
				&& (AdUtils.isNotEmpty(this.placementId))
				&& (AdUtils.isNotEmpty(this.trackId))) {
			VideoRequests.postTask(new VideoPrepareTask(this));
		}
	}

	/**
	 * Returns 2 if a finished .mp4 exists, 1 if only a .mp4.temp exists, else 3, using the
	 * lower-cased item names. The scan stops at the first item that has either file: for items [a,
	 * b] where only a.mp4.temp and b.mp4 exist, the result is 1 from a.
	 */
	public final int checkVideoAvailable() {
		String videoList = VideoPrefs.getVideoListCache(this.context, this.placementId);
		if (!TextUtils.isEmpty(videoList)) {
			AdResponse res = VideoConfigParser.parseVideoConfig(videoList);
			if ((res.getItems() != null) && (!res.getItems().isEmpty())) {
				for (int i = 0; i < res.getItems().size(); ++i) {
					String videoId = res.getItems().get(i).getName()
							.toLowerCase();
					String videoFile = FileUtils.getVideoDirectory(this.context, "video_download")
							+ videoId + ".mp4";
					String videoTemp = FileUtils.getVideoDirectory(this.context, "video_download")
							+ videoId + ".mp4.temp";

					if (FileUtils.fileExists(videoFile))
						return 2;
					if (FileUtils.fileExists(videoTemp))
						return 1;
				}
			}
		}
		return 3;
	}

	public final void loadAd(VideoAdListener listener) {
		// 设置VideoAdListener
		if (listener != null) {
			this.loadListener = listener;
		}

		if (!this.initialized || !this.networkChecked) {
			this.loadListener
					.onVideoLoadError(1,
							"VideoAd init error,See More logs while new VideoAd");
			return;
		}

		// 请求时间间隔（秒）保存在配置中
		long currentTime = System.currentTimeMillis();
		// The stored value is in seconds and defaults to "0"; for example "30" gives 30000 ms.
		long reqInterval = Long.valueOf(FileUtils.getPreference(context,
				this.placementId + "_canshow_timeinterval", "0")) * 1000L;
		// A call inside the interval returns with no listener callback: with a 30000 ms interval
		// and a last request 10 s ago, nothing happens.
		if (currentTime - lastRequestTime < reqInterval) {
			return;
		}

		// With no trackId, one is fetched first (its failure reported); otherwise cached videos are prepared.
		if (!AdUtils.isNotEmpty(trackId)) {
			loadVideoList(true);
		} else {
			prepareVideos();
		}

		startViewService(this.context);
	}

	public final void play(ScreenOrientationTpye screenOrientationTpye,
			VideoAdPlayListener listener) {
		// 设置VideoAdPlayListener
		if (listener != null) {
			this.playListener = listener;
		}

		if (!this.initialized || !this.networkChecked) {
			this.playListener
					.onVideoPlayError(1,
							"VideoAd play error,See More logs while new VideoAd");
			return;
		}

		// 设置屏幕方向
		int orientation = 2;
		if (screenOrientationTpye == ScreenOrientationTpye.AUTO) {
			if (this.context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				orientation = 2;
			} else {
				orientation = 1;
			}
		} else if (screenOrientationTpye == ScreenOrientationTpye.LANDSCAPE
				|| screenOrientationTpye != ScreenOrientationTpye.PORTRAIT) {
			orientation = 1;
		}

		// 启动广告服务
		startViewService(this.context);

		// 效验是否有广告在此广告位缓存
		String videoList = VideoPrefs.getVideoListCache(context, placementId);
		// No cached list for this placement, or a response that AdUtils.isValid rejects, ends with
		// error 6.
		if (!AdUtils.isNotEmpty(videoList)) {
			playListener.onVideoPlayError(6, "\u6ca1\u5e7f\u544a");
			return;
		}
		AdResponse res = VideoConfigParser.parseVideoConfig(videoList);
		if (!AdUtils.isValid(res)) {
			playListener.onVideoPlayError(6, "\u6ca1\u5e7f\u544a");
			return;
		}

		String adType = "";
		String adId = "";
		boolean cached = false;
		// The loop does not stop at a match, so the last item with a downloaded .mp4 supplies
		// adType and adId.
		for (int i = 0; i < res.getItems().size(); i++) {
			String videoId = res.getItems().get(i).getName()
					.toLowerCase();
			if (FileUtils.fileExists(FileUtils.getVideoDirectory(context, "video_download")
					+ videoId + ".mp4")) {
				adType = res.getItems().get(i).getAdType();
				adId = res.getItems().get(i).getAdId();
				cached = true;
			}
		}

		if (cached) {
			// Only an ad type of "1" opens as "video"; empty, "0" or any other value opens as
			// "rewardVideo".
			String placeType = AdUtils.isNotEmpty(adType) && !"0".equals(adType)
					&& "1".equals(adType) ? "video" : "rewardVideo";
			Intent intent = new Intent();
			intent.putExtra("placement_id", placementId);
			intent.putExtra("place_type", placeType);
			intent.putExtra("screenOrientationTpye", orientation);
			intent.putExtra("ad_id", adId);
			intent.setClass(context, DianViewActivity.class);
			context.startActivity(intent);
			return;
		}

		// When nothing is downloaded but the response allows 4G play, the first item's type and id
		// are used.
		if (res.isAllow4gPlay()) {
			String firstType = res.getItems().get(0).getAdType();
			String firstId = res.getItems().get(0).getAdId();
			String placeType = AdUtils.isNotEmpty(firstType) && !"0".equals(firstType)
					&& "1".equals(firstType) ? "video" : "rewardVideo";
			Intent intent = new Intent();
			intent.putExtra("placement_id", placementId);
			intent.putExtra("place_type", placeType);
			intent.putExtra("screenOrientationTpye", orientation);
			intent.putExtra("ad_id", firstId);
			intent.setClass(context, DianViewActivity.class);
			context.startActivity(intent);
			return;
		}

		// No downloaded video and no 4G play allowed ends with error 5.
		playListener.onVideoPlayError(5, "\u6ca1\u6709\u7f13\u5b58\u597d\u7684\u5e7f\u544a");
	}
}
