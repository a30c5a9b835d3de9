/*
 * Receives the outcome of one preload download and updates counters shared with the
 * VideoPreloadTask that created it. On completion it compares the MD5 of the finished .mp4.temp
 * file with the item's name, keeping and renaming the file only on a match; on error or
 * cancellation it deletes the temp file. The lists act as mutable cells whose index 0 holds a
 * decimal count string or a Boolean, and the task reads them after all downloads to choose a
 * load-error code.
 */
package com.zalbevo.video;

import java.io.File;
import java.util.ArrayList;

final class DownloadResultHandler implements DownloadListener {
	final VideoPreloadTask task;
	final String fileName;
	final ArrayList md5Failures;
	final ArrayList loadedFlag;
	final ArrayList errorCount;

	DownloadResultHandler(VideoPreloadTask task, String name, ArrayList md5Failures, ArrayList loadedFlag, ArrayList errorCount) {
		this.task = task;
		this.fileName = name;
		this.md5Failures = md5Failures;
		this.loadedFlag = loadedFlag;
		this.errorCount = errorCount;
	}

	@Override
	public final void onProgress(Object parameter, int percent) {
	}

	@Override
	public final void onComplete(Object adDetail) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.insert(0, "下载完成：").append(this.fileName);
		DeviceUtils.logDebug();
		AdItem videoItem = (AdItem) adDetail;
		if (videoItem != null) {
			// The item name doubles as the expected MD5 digest; lowercasing both sides makes the
			// hex comparison ignore case.
			String fileNameLowerCase = videoItem.getName().toLowerCase();
			String localMD5FilePath = FileUtils.getVideoDirectory(this.task.service, "video_download") + fileNameLowerCase + ".mp4.temp";
			String localMD5 = DeviceUtils.md5OfFile(new File(localMD5FilePath)).toLowerCase();
			StringBuilder md5Message = new StringBuilder();
			md5Message.insert(0, "本地计算的MD5=").append(localMD5).append("   参数中的MD5=").append(fileNameLowerCase);
			DeviceUtils.logDebug();
			if (!DeviceUtils.md5OfFile(new File(localMD5FilePath)).toLowerCase().equals(fileNameLowerCase)) {
				FileUtils.deleteRecursively(localMD5FilePath);
				// The count is kept as a string, so it is parsed, incremented and written back,
				// for example "2" becomes "3".
				md5Failures.set(0, String.valueOf(Integer.valueOf((String) md5Failures.get(0)) + 1));
			} else {
				VideoRequests.reportVideoAd(this.task.service, ApiUrls.videoBufferFinishUrl, this.task.service.appId, videoItem.getAdId(), videoItem.getCampaignId(), this.task.placementId, "", null);
				localMD5FilePath = FileUtils.getVideoDirectory(this.task.service, "video_download") + fileNameLowerCase + ".mp4";
				File renameFile = new File(localMD5FilePath);
				// When the final .mp4 already exists, the temp file is left in place and no loaded
				// event is sent.
				if (!renameFile.exists()) {
					File oldFile = new File(localMD5FilePath + ".temp");
					oldFile.renameTo(new File(localMD5FilePath));
					// The shared flag makes ad_state_loaded fire at most once per preload pass,
					// even when several items finish.
					if (!((Boolean) loadedFlag.get(0))) {
						DianViewAdManager.getInstance().getVideoAdInstance(this.task.service, this.task.placementId).onAdStateChanged("ad_state_loaded", 1, "", this.task.justLoaded);
						loadedFlag.set(0, Boolean.TRUE);
					}
				}
			}
		}
	}

	@Override
	public final void onCancel(Object adDetail) {
		AdItem videoItem = (AdItem) adDetail;
		if (videoItem != null) {
			String fileNameLowerCase = videoItem.getName().toLowerCase();
			FileUtils.deleteRecursively(FileUtils.getVideoDirectory(this.task.service, "video_download") + fileNameLowerCase + ".mp4.temp");
		}
	}

	@Override
	public final void onError(Object detail) {
		DeviceUtils.logDebug();
		// The error is counted even when detail is null and no file can be deleted.
		errorCount.set(0, String.valueOf(Integer.valueOf((String) errorCount.get(0)) + 1));
		AdItem videoItem = (AdItem) detail;
		if (videoItem != null) {
			String fileNameLowerCase = videoItem.getName().toLowerCase();
			FileUtils.deleteRecursively(FileUtils.getVideoDirectory(this.task.service, "video_download") + fileNameLowerCase + ".mp4.temp");
		}
	}
}
