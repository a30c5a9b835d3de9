/*
 * Builds and sends the server requests for interstitial and video ads. Each request starts from
 * DeviceUtils.buildRequestParams, appends its own key=value pairs, encrypts the whole string with
 * InsideMethod.encryptByAES together with the current time in milliseconds, and posts it through
 * the shared RequestExecutor with the device id, app id and package. The track-id requests block
 * and parse the JSON here. List and report requests are asynchronous and hand the reply to a
 * listener class. fetchResource downloads cached media and checks its MD5.
 */
package com.zalbevo.video;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

final class VideoRequests {
  /**
   * Passed to StatusCallback.onError by both list listeners when the server answers 410.
   */
  static String outOfDateMessage = "track_id out of date";
  private static int pendingCount = 0;

  static TrackIdResult requestInterstitialTrackId(Context context, String appId) {
    String params = DeviceUtils.buildRequestParams(context, "", appId);
    String installedPackages = DeviceUtils.getNewAppList(context);
    // The trailing & separates setup from the system properties appended next.
    if (!TextUtils.isEmpty(installedPackages)) params += ("setup=" + installedPackages + "&");
    params += DeviceUtils.collectSystemProperties();
    String encryptedParams = InsideMethod.encryptByAES(context, System.currentTimeMillis() + "", params);
    ServerResponse response = RequestExecutor.getInstance().requestSync(
            ApiUrls.interstitialInitUrl, DeviceUtils.getDeviceId(context),
            appId, DeviceUtils.getAppPackage(context),
            encryptedParams, "post");
    TrackIdResult result = new TrackIdResult();
    DeviceUtils.recordInstalledApp(context, installedPackages);
    // Only parsing sits inside the try, so a failure in encryption or in the request reaches the
    // caller. A reply that is not JSON, or that lacks status, msg or track_id, gives status 0 with
    // the exception message.
    try {
      JSONObject jsonResp = new JSONObject(response.getOrgResponse());
      result.status = jsonResp.getInt("status");
      result.message = jsonResp.getString("msg");
      result.trackId = jsonResp.getString("track_id");
    } catch (Exception e) {
      result.status = 0;
      result.message = e.getMessage();
    }
    return result;
  }

  /**
   * Reports how many interstitial ads can be shown; EmptyCallback discards the reply.
   */
  static void reportCanShowCount(Context context, String appId, String tracId, int canShowCount) {
    String reqParams = DeviceUtils.buildRequestParams(context, "", appId);
    reqParams += ("track_id=" + tracId + "&canshow_count=" + canShowCount);
    final String encryptedParams = InsideMethod.encryptByAES(context, System.currentTimeMillis() + "", reqParams);
    RequestExecutor.getInstance().requestAsyncWithParams(
            ApiUrls.interstitialCanShowUrl, DeviceUtils.getDeviceId(context),
            appId, DeviceUtils.getAppPackage(context),
            encryptedParams, "post", new EmptyCallback());
  }

  /**
   * InterstitialListener stores the list, caches its images and answers callback.
   */
  static void requestInterstitialList(final Context context, final String appId, final String placementId, String tracId, final StatusCallback callback) {
    String reqParams = DeviceUtils.buildRequestParams(context, placementId, appId);
    reqParams += ("track_id=" + tracId);
    final String encryptedParams = InsideMethod.encryptByAES(context, System.currentTimeMillis() + "", reqParams);
    RequestExecutor.getInstance().requestAsyncWithParams(
            ApiUrls.interstitialAdListUrl, DeviceUtils.getDeviceId(context),
            appId, DeviceUtils.getAppPackage(context),
            encryptedParams, "post", new InterstitialListener(callback, context, placementId));
  }

  /**
   * Uses the stored interstitial track id, not the video one, and EmptyListener discards the
   * reply.
   */
  public static void reportInterstitialAd(final Context context, String url, String appId, String campaignId, String adId, String placementId) {
    String tracId = FileUtils.getPreference(context, "interstitial_track_id", "");
    String reqParams = DeviceUtils.buildRequestParams(context, placementId, appId);
    reqParams += ("campaign_id=" + campaignId + "&track_id=" + tracId + "&ad_id=" + adId);
    final String encryptedParams = InsideMethod.encryptByAES(context, System.currentTimeMillis() + "", reqParams);
    RequestExecutor.getInstance().requestAsyncWithParams(
            url, DeviceUtils.getDeviceId(context),
            appId, DeviceUtils.getAppPackage(context),
            encryptedParams, "post", new EmptyListener());
  }

  public static void reportVideoAd(final Context context, final String url, final String appId, final String campaignId, String adId, String placementId, String sence, final DianViewListener<ServerResponse> adListener) {
    new StringBuilder("通知服务器：").append(url).append("  场景：").append(sence);
    DeviceUtils.logDebug();
    String tracId = VideoPrefs.getVideoTrackId(context);
    String reqParams = DeviceUtils.buildRequestParams(context, placementId, appId);
    reqParams += ("campaign_id=" + campaignId + "&track_id=" + tracId + "&ad_id=" + adId);
    // The scene pair is added only when non-empty, whereas requestVideoList always sends scene=.
    if (sence != null && !sence.isEmpty()) {
      reqParams += ("&scene=" + sence);
    }
    String installedPackages = DeviceUtils.getNewAppList(context);
    if (!TextUtils.isEmpty(installedPackages)) reqParams += ("&setup=" + installedPackages);
    final String encryptedParams = InsideMethod.encryptByAES(context, System.currentTimeMillis() + "", reqParams);
    RequestExecutor.getInstance().requestAsyncWithParams(url, DeviceUtils.getDeviceId(context), appId,
            DeviceUtils.getAppPackage(context), encryptedParams, "post", new AppListRecordingListener(context, installedPackages, adListener));
  }

  /**
   * The app list sent here is handed to VideoListListener, which records it on reply, and
   * justLoaded is forwarded into the cache broadcast.
   */
  static void requestVideoList(final Context context, final String appId, final String placementId, final String trackId, String sence, boolean justLoaded, StatusCallback callback) {
    DeviceUtils.logDebug();
    String reqParams = DeviceUtils.buildRequestParams(context, placementId, appId);
    reqParams += ("track_id=" + trackId + "&scene=" + sence);
    String installedPackages = DeviceUtils.getNewAppList(context);
    if (!TextUtils.isEmpty(installedPackages)) reqParams += ("&setup=" + installedPackages);
    String encryptedParams = InsideMethod.encryptByAES(context, System.currentTimeMillis() + "", reqParams);
    RequestExecutor.getInstance().requestAsyncWithParams(
            ApiUrls.videoAdListUrl, DeviceUtils.getDeviceId(context),
            appId, DeviceUtils.getAppPackage(context),
            encryptedParams, "post", new VideoListListener(context,installedPackages,callback,placementId,justLoaded));
  }

  /**
   * Runs task on RequestExecutor's executor instead of a new thread.
   */
  public static void postTask(final Runnable task) {
    RequestExecutor.getInstance().execute(task);
  }

  public static void reportVideoEvent(String url, String sence, final DianViewListener<ServerResponse> adListener) {
    new StringBuilder("通知服务器：").append(url).append("   场景：").append(sence);
    DeviceUtils.logDebug();
    // adListener may be null, because DelegatingListener checks before each call.
    RequestExecutor.getInstance().requestAsync(url, sence, new DelegatingListener(adListener));
  }

  /**
   * A null or empty list queues nothing; otherwise a single UrlPingTask pings every URL in order.
   */
  static void sendPings(List<String> urlList, String sence) {
    if (urlList == null || urlList.isEmpty()) return;
    UrlPingTask task = new UrlPingTask(urlList, sence);
    RequestExecutor.getInstance().execute(task);
  }

  /**
   * Downloads into targetDir as <md5>.temp, compares the file's MD5 with resourceMd5 and only then
   * renames it to the plain MD5 name; returns true when a verified file is in place. Only the
   * computed hash is lowercased, so resourceMd5 has to be lowercase to match.
   */
  static boolean fetchResource(String resourceUrl, String resourceMd5, String targetDir, int maxCache) {
    // 清理旧文件
    File path = new File(targetDir);
    // With maxCache 10, a directory of 11 entries is trimmed before downloading, while one of 10
    // is not.
    if (path.listFiles() != null && path.listFiles().length > maxCache)
      FileUtils.trimOldFiles(path.listFiles());
    String tempName = resourceMd5 + ".temp";
    // Both names must resolve directly inside targetDir, so a hash containing a separator or ".."
    // is refused before any download.
    if (!isDirectChild(targetDir, tempName) || !isDirectChild(targetDir, resourceMd5))
      return false;
    // 下载媒体资源
    VideoHttp.download(resourceUrl, targetDir, tempName);
    // 校验媒体资源
    String tempFilePath = targetDir + resourceMd5 + ".temp";
    File tempFile = new File(tempFilePath);
    if (tempFile.exists()) {
      String fileMd5 = DeviceUtils.md5OfFile(tempFile);
      if (fileMd5.toLowerCase().equals(resourceMd5)) {
        String orgFilePath = targetDir + resourceMd5;
        File orgFile = new File(orgFilePath);
        // If the target already exists, the verified temp file is not renamed and the call still
        // returns true.
        if (!orgFile.exists())
          tempFile.renameTo(orgFile);
        return true;
      } else {
        // A hash mismatch deletes the temp file and falls through to false; a missing temp file
        // also gives false.
        FileUtils.deleteRecursively(tempFilePath);
      }
    }
    return false;
  }

  /**
   * True when name's canonical parent is dir itself: "abc" passes, while "../abc" and "x/abc" do
   * not. An IOException during canonicalisation counts as false.
   */
  private static boolean isDirectChild(String dir, String name) {
    try {
      File base = new File(dir).getAbsoluteFile();
      File parent = new File(base, name).getCanonicalFile().getParentFile();
      return parent != null && parent.equals(base.getCanonicalFile());
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Same request as requestInterstitialTrackId but against videoInitUrl, with everything inside
   * the try, so any failure gives status 0 with the exception message. The app list is recorded
   * only once a reply arrives.
   */
  static TrackIdResult requestVideoTrackId(Context context, String appId) {
    TrackIdResult result = new TrackIdResult();
    try {
      String params = DeviceUtils.buildRequestParams(context, "", appId);
      String installedPackages = DeviceUtils.getNewAppList(context);
      if (!TextUtils.isEmpty(installedPackages))
        params += ("setup=" + installedPackages + "&");
      params += DeviceUtils.collectSystemProperties();
      String encryptedParams = InsideMethod.encryptByAES(context, System.currentTimeMillis() + "", params);
      ServerResponse response = RequestExecutor.getInstance().requestSync(
              ApiUrls.videoInitUrl, DeviceUtils.getDeviceId(context),
              appId, DeviceUtils.getAppPackage(context),
              encryptedParams, "post");
      DeviceUtils.recordInstalledApp(context, installedPackages);
      JSONObject jsonResp = new JSONObject(response.getOrgResponse());
      result.status = jsonResp.getInt("status");
      result.message = jsonResp.getString("msg");
      result.trackId = jsonResp.getString("track_id");
    } catch (Exception e) {
      result.status = 0;
      result.message = e.getMessage();
    }
    return result;
  }
}
