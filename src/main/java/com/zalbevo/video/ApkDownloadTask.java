/*
 * Downloads the file behind each ad item's click URL into the "video_apk_download" video
 * directory, running on the thread VideoListListener starts after a list reply. Each file is named
 * after the last path segment of its URL, and FileDownloader.downloadIfAbsent fetches it. Any
 * exception ends the loop for the remaining items and nothing is reported.
 */
package com.zalbevo.video;

import java.io.File;
import java.io.IOException;

final class ApkDownloadTask implements Runnable {
  final VideoListListener listener;
  final AdResponse config;

  ApkDownloadTask(VideoListListener listener, AdResponse config) {
    this.listener = listener;
    this.config = config;
  }

  public final void run() {
    try {
      for (int i = 0; i < config.getItems().size(); i++) {
        String apkUrl = config.getItems().get(i).getClickUrl();
        String apkName = apkUrl.substring(config.getItems().get(i).getClickUrl().lastIndexOf("/") + 1);
        String apkDir = FileUtils.getVideoDirectory(listener.context, "video_apk_download");
        // A name such as "../x" resolves outside apkDir, so that item is skipped.
        if (!isDirectChild(apkDir, apkName)) continue;
        FileDownloader.downloadIfAbsent(config.getItems().get(i).getClickUrl(), apkDir, apkName);
      }
    } catch (Exception e) {
    }
  }

  private static boolean isDirectChild(String dir, String name) {
    try {
      File base = new File(dir).getAbsoluteFile();
      File parent = new File(base, name).getCanonicalFile().getParentFile();
      return parent != null && parent.equals(base.getCanonicalFile());
    } catch (IOException e) {
      return false;
    }
  }
}
