/*
 * Background service with one receiver for two actions, both named from the app's package name. A
 * cache-video broadcast queues a VideoPreloadTask for the given placement. Any other broadcast is
 * a start-download: the APK named in ad_url is fetched on VideoRequests' queue while a
 * notification shows progress, and completion is reported to the server. hasCachedVideo and
 * cleanVideoCache both work on the video_download directory. The receiver is registered in
 * onCreate and removed in onDestroy, so it lives exactly as long as the service.
 */
package com.zalbevo.video;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;

/**
 * The SDK's background service. It listens for the cache-video broadcast (a new video list was
 * saved: VideoPreloadTask downloads its videos) and the start-download broadcast (an ad was
 * clicked: its APK is downloaded with a progress notification, then offered for install).
 */
public class DianViewService extends Service {
	/** The app id the SDK was initialised with; the buffer pings send it. */
	String appId;
	private BroadcastReceiver receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		// Read at creation; onStartCommand reads it again, so a later start sees a changed stored
		// value.
		appId = VideoPrefs.getAppId(this);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The filter holds only two actions, so anything that is not cache-video is
				// treated as start-download.
				if ((getPackageName() + ".action.cache.video").equals(intent.getAction())) {
					// onReceive runs on the main thread, so the preload goes to VideoRequests'
					// task queue. isJustLoaded is false when the extra is absent.
					VideoRequests.postTask(new VideoPreloadTask(DianViewService.this,
							intent.getStringExtra("placementId"), intent.getBooleanExtra("isJustLoaded", false)));
				} else {
					startApkDownload(intent);
				}
			}
		};
		IntentFilter filter = new IntentFilter(getPackageName() + ".action.cache.video");
		filter.addAction(getPackageName() + ".action.start.download.ad");
		// From Android 13 a dynamically registered receiver must state whether it is exported.
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		appId = VideoPrefs.getAppId(this);
		// START_NOT_STICKY: if the system kills the service, it is not recreated until a new start
		// arrives.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Balances the registerReceiver in onCreate; leaving it out leaks the receiver.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/** True when a video of the list is already cached as <name>.mp4. */
	final boolean hasCachedVideo(AdResponse response) {
		// Names are lowercased before the check, so an item named "Intro" matches only intro.mp4.
		String dir = FileUtils.getVideoDirectory(this, "video_download");
		for (AdItem item : response.getItems()) {
			// The path is built by plain concatenation, so it depends on the directory string
			// ending in a separator.
			if (FileUtils.fileExists(dir + item.getName().toLowerCase() + ".mp4")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Keeps the videos of the current list, and of the others only the newest
	 * max_cache_video_num.
	 */
	final void cleanVideoCache(Set<String> keepFileNames) {
		// listFiles gives null when the directory is missing or unreadable; nothing is cleaned
		// then.
		File[] files = new File(FileUtils.getVideoDirectory(this, "video_download")).listFiles();
		if (files == null) return;
		ArrayList<File> others = new ArrayList<File>();
		for (File f : files) {
			boolean keep = false;
			for (String name : keepFileNames) {
				// A file is kept if any keep name matches it, ignoring case.
				keep |= name.equalsIgnoreCase(f.getName());
			}
			// Only .mp4 files outside the keep set are candidates for removal; other files in the
			// directory are never touched here.
			if (!keep && f.getName().endsWith(".mp4")) others.add(f);
		}
		// The limit defaults to 10 when the preference is unset. A stored value that is not a
		// number makes Integer.valueOf throw NumberFormatException.
		FileUtils.keepNewestFiles(others, Integer.valueOf(FileUtils.getPreference(this, "max_cache_video_num", "10")));
	}

	/**
	 * Downloads the clicked ad's APK (ad_url) into video_apk_download with a notification that shows
	 * the progress and, when done, offers the install; the server is told the download finished.
	 */
	final void startApkDownload(final Intent intent) {
		final String url = intent.getStringExtra("ad_url");
		// Without an ad_url the broadcast does nothing.
		if (!AdUtils.isNotEmpty(url)) return;
		final String dir = FileUtils.getVideoDirectory(this, "video_apk_download");
		final String name = url.substring(url.lastIndexOf("/") + 1);
		final File apk = new File(dir, name);
		String title = intent.getStringExtra("ad_name");
		// Using the URL's hash as the notification id makes repeated clicks on the same URL reuse
		// one notification.
		final DownloadNotifier notifier = new DownloadNotifier(this, AdUtils.isNotEmpty(title) ? title : name, url.hashCode());
		// already there (the list's APKs are fetched ahead by ApkDownloadTask)
		if (apk.isFile()) {
			notifier.showInstallPrompt(apk);
			reportDownloaded(intent);
			return;
		}
		VideoRequests.postTask(new Runnable() {
			public void run() {
				// Writing to name + ".temp" means the isFile check above never mistakes a partial
				// download for a finished APK.
				MultiThreadDownloader<String> downloader = new MultiThreadDownloader<String>(DianViewService.this, url, url, dir, name + ".temp", "get", "");
				downloader.download(new DownloadListener<String>() {
					// Starting at -1 makes the first progress value always show. After that the
					// notification text changes only when the percentage does.
					private int shown = -1;

					public void onProgress(String t, int percent) {
						if (percent != shown) {
							shown = percent;
							notifier.updateStatusText("已下载" + percent + "%");
						}
					}

					public void onComplete(String t) {
						// The APK appears under its final name only after the download is
						// complete.
						new File(dir, name + ".temp").renameTo(apk);
						notifier.showInstallPrompt(apk);
						reportDownloaded(intent);
					}

					public void onCancel(String t) {
						// The partial file is removed, so the next click starts the download over.
						FileUtils.deleteRecursively(dir + name + ".temp");
					}

					public void onError(String t) {
						FileUtils.deleteRecursively(dir + name + ".temp");
						// The notification shows a failure text; no report goes to the server in
						// this case.
						notifier.updateStatusText("下载失败");
					}
				});
			}
		});
	}

	/**
	 * The ids sent come from the broadcast's extras, not from this service's appId field.
	 */
	private void reportDownloaded(Intent intent) {
		String appId = intent.getStringExtra("app_id");
		String placementId = intent.getStringExtra("placement_id");
		String campaignId = intent.getStringExtra("campaign_id");
		String adId = intent.getStringExtra("ad_id");
		// ad_type 1: an interstitial's ad; otherwise a video's.
		if (intent.getIntExtra("ad_type", 0) == 1) {
			VideoRequests.reportInterstitialAd(this, ApiUrls.interstitialDownloadOkUrl, appId, campaignId, adId, placementId);
		} else {
			VideoRequests.reportVideoAd(this, ApiUrls.downloadOkUrl, appId, campaignId, adId, placementId, "", null);
		}
	}
}
