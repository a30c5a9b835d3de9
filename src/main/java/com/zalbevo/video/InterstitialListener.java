/*
 * Handles the interstitial list reply requested by VideoRequests.requestInterstitialList. It
 * stores the raw reply, and on status 1 records timing and cache settings and then makes sure
 * every campaign's landscape and portrait images are cached. The StatusCallback gets one onSuccess
 * as soon as any single campaign has both images present, otherwise one onError.
 */
package com.zalbevo.video;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

final class InterstitialListener implements DianViewListener<ServerResponse> {
  final StatusCallback callback;
  final Context context;
  final String placementId;

  InterstitialListener(StatusCallback callback, Context context, String placementId) {
    this.callback = callback;
    this.context = context;
    this.placementId = placementId;
  }

  public final void onComplete(ServerResponse response) {
    // Code 410 means the track id is out of date; nothing is stored and the caller gets
    // outOfDateMessage.
    if (410 == response.getCode()) {
      callback.onError(VideoRequests.outOfDateMessage);
      return;
    }
    // The raw reply is saved before parsing, so it is kept even when the status is not 1.
    FileUtils.savePreference(context, placementId + "_interstitial_list", response.getOrgResponse());
    CampaignConfig config = VideoConfigParser.parseCacheConfig(response.getOrgResponse());
    if (config.getStatus() == 1) {
      // 记录广告更新时间
      FileUtils.savePreference(context, placementId + "_interstitial_request_time", "" + System.currentTimeMillis());
      // 记录最大缓存计数
      FileUtils.savePreference(context, "interstitial_cache_num", "" + config.getMaxCacheNum());
      // 记录广告刷新时间间隔
      FileUtils.savePreference(context, "interstitial_request_interval", "" + config.getRefreshInterval());
      List<Campaign> items = config.getCampaigns();
      if (items == null || items.isEmpty()) {
        callback.onError("No Ads.");
        return;
      }
      // 缓存素材
      String dir = FileUtils.getVideoDirectory(context, "video_download");
      // Reads back the limit saved just above; "10" applies only if nothing was stored.
      // fetchResource trims the directory once it holds more files than this.
      int maxNum = Integer.valueOf(FileUtils.getPreference(context, "interstitial_cache_num", "10"));
      boolean cacheSuccess = false;
      if (dir != null && !TextUtils.isEmpty(dir)) {
        for (Campaign item : items) {
          String landscapeImage = item.landscapeImageMd5;
          String portraitImage = item.portraitImageMd5;
          // An image already present under its MD5 name is reused without a download.
          boolean landscapeAvailable = FileUtils.fileExists(dir + landscapeImage);
          if (!landscapeAvailable) {
            landscapeAvailable = VideoRequests.fetchResource(item.landscapeImageUrl, landscapeImage, dir, maxNum);
          }
          boolean portraitAvailable = FileUtils.fileExists(dir + portraitImage);
          if (!portraitAvailable) {
            portraitAvailable = VideoRequests.fetchResource(item.portraitImageUrl, portraitImage, dir, maxNum);
          }
          // cacheSuccess makes onSuccess fire only once, but the loop continues so the remaining
          // campaigns are still cached.
          if (!cacheSuccess && landscapeAvailable && portraitAvailable) {
            callback.onSuccess();
            cacheSuccess = true;
          }
        }
      }
      if (!cacheSuccess) {
        callback.onError("resources cache failed.");
      }
    } else {
      callback.onError(config.getMessage());
    }
  }

  public final void onVideoError(ServerResponse response) {
    if (callback != null) callback.onError(response.getMessage());
  }
}
