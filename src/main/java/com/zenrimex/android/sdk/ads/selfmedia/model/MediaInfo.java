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
    /** 标题 */
    private String title;
    /** 子标题 */
    private String subtitle;
    /** 包名 */
    private String packageName;
    /** 应用名称 */
    private String appName;
    /** 图片URL */
    private String imageUrl;
    /** 宽度 */
    private int width;
    /** 图标URL */
    private String iconUrl;
    /** 链接URL */
    private String linkUrl;
    /** 点击后的URL地址 */
    private String clickUrl;
    /** APP标签的json数组 */
    private String tagsJson;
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
    private String clickUrlsJson;
    private String exposureUrlsJson;
    private String closeUrlsJson;
    private String downloadUrlsJson;
    private String installUrlsJson;
    private String openUrlsJson;
    private String errorUrlsJson;
    private String replayUrlsJson;
    /** 延迟 */
    private int delay;
    /** 间隔时间 */
    private int interval;

    /**
     * A new instance reports getValid() as false until setValid(true) is called.
     */
    public MediaInfo() {
        super();
        valid = false;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns a new array on every call, so callers may change it. Any JSONException yields an
     * empty array, never a partial one, and prints the stack trace. The exception can come from
     * malformed text, a value that is not an array, or an unreadable element. An empty JSON array
     * "[]" gives the same result, so callers cannot tell empty from broken.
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

    public void setImpressionUrlsJson(String impressionUrlsJson) {
        this.impressionUrlsJson = impressionUrlsJson;
    }

    /**
     * Same rule as getImpressionUrls: a fresh array per call, empty on any JSONException, with the
     * trace printed.
     */
    public String[] getClickUrls() {
        try {
            JSONArray array = new JSONArray(clickUrlsJson == null ? "[]" : clickUrlsJson);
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

    public void setClickUrlsJson(String clickUrlsJson) {
        this.clickUrlsJson = clickUrlsJson;
    }

    /**
     * Same as getImpressionUrls, except that a parse failure is swallowed without printing
     * anything.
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
     * Same as getExposureUrls: an empty array on any JSONException, silently.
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
     * Same as getExposureUrls: an empty array on any JSONException, silently.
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
     * Same as getExposureUrls: an empty array on any JSONException, silently.
     */
    public String[] getInstallUrls() {
        try {
            JSONArray array = new JSONArray(installUrlsJson == null ? "[]" : installUrlsJson);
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

    public void setInstallUrlsJson(String installUrlsJson) {
        this.installUrlsJson = installUrlsJson;
    }

    /**
     * Same as getExposureUrls: an empty array on any JSONException, silently.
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
     * Same as getImpressionUrls: an empty array on any JSONException, with the trace printed.
     */
    public String[] getErrorUrls() {
        try {
            JSONArray array = new JSONArray(errorUrlsJson == null ? "[]" : errorUrlsJson);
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

    public void setErrorUrlsJson(String errorUrlsJson) {
        this.errorUrlsJson = errorUrlsJson;
    }

    /**
     * Same as getImpressionUrls: an empty array on any JSONException, with the trace printed.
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
     * Same as getImpressionUrls: an empty array on any JSONException, with the trace printed.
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    /**
     * getTagsJson returns the raw stored text, and this method parses it. Text that cannot be read
     * as an array of strings yields an empty array without logging.
     */
    public String[] getTags() {
        try {
            JSONArray array = new JSONArray(tagsJson == null ? "[]" : tagsJson);
            String[] tags = new String[array.length()];
            for (int i = 0; i < tags.length; i++) {
                String tag = array.getString(i);
                tags[i] = tag;
            }
            return tags;
        } catch (JSONException e) {
            return new String[] {};
        }
    }

    public String getTagsJson() {
        return tagsJson;
    }

    public void setTagsJson(String tagsJson) {
        this.tagsJson = tagsJson;
    }

    /**
     * getClickTracksJson returns the raw stored text, and this method parses it. A parse failure
     * yields an empty array without logging.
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

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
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

    public String getSubtitle() {
        return subtitle;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public boolean getValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

}
