/*
 * Runs one preload pass for a placement. It parses the cached ad list, reports the loading state,
 * and downloads each downloadable video that is not yet on disk, one after another because
 * download does not return until it finishes. Download outcomes come back through
 * DownloadResultHandler, which updates the single-element lists created here. After every item is
 * handled, those lists decide whether to report loaded, streaming or a numbered load error.
 * Finally the service cleans the cache, passing the names of the listed items.
 */
package com.zalbevo.video;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

final class VideoPreloadTask implements Runnable {
	final DianViewService service;
	final String placementId;
	final boolean justLoaded;

	VideoPreloadTask(DianViewService service, String placementId, boolean justLoaded) {
		this.service = service;
		this.placementId = placementId;
		this.justLoaded = justLoaded;
	}

	/**
	 * Canonical paths resolve ".." and separators inside the name, so a name that lands outside
	 * the video directory is rejected. The trailing separator stops a sibling such as
	 * "/a/video2/x" from matching base "/a/video".
	 */
	private static boolean isInsideDirectory(String dir, String fileName) {
		try {
			File base = new File(dir).getCanonicalFile();
			File target = new File(base, fileName).getCanonicalFile();
			return target.getPath().startsWith(base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public final void run() {
		final ArrayList<Boolean> loadedFlag;
		final Set<String> excludeFileNames;
		DianVideoAd videoAd;
		String videoJson = VideoPrefs.getVideoListCache(this.service, this.placementId);
		AdResponse adResponse = VideoConfigParser.parseVideoConfig(videoJson);
		if (DeviceUtils.hasAds(adResponse)) {
			int i;
			loadedFlag = new ArrayList<Boolean>();
			final ArrayList<String> itemCount = new ArrayList<String>();
			final ArrayList<String> errorCount = new ArrayList<String>();
			final ArrayList<String> md5Failures = new ArrayList<String>();
			final ArrayList<String> skippedCount = new ArrayList<String>();
			// Index 0 of each list starts as false or "0"; the handler parses and rewrites the
			// counts as strings.
			loadedFlag.add(Boolean.valueOf(false));
			itemCount.add("" + adResponse.getItems().size());
			errorCount.add("0");
			md5Failures.add("0");
			skippedCount.add("0");
			DianViewAdManager.getInstance().getVideoAdInstance(this.service, this.placementId).onAdStateChanged("ad_state_loading", 1, "", this.justLoaded);
			// Reporting loaded before any download lets an already cached video be used while the
			// other items download.
			boolean bLoaded = this.service.hasCachedVideo(adResponse);
			if (bLoaded) {
				loadedFlag.set(0, Boolean.valueOf(true));
				DianViewAdManager.getInstance().getVideoAdInstance(this.service, this.placementId).onAdStateChanged("ad_state_loaded", 1, "", this.justLoaded);
			}
			// Downloads happen only on Wi-Fi unless the list allows preloading on 4G.
			if (DeviceUtils.isWifiConnected(this.service) || adResponse.isAllow4gPreload()) {
				excludeFileNames = new HashSet<String>();
				for (i = 0; i < adResponse.getItems().size(); i++) {
					String localMD5FilePath;
					StringBuilder stringBuilder = new StringBuilder();
					stringBuilder.insert(0, "循环：").append(i).append("，把文件名加入到excludeFileNameSet里：").append(adResponse.getItems().get(i).getName()).append(".mp4");
					DeviceUtils.logDebug();
					// Added before the skip checks, so every listed item ends up in the exclude
					// set passed to cleanVideoCache.
					excludeFileNames.add(adResponse.getItems().get(i).getName() + ".mp4");
					if (!isInsideDirectory(FileUtils.getVideoDirectory(this.service, "video_download"), adResponse.getItems().get(i).getName().toLowerCase() + ".mp4")) {
						skippedCount.set(0, String.valueOf(Integer.valueOf(skippedCount.get(0)) + 1));
						continue;
					}
					localMD5FilePath = FileUtils.getVideoDirectory(this.service, "video_download") + adResponse.getItems().get(i).getName().toLowerCase() + ".mp4";
					// A missing final file is downloaded when allowed and skipped otherwise; an
					// existing one reports loaded once, with bLoaded guarding against repeats.
					if (!FileUtils.fileExists(localMD5FilePath)) {
						if (adResponse.getItems().get(i).isDownloadable()) {
							AdItem videoItem = adResponse.getItems().get(i);
							MultiThreadDownloader<AdItem> downloader = new MultiThreadDownloader<AdItem>(
									this.service,
									videoItem,
									videoItem.getVideoUrl(),
									FileUtils.getVideoDirectory(this.service, "video_download"),
									adResponse.getItems().get(i).getName().toLowerCase() + ".mp4.temp",
									"get", "");
							VideoRequests.reportVideoAd(this.service, ApiUrls.videoBufferStartUrl, this.service.appId, videoItem.getAdId(), videoItem.getCampaignId(), this.placementId, "", null);
							DeviceUtils.logDebug();
							// download returns only after the listener has been called, so the
							// counters are current once the loop ends.
							downloader.download(new DownloadResultHandler(this, videoItem.getName().toLowerCase(), md5Failures, loadedFlag, errorCount));
						} else {
							skippedCount.set(0, String.valueOf(Integer.valueOf(skippedCount.get(0)) + 1));
						}
					} else if (!bLoaded) {
						loadedFlag.set(0, Boolean.valueOf(true));
						DianViewAdManager.getInstance().getVideoAdInstance(this.service, this.placementId).onAdStateChanged("ad_state_loaded", 1, "", this.justLoaded);
						bLoaded = true;
					}
				}
				// With nothing loaded, on a mobile network without 4G play, the error code shows
				// which counter equals the item count. The codes are 11 for all skipped, 12 for
				// all MD5 failures, 10 for all download errors and 13 otherwise. Example: 3 items
				// with 2 skipped and 1 error gives 13.
				if (!loadedFlag.get(0).booleanValue()) {
					if (!DeviceUtils.isWifiConnected(this.service) && !adResponse.isAllow4gPlay()) {
						if (adResponse.getItems().size() == Integer.valueOf(skippedCount.get(0))) {
							videoAd = DianViewAdManager.getInstance().getVideoAdInstance(this.service, this.placementId);
							videoAd.onAdStateChanged("ad_state_load_error", 11, "\u7f13\u5b58\u5931\u8d25", this.justLoaded);
						} else if (adResponse.getItems().size() == Integer.valueOf(md5Failures.get(0))) {
							videoAd = DianViewAdManager.getInstance().getVideoAdInstance(this.service, this.placementId);
							videoAd.onAdStateChanged("ad_state_load_error", 12, "\u7f13\u5b58\u5931\u8d25", this.justLoaded);
						} else if (adResponse.getItems().size() == Integer.valueOf(errorCount.get(0))) {
							videoAd = DianViewAdManager.getInstance().getVideoAdInstance(this.service, this.placementId);
							videoAd.onAdStateChanged("ad_state_load_error", 10, "\u7f13\u5b58\u5931\u8d25", this.justLoaded);
						} else {
							videoAd = DianViewAdManager.getInstance().getVideoAdInstance(this.service, this.placementId);
							videoAd.onAdStateChanged("ad_state_load_error", 13, "\u7f13\u5b58\u5931\u8d25", this.justLoaded);
						}
					} else {
						DianViewAdManager.getInstance().getVideoAdInstance(this.service, this.placementId).onAdStateChanged("ad_state_streaming_media_loaded", 1, "", this.justLoaded);
						loadedFlag.set(0, Boolean.valueOf(true));
					}
				}
				DeviceUtils.logDebug();
				// Cache cleanup runs only in the preload branch.
				this.service.cleanVideoCache(excludeFileNames);
			} else {
				// Without preloading and with nothing cached, Wi-Fi or 4G play permission reports
				// streaming; otherwise error 9 is reported.
				if (!bLoaded) {
					if (DeviceUtils.isWifiConnected(this.service) || adResponse.isAllow4gPlay()) {
						DianViewAdManager.getInstance().getVideoAdInstance(this.service, this.placementId).onAdStateChanged("ad_state_streaming_media_loaded", 1, "", this.justLoaded);
						return;
					} else {
						DianViewAdManager.getInstance().getVideoAdInstance(this.service, this.placementId).onAdStateChanged("ad_state_load_error", 9, "\u7f13\u5b58\u5931\u8d25", this.justLoaded);
						return;
					}
				}
			}
		}
	}
}
