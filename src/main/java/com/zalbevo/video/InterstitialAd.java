/*
 * Manages one interstitial placement. After the same constructor checks as the video ad, it holds
 * the context, ids and a track id from preferences. loadAd, limited to once per 30 seconds, either
 * posts a load task or first fetches a track id. isAdReady and showAd both parse the placement's
 * cached campaign list and look in the download directory for each campaign's image for the
 * current orientation; showAd places up to four found campaigns in an InterstitialDialog.
 */
package com.zalbevo.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 插页广告类，提供预加载、展示广告方法
 */
public class InterstitialAd {

	public static boolean debug = false;
	private boolean initialized;
	private boolean networkChecked;
	Context context;
	String appId;
	String placementId;
	String trackId;
	long lastRequestTime;
	Handler handler = new InterstitialAdHandler(this);
	/**
	 * Placeholder listener used until setAdListener is given a non-null one.
	 */
	InterstitialAdListener adListener = new EmptyAdListener(this);

	private InterstitialDialog dialog;

	public InterstitialAd(Context context, String appId, String placementId) {
		if (null == context || TextUtils.isEmpty(appId)
				|| TextUtils.isEmpty(placementId)) {
			Logger
					.logError(String
							.format(
									"IntersitialAd Contructor parameters error,context=%s,appId=%s,placementId=%s",
									context, appId, placementId));
			return;
		}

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
		this.trackId = FileUtils.getPreference(this.context, "interstitial_track_id", "");

		startViewService(context);
	}

	private static void startViewService(Context context) {
		Intent intent = new Intent(context, DianViewService.class);
		context.startService(intent);
	}

	/**
	 * 加载广告列表
	 */
	private void loadInterstitialList(boolean notifyFailure) {
		VideoRequests.postTask(new AdTrackTask(this, notifyFailure));
	}

	/**
	 * Any orientation other than landscape, including undefined, counts as PORTRAIT.
	 */
	private static ScreenOrientationTpye getScreenOrientation(Context context) {
		int orientation = context.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return ScreenOrientationTpye.LANDSCAPE;
		} else {
			return ScreenOrientationTpye.PORTRAIT;
		}
	}

	final void reloadInterstitialAd() {
		VideoRequests.postTask(new AdLoadTask(this));
	}

	/**
	 * Asks the server for a new track id (the stored one is out of date); the result comes back
	 * to the handler as message 1 or 2.
	 */
	static void requestTrackId(InterstitialAd ad) {
		VideoRequests.postTask(new AdTrackTask(ad, true));
	}

	/**
	 * The dialog has closed: the next showAd builds a new one.
	 */
	final void onDialogDismissed() {
		this.dialog = null;
	}

	/**
	 * 请求插页广告
	 */
	final void requestAd() {
		VideoRequests.requestInterstitialList(context, appId, placementId, trackId, new EmptyLoadCallback(this));
	}

	/**
	 * 检测该广告位是否有广告数据
	 */
	public boolean isAdReady() {
		if (!this.initialized || !this.networkChecked) {
			Logger
					.logError("InterstitialAd init error,See More logs while new InterstitialAd");
			return false;
		}

		// 计算检测次数
		String prefsKey = "interstitial_can_show_count";
		// Each call, ready or not, adds one to this stored count; a stored value that is not an
		// integer makes Integer.valueOf throw NumberFormatException.
		String storedCount = FileUtils.getPreference(context, prefsKey, "0");
		int count = Integer.valueOf(storedCount);
		FileUtils.savePreference(context, prefsKey, String.valueOf(count + 1));

		String respStr = FileUtils
				.getPreference(context, placementId + "_interstitial_list", "");
		CampaignConfig response = VideoConfigParser
				.parseCacheConfig(respStr);

		// Only status 1 is searched; any other status falls through to the reload check.
		if (response.getStatus() == 1) {
			List<Campaign> arrayList = response.getCampaigns();
			if (arrayList != null && !arrayList.isEmpty()) {
				ScreenOrientationTpye screenOrientation = getScreenOrientation(context);
				String downloadDir = FileUtils.getVideoDirectory(context, "video_download");
				for (Campaign item : arrayList) {
					// The file name is the campaign's md5 field for the orientation, appended to
					// the directory with no extension.
					String videoFile = downloadDir + (screenOrientation == ScreenOrientationTpye.LANDSCAPE ? item.landscapeImageMd5 : item.portraitImageMd5);
					if (FileUtils.fileExists(videoFile)) {
						return true;
					}
				}
			}
		}

		// 超过请求间隔时重新请求广告
		int interval = Integer.parseInt(FileUtils.getPreference(context, "interstitial_request_interval", "0")) * 1000;
		long reqTime = Long.parseLong(FileUtils.getPreference(context,
				placementId + "_interstitial_request_time", "0"));
		// The reload runs only when no campaign file was found, and the method still returns false
		// for this call.
		if (System.currentTimeMillis() - reqTime > interval) {
			reloadInterstitialAd();
		}

		return false;
	}

	/**
	 * 载入广告
	 */
	public void loadAd() {
		if (!this.initialized || !this.networkChecked) {
			this.adListener
					.onAdFailed("InterstitialAd init error,See More logs while new InterstitialAd");
			return;
		}

		// 每次请求时间间隔30s
		long currentTime = System.currentTimeMillis();
		// The limit is fixed here, unlike the video ad's preference-based interval, and an early
		// call is reported through onAdFailed.
		int reqInterval = 30000;
		if (currentTime - lastRequestTime < reqInterval) {
			this.adListener.onAdFailed("Request too frequently");
			return;
		}

		// A known track id requests the ad directly; otherwise the track id is fetched first (its failure reported).
		if (!TextUtils.isEmpty(trackId)) {
			reloadInterstitialAd();
		} else {
			loadInterstitialList(true);
		}
		startViewService(this.context);
	}

	/**
	 * 设置插页广告展示监听器
	 * @param listener
	 */
	public void setAdListener(InterstitialAdListener listener) {
		if (listener != null) {
			this.adListener = listener;
		}
	}

	/**
	 * 展示广告
	 * @param activity
	 */
	public void showAd(Activity activity) {
		if (!this.initialized || !this.networkChecked) {
			this.adListener
					.onAdFailed("InterstitialAd init error,See More logs while new InterstitialAd");
			return;
		}

		String infoId = placementId + "_interstitial_list";
		String respStr = FileUtils.getPreference(activity, infoId, "");
		if (TextUtils.isEmpty(respStr)) {
			this.adListener.onAdFailed("No Ads");
			return;
		}

		// dialog actually already showing
		if ((this.dialog != null) && (this.dialog.isShowing())) {
			this.adListener.onAdPresent();
			return;
		}

		CampaignConfig response = VideoConfigParser
				.parseCacheConfig(respStr);
		if (response.getStatus() == 1) {
			List<Campaign> arrayList = response.getCampaigns();
			if (arrayList != null && !arrayList.isEmpty()) {
				ScreenOrientationTpye screenOrientation = getScreenOrientation(context);
				List<Campaign> itemList = new ArrayList<Campaign>();
				String downloadDir = FileUtils.getVideoDirectory(activity, "video_download");
				// The break runs once a fourth match is added (4 > 3), so at most four campaigns
				// reach the dialog.
				for (Campaign item : arrayList) {
					String videoFile = downloadDir + (screenOrientation == ScreenOrientationTpye.LANDSCAPE ? item.landscapeImageMd5 : item.portraitImageMd5);
					if (FileUtils.fileExists(videoFile)) {
						itemList.add(item);
						if (itemList.size() > 3) {
							break;
						}
					}
				}

				if (!itemList.isEmpty()) {
					this.dialog = new InterstitialDialog(activity, this);
					if (itemList.size() > 1) {
						this.dialog.showAds(itemList, screenOrientation, this.adListener);
					} else {
						Campaign singleItem = itemList.get(0);
						List<Campaign> singleList = new ArrayList<Campaign>();
						// A single match is copied into a new one-item list; a null entry would
						// leave that list empty.
						if (singleItem != null) {
							singleList.add(singleItem);
						}
						this.dialog.showAds(singleList, screenOrientation, this.adListener);
					}
				} else {
					// no ads
					this.adListener.onAdFailed("No Ads");
				}
			} else {
				this.adListener.onAdFailed("No Ads");
			}
		} else {
			// A status other than 1 passes the parsed message to onAdFailed.
			this.adListener.onAdFailed(response.getMessage());
		}

		startViewService(activity);
	}
}
