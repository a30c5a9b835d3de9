/*
 * Plain data holder for one interstitial ad. VideoConfigParser.parseCacheConfig fills it, and the
 * dialog's show, page and touch code read it.
 */
package com.zalbevo.video;

import java.util.List;

final class Campaign {
    String campaignId;
    String campaignName;
	String adId;
    /** 点击转换后跳转链接 */
    String clickUrl;
    /** 广告动作：1：打开网页，2：打开浏览器 */
    int adAction;
    /** 包名md5值 */
    String packageMd5;
    /** 包名 */
    String packageName;
    /** 宽图地址 */
    String landscapeImageUrl;
    /** 长图地址 */
    String portraitImageUrl;
    /** 宽图MD5 */
    String landscapeImageMd5;
    /** 长图MD5 */
    String portraitImageMd5;
    /**
     * Empty string, not null, when the JSON has no scheme key.
     */
    String scheme;
    /** 窗口类型 */
    int windowType;
    /** 点击上报地址 */
    List<String> clickTrackUrls;
    /** 展示上报地址 */
    List<String> impressionTrackUrls;
}
