/*
 * Handles the video list reply from VideoRequests.requestVideoList. It first records the
 * installed-app list that was sent with the request. On status 1 it saves the raw list and the
 * per-placement settings, broadcasts "<package>.action.cache.video" so the videos get cached, and
 * reports success. Unless the reply was 410 or an empty list, ApkDownloadTask is then started on a
 * new thread whenever DeviceUtils.hasAds accepts the config.
 */
package com.zalbevo.video;

import android.content.Context;
import android.content.Intent;

import java.util.List;

final class VideoListListener implements DianViewListener<ServerResponse> {
  final Context context;
  final String setup;
  final StatusCallback callback;
  final String placementId;
  final boolean justLoaded;

  VideoListListener(Context context, String setup, StatusCallback callback, String placementId, boolean justLoaded) {
    this.context = context;
    this.setup = setup;
    this.callback = callback;
    this.placementId = placementId;
    this.justLoaded = justLoaded;
  }

  public final void onComplete(ServerResponse resp) {
    DeviceUtils.recordInstalledApp(context, setup);
    // The 410 check comes after recording the app list, so that list is stored even for an
    // out-of-date track id.
    if (410 == resp.getCode()) {
      callback.onError(VideoRequests.outOfDateMessage);
      return;
    }
    AdResponse config = VideoConfigParser.parseVideoConfig(resp.getOrgResponse());
    if (config.getStatus() == 1) {
      FileUtils.savePreference(context, placementId + "_videolist", resp.getOrgResponse());
      FileUtils.savePreference(context, "max_cache_video_num", "" + config.getMaxCacheVideoNum());
      // 记录广告更新时间
      FileUtils.savePreference(context, placementId + "_last_request_time", "" + System.currentTimeMillis());
      // 广告间隔
      FileUtils.savePreference(context, placementId + "_canshow_timeinterval", "" + config.getCanShowInterval());
      // 4G开关
      FileUtils.savePreference(context, placementId + "_allow_4g_play", config.isAllow4gPlay() ? "1" : "0");
      // 4G开关
      FileUtils.savePreference(context, placementId + "_allow_4g_preload", config.isAllow4gPreload() ? "1" : "0");
      List<AdItem> items = config.getItems();
      // An empty list is reported as an error, and the return also skips the APK download.
      if (items == null || items.isEmpty()) {
        callback.onError("No Ads.");
        return;
      }
      // 发送广播通知缓存视频资源
      Intent videoIntent = new Intent(context.getPackageName() + ".action.cache.video");
      videoIntent.putExtra("placementId", placementId);
      videoIntent.putExtra("isJustLoaded", justLoaded);
      context.sendBroadcast(videoIntent);
      callback.onSuccess();
    } else {
      callback.onError(config.getMessage());
    }
    if (DeviceUtils.hasAds(config))
      new Thread(new ApkDownloadTask(this, config)).start();
  }

  public final void onVideoError(ServerResponse response) {
    if (callback != null) callback.onError(response.getMessage());
  }
}
