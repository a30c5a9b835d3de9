/*
 * Carries one served ad between request, caching and display code: its markup, identity, cached
 * video details, layout flags and the URL lists to hit at stages such as impression, play, click,
 * close, download and completion. Plain values pass in and out unchanged through getter and setter
 * pairs. Each URL list is written as JSON array text by a setter and turned into a fresh String[]
 * only when its getter is read, so bad text is found at read time, not when stored. It implements
 * Serializable, so every field must stay serializable; all current ones are strings, ints or a
 * boolean.
 */
package com.zenrimex.android.sdk.ads.selfmedia.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 媒体数据
 */
public final class MediaInfo implements Serializable {

    /** 是否有效 */
    private boolean valid;
    /** The ad page's markup */
    private String html;
    /** The ad's name */
    private String adName;
    /** 包名 */
    private String packageName;
    /** The cached video file */
    private String videoPath;
    /** The ad request's id */
    private String requestId;
    /** The video's length in seconds */
    private int duration;
    /** The request's back-data */
    private String requestBackData;
    /** The ad's id */
    private String adId;
    /** 点击后的URL地址 */
    private String clickUrl;
    /** The exposure trackers' json array */
    private String exposureTracksJson;
    /** 点击链接数组的json */
    private String clickTracksJson;
    /** 类型 */
    private int type;
    /** 广告位 */
    private String adPosition;
    /** 展现格式 */
    private String format;
    /** 展现时间 */
    private int showTime;
    private String sign;
    /** 上报URL */
    private String reportUrl;
    /**
     * Each *UrlsJson field holds the text of a JSON array; the matching getter parses it again on
     * every call and nothing is cached. A field never set reads as an empty array.
     */
    private String playUrlsJson;
    private String impressionUrlsJson;
    private String closeTracksJson;
    private String exposureUrlsJson;
    private String closeUrlsJson;
    private String downloadUrlsJson;
    private String completeTracksJson;
    private String openUrlsJson;
    private String downloadTracksJson;
    private String replayUrlsJson;
    /** 0 landscape, 1 portrait */
    private int orientation;
    /** 1 when the video shows a download button */
    private int downloadButton;

    /**
     * Sets valid to false explicitly, which is also the field default; a fresh instance counts as
     * invalid until setValid(true) is called.
     */
    public MediaInfo() {
        super();
        valid = false;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    /**
     * Parses the stored text on each call: for ["u1","u2"] it returns {"u1","u2"}, and an unset
     * field is read as "[]", giving an empty array. The result array is sized before the loop. If
     * the text is not a JSON array, or getString fails on any element, the partly filled array is
     * dropped and the catch returns an empty one, so elements that did parse are lost too.
     */
    public String[] getImpressionUrls() {
        try {
            JSONArray array = new JSONArray(impressionUrlsJson == null ? "[]" : impressionUrlsJson);
            String[] urls = new String[array.length()];
            for (int i = 0; i < urls.length; i++) {
                String url = array.getString(i);
                urls[i] = url;
            }
            return urls;
        } catch (JSONException e) {
            e.printStackTrace();
            return new String[] {};
        }
    }

    /**
     * Stores the text as given with no validation; a value that is not a JSON array is only
     * noticed later, when getImpressionUrls returns an empty array.
     */
    public void setImpressionUrlsJson(String impressionUrlsJson) {
        this.impressionUrlsJson = impressionUrlsJson;
    }

    /**
     * Same parse as getImpressionUrls, applied to the close trackers, and it also logs a parse
     * failure.
     */
    public String[] getCloseTracks() {
        try {
            JSONArray array = new JSONArray(closeTracksJson == null ? "[]" : closeTracksJson);
            String[] urls = new String[array.length()];
            for (int i = 0; i < urls.length; i++) {
                String url = array.getString(i);
                urls[i] = url;
            }
            return urls;
        } catch (JSONException e) {
            e.printStackTrace();
            return new String[] {};
        }
    }

    public void setCloseTracksJson(String closeTracksJson) {
        this.closeTracksJson = closeTracksJson;
    }

    /**
     * Same parse as getImpressionUrls, but a JSONException is swallowed without a stack trace, so
     * malformed exposure text and an unset field both look like an empty list to the caller.
     */
    public String[] getExposureUrls() {
        try {
            JSONArray array = new JSONArray(exposureUrlsJson == null ? "[]" : exposureUrlsJson);
            String[] urls = new String[array.length()];
            for (int i = 0; i < urls.length; i++) {
                String url = array.getString(i);
                urls[i] = url;
            }
            return urls;
        } catch (JSONException e) {
            return new String[] {};
        }
    }

    public void setExposureUrlsJson(String exposureUrlsJson) {
        this.exposureUrlsJson = exposureUrlsJson;
    }

    /**
     * Parses the close URLs silently; this list is held apart from the close trackers returned by
     * getCloseTracks, which log their failures.
     */
    public String[] getCloseUrls() {
        try {
            JSONArray array = new JSONArray(closeUrlsJson == null ? "[]" : closeUrlsJson);
            String[] urls = new String[array.length()];
            for (int i = 0; i < urls.length; i++) {
                String url = array.getString(i);
                urls[i] = url;
            }
            return urls;
        } catch (JSONException e) {
            return new String[] {};
        }
    }

    public void setCloseUrlsJson(String closeUrlsJson) {
        this.closeUrlsJson = closeUrlsJson;
    }

    /**
     * Download URLs parse silently from their own field; getDownloadTracks reads a different field
     * and logs its failures.
     */
    public String[] getDownloadUrls() {
        try {
            JSONArray array = new JSONArray(downloadUrlsJson == null ? "[]" : downloadUrlsJson);
            String[] urls = new String[array.length()];
            for (int i = 0; i < urls.length; i++) {
                String url = array.getString(i);
                urls[i] = url;
            }
            return urls;
        } catch (JSONException e) {
            return new String[] {};
        }
    }

    public void setDownloadUrlsJson(String downloadUrlsJson) {
        this.downloadUrlsJson = downloadUrlsJson;
    }

    /**
     * Returns the completion trackers by the same silent parse, so a caller cannot tell an unset
     * list from an unreadable one.
     */
    public String[] getCompleteTracks() {
        try {
            JSONArray array = new JSONArray(completeTracksJson == null ? "[]" : completeTracksJson);
            String[] urls = new String[array.length()];
            for (int i = 0; i < urls.length; i++) {
                String url = array.getString(i);
                urls[i] = url;
            }
            return urls;
        } catch (JSONException e) {
            return new String[] {};
        }
    }

    public void setCompleteTracksJson(String completeTracksJson) {
        this.completeTracksJson = completeTracksJson;
    }

    /**
     * Open URLs follow the same silent parse. Each call builds a new array, so a caller may modify
     * the result without affecting this object.
     */
    public String[] getOpenUrls() {
        try {
            JSONArray array = new JSONArray(openUrlsJson == null ? "[]" : openUrlsJson);
            String[] urls = new String[array.length()];
            for (int i = 0; i < urls.length; i++) {
                String url = array.getString(i);
                urls[i] = url;
            }
            return urls;
        } catch (JSONException e) {
            return new String[] {};
        }
    }

    public void setOpenUrlsJson(String openUrlsJson) {
        this.openUrlsJson = openUrlsJson;
    }

    /**
     * Parses the download trackers the same way and logs failures, unlike getDownloadUrls, which
     * parses its own separate field silently.
     */
    public String[] getDownloadTracks() {
        try {
            JSONArray array = new JSONArray(downloadTracksJson == null ? "[]" : downloadTracksJson);
            String[] urls = new String[array.length()];
            for (int i = 0; i < urls.length; i++) {
                String url = array.getString(i);
                urls[i] = url;
            }
            return urls;
        } catch (JSONException e) {
            e.printStackTrace();
            return new String[] {};
        }
    }

    public void setDownloadTracksJson(String downloadTracksJson) {
        this.downloadTracksJson = downloadTracksJson;
    }

    /**
     * Play and replay lists are separate fields, each parsed on its own with failures logged;
     * setting one never fills the other.
     */
    public String[] getPlayUrls() {
        try {
            JSONArray array = new JSONArray(playUrlsJson == null ? "[]" : playUrlsJson);
            String[] urls = new String[array.length()];
            for (int i = 0; i < urls.length; i++) {
                String url = array.getString(i);
                urls[i] = url;
            }
            return urls;
        } catch (JSONException e) {
            e.printStackTrace();
            return new String[] {};
        }
    }

    public void setPlayUrlsJson(String playUrlsJson) {
        this.playUrlsJson = playUrlsJson;
    }

    /**
     * Returns an empty array rather than null even on failure, as every list getter here does, so
     * callers can loop over the result without a null check.
     */
    public String[] getReplayUrls() {
        try {
            JSONArray array = new JSONArray(replayUrlsJson == null ? "[]" : replayUrlsJson);
            String[] urls = new String[array.length()];
            for (int i = 0; i < urls.length; i++) {
                String url = array.getString(i);
                urls[i] = url;
            }
            return urls;
        } catch (JSONException e) {
            e.printStackTrace();
            return new String[] {};
        }
    }

    public void setReplayUrlsJson(String replayUrlsJson) {
        this.replayUrlsJson = replayUrlsJson;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestBackData() {
        return requestBackData;
    }

    public void setRequestBackData(String requestBackData) {
        this.requestBackData = requestBackData;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    /**
     * getExposureTracksJson returns the raw stored text, and this method parses it. Text that cannot be read
     * as an array of strings yields an empty array without logging.
     */
    public String[] getExposureTracks() {
        try {
            JSONArray array = new JSONArray(exposureTracksJson == null ? "[]" : exposureTracksJson);
            String[] tracks = new String[array.length()];
            for (int i = 0; i < tracks.length; i++) {
                String track = array.getString(i);
                tracks[i] = track;
            }
            return tracks;
        } catch (JSONException e) {
            return new String[] {};
        }
    }

    /**
     * Only the exposure and click tracker fields expose their raw text. The other list fields can
     * be set, but can be read back only as parsed arrays.
     */
    public String getExposureTracksJson() {
        return exposureTracksJson;
    }

    /**
     * Stored unparsed, so the same text is returned by getExposureTracksJson and parsed again by
     * getExposureTracks on each call.
     */
    public void setExposureTracksJson(String exposureTracksJson) {
        this.exposureTracksJson = exposureTracksJson;
    }

    /**
     * Same silent parse as getExposureTracks, applied to the click trackers, whose raw text
     * getClickTracksJson returns unchanged.
     */
    public String[] getClickTracks() {
        try {
            JSONArray array = new JSONArray(clickTracksJson == null ? "[]" : clickTracksJson);
            String[] tracks = new String[array.length()];
            for (int i = 0; i < tracks.length; i++) {
                String track = array.getString(i);
                tracks[i] = track;
            }
            return tracks;
        } catch (JSONException e) {
            return new String[] {};
        }
    }

    public String getClickTracksJson() {
        return clickTracksJson;
    }

    public void setClickTracksJson(String clickTracksJson) {
        this.clickTracksJson = clickTracksJson;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(String adPosition) {
        this.adPosition = adPosition;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * showTime and duration are separate ints; nothing here derives one from the other, so each
     * must be set on its own.
     */
    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    /**
     * The path is stored as given, with no check that a file exists there.
     */
    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAdName() {
        return adName;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getDownloadButton() {
        return downloadButton;
    }

    public void setDownloadButton(int downloadButton) {
        this.downloadButton = downloadButton;
    }

    public boolean getValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

}
