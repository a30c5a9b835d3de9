/*
 * Fetches one ad over HttpURLConnection and turns the JSON reply into a MediaInfo. storeParams
 * must run before request, because request URL-encodes the stored uuid and a missing uuid makes
 * the call fail. request blocks: it downloads the reply and, when the ad has a video, the whole
 * video into the cache directory before returning. On any failure it returns null and leaves the
 * reason in error for the caller to read afterwards.
 */
package com.zenrimex.android.sdk.ads.publish;

import android.content.Context;

import com.zenrimex.android.sdk.ads.publish.enumbean.LayerErrorCode;
import com.zenrimex.android.sdk.ads.self.config.ConfigFlags;
import com.zenrimex.android.sdk.ads.selfmedia.model.MediaInfo;
import com.zenrimex.android.sdk.ads.selfmedia.util.param.AppParamUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * One ad request to the network's server (run off the main thread): GET the media-request URL with
 * appKey, uuid and format ("video" or "interstitial"). The reply is {"result":0, "initBackData":..., "ad":{...}};
 * another result is no fill. The ad goes into a MediaInfo.
 */
final class MediaRequest {

    /** Set when request() returns null. */
    LayerErrorCode error;

    /** Stores the app key and, the first time, a new device uuid, which the requests and reports send. */
    static void storeParams(Context context, String appKey) {
        // The app key is overwritten on every call. The uuid is created only once, so it stays the
        // same across runs as long as the parameter store keeps it.
        AppParamUtil.setParam(context, "media_appKey", appKey);
        if (AppParamUtil.getParam(context, "media_uuid") == null) {
            AppParamUtil.setParam(context, "media_uuid", UUID.randomUUID().toString());
        }
    }

    /**
     * error is a plain field, so one instance should serve one request; YumiInterstitial creates a
     * new one each time.
     */
    MediaInfo request(Context context, String appKey, String format) {
        try {
            // appKey and uuid are URL-encoded but format is appended as it stands. For example,
            // the appKey "a b" is sent as "a+b".
            String url = ConfigFlags.Env.getMediaRequestUrl() + "?appKey=" + URLEncoder.encode(appKey, "UTF-8")
                    + "&uuid=" + URLEncoder.encode(AppParamUtil.getParam(context, "media_uuid"), "UTF-8")
                    + "&format=" + format;
            // The reply is decoded as UTF-8. A body that is not JSON throws JSONException and ends
            // up as a network error, not as no fill.
            JSONObject reply = new JSONObject(new String(get(url), "UTF-8"));
            // A missing result counts as -1, so a reply without it is treated as no fill, like a
            // nonzero result or a missing ad object.
            if (reply.optInt("result", -1) != 0 || reply.optJSONObject("ad") == null) {
                error = LayerErrorCode.ERROR_NO_FILL;
                return null;
            }
            // initBackData is stored before the ad is parsed, so it replaces the old value even if
            // the video download below fails. It is stored as "" when absent.
            AppParamUtil.setParam(context, "media_initBackData", reply.optString("initBackData"));
            JSONObject ad = reply.getJSONObject("ad");
            MediaInfo info = new MediaInfo();
            // optString and optInt fill missing fields with "" and 0, so a partial ad still
            // produces a MediaInfo.
            info.setRequestId(ad.optString("requestId"));
            info.setAdId(ad.optString("adId"));
            info.setRequestBackData(ad.optString("backData"));
            info.setAdName(ad.optString("name"));
            info.setReportUrl(ad.optString("reportUrl"));
            // The landing page's markup, the countdown seconds, the orientation (0 landscape, 1 portrait),
            // the click action (1 download, 2 in-app page, 3 browser), the download button (1 shown).
            info.setHtml(ad.optString("html"));
            info.setDuration(ad.optInt("duration"));
            info.setOrientation(ad.optInt("orientation"));
            info.setType(ad.optInt("action"));
            info.setDownloadButton(ad.optInt("downloadButton"));
            info.setClickUrl(ad.optString("clickUrl"));
            // Tracking URLs per event, each a JSON array.
            info.setPlayUrlsJson(tracks(ad, "playTracks"));
            info.setExposureTracksJson(tracks(ad, "exposureTracks"));
            info.setClickTracksJson(tracks(ad, "clickTracks"));
            info.setCompleteTracksJson(tracks(ad, "completeTracks"));
            info.setCloseTracksJson(tracks(ad, "closeTracks"));
            info.setReplayUrlsJson(tracks(ad, "replayTracks"));
            info.setDownloadTracksJson(tracks(ad, "downloadTracks"));
            String video = ad.optString("videoUrl");
            if (video.length() > 0) {
                // The screen plays the cached file and deletes it on close.
                File file = new File(context.getCacheDir(), "zplayad_media_" + System.currentTimeMillis() + ".mp4");
                OutputStream out = new FileOutputStream(file);
                // get holds the whole video in memory before it is written. A failed download or
                // write throws, and the ad is then reported as a network error.
                out.write(get(video));
                out.close();
                info.setVideoPath(file.getAbsolutePath());
            }
            // Valid is set only after every field and the optional video are in place.
            info.setValid(true);
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            error = LayerErrorCode.ERROR_NETWORK_ERROR;
            return null;
        }
    }

    /**
     * A key that is absent or not an array becomes "[]", so every track field holds JSON array
     * text.
     */
    private static String tracks(JSONObject ad, String key) {
        JSONArray array = ad.optJSONArray(key);
        return array == null ? "[]" : array.toString();
    }

    /**
     * Blocking GET that returns the whole body. Any status other than 200 throws, with the code
     * and URL in the exception message.
     */
    private static byte[] get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // 10 s to connect and 20 s per read, so a stalled server fails the request instead of
        // holding the thread.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        // Any other 2xx, such as 204, is also treated as a failure.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new Exception("HTTP " + conn.getResponseCode() + " for " + url);
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // Copies chunks into memory until read signals the end of the stream.
        while ((n = in.read(buf)) > 0) {
            data.write(buf, 0, n);
        }
        in.close();
        conn.disconnect();
        return data.toByteArray();
    }
}
