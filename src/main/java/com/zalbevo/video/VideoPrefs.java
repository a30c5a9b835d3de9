/*
 * Reads values from preferences and returns an empty string when a key is absent; the video list
 * key matches the one VideoListListener writes.
 */
package com.zalbevo.video;

import android.content.Context;

final class VideoPrefs {
  protected static String getVideoTrackId(Context context) {
    return FileUtils.getPreference(context, "video_track_id", "");
  }

  protected static String getVideoListCache(Context context, String placementId) {
    return FileUtils.getPreference(context, placementId + "_videolist", "");
  }

  protected static String getAppId(Context context) {
    return FileUtils.getPreference(context, "app_id", "");
  }
}
