/*
 * Holds one media slot's display, link and reporting settings as a mutable bean, filled either by
 * the full constructor or field by field through setters. Tags and options are kept as string
 * arrays, but they can also be read and written as comma-joined text. That lets a caller store
 * each list as one string and restore it later.
 */
package com.zenrimex.android.sdk.ads.selfmedia.model;

/**
 * 媒体配置数据
 */
public final class MediaConfig {

    /** 媒体ID */
    private String slotId;
    /** 媒体名称 */
    private String slotName;
    /** 优先级 */
    private int priority;
    /** Url */
    private String imageUrl;
    /** 链接URL */
    private String linkUrl;
    /** 应用包名 */
    private String packageName;
    /** 应用标题 */
    private String title;
    /** 应用描述 */
    private String description;
    /** 图标URL */
    private String iconUrl;
    /** 点击后的URL地址 */
    private String clickUrl;
    /** 分享URL */
    private String shareUrl;
    /** 上报URL */
    private String reportUrl;
    /** 标签 */
    private String[] tags;
    /** 选项 */
    private String[] options;
    /** 状态 */
    private int status;
    /** 附加信息 */
    private String extraInfo;

    public MediaConfig() {
        super();
    }

    /**
     * Stores the given arrays by reference, so later changes to the caller's arrays show through
     * getTags and getOptions. Priority is not among the parameters and stays 0 until setPriority
     * is called.
     */
    public MediaConfig(String slotId, String slotName, String imageUrl, String linkUrl, String packageName,
            String title, String description, String iconUrl, String clickUrl, String shareUrl, String reportUrl,
            int status, String extraInfo, String[] tags, String[] options) {
        super();
        this.slotId = slotId;
        this.slotName = slotName;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
        this.packageName = packageName;
        this.title = title;
        this.description = description;
        this.iconUrl = iconUrl;
        this.clickUrl = clickUrl;
        this.shareUrl = shareUrl;
        this.reportUrl = reportUrl;
        this.status = status;
        this.extraInfo = extraInfo;
        this.tags = tags;
        this.options = options;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSlotName() {
        return slotName;
    }

    public void setSlotName(String slotName) {
        this.slotName = slotName;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public String[] getTags() {
        return tags;
    }

    /**
     * Builds the text by putting a comma before every tag and then cutting the first character;
     * for tags {"a","b"} the builder holds ",a,b" and the result is "a,b". A null tags array
     * throws inside the try and, like an empty array, yields "". A null element is appended as the
     * text "null".
     */
    public String getTagsText() {
        try {
            if (tags.length != 0) {
                StringBuilder builder = new StringBuilder();
                for (String tag : tags) {
                    builder.append("," + tag);
                }
                return builder.toString().substring(1, builder.toString().length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * An empty string leaves the current tags untouched. A null argument throws inside the try, is
     * logged and also leaves them untouched. String.split drops trailing empty pieces, so "a,,b,"
     * becomes {"a","","b"}. A tag that itself contained a comma comes back as two tags after a
     * round trip through getTagsText.
     */
    public void setTagsText(String tagsString) {
        try {
            if (tagsString.length() > 0) {
                this.tags = tagsString.split(",");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String[] getOptions() {
        return options;
    }

    /**
     * Same join as getTagsText applied to options: {"x","y","z"} gives "x,y,z", and a null or
     * empty options array gives "".
     */
    public String getOptionsText() {
        try {
            if (options.length != 0) {
                StringBuilder builder = new StringBuilder();
                for (String tag : options) {
                    builder.append("," + tag);
                }
                return builder.toString().substring(1, builder.toString().length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Mirrors setTagsText: empty or null input keeps the previous options, and any other text is
     * split on commas with trailing empty pieces dropped.
     */
    public void setOptionsText(String optionsString) {
        try {
            if (optionsString.length() > 0) {
                this.options = optionsString.split(",");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
