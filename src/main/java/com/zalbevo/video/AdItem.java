/*
 * Holds one campaign's fields, set one by one and read by DianViewActivity to play the video, send
 * tracking and act on a tap.
 */
package com.zalbevo.video;

import java.util.List;

/**
 * One video campaign of the list. The name is the video's md5 and the cached file's name.
 */
final class AdItem {
	/**
	 * The list this campaign belongs to, fixed at construction.
	 */
	final AdResponse response;
	private String campaignId;
	private String adId;
	/**
	 * DianViewActivity looks for the cached video as this name lower-cased plus ".mp4".
	 */
	private String name;
	private String text;
	private boolean cacheVideo;
	/**
	 * Also the stream DianViewActivity plays when no cached file exists.
	 */
	private String videoUrl;
	private String videoMd5;
	/** 广告动作：0：下载，1：打开网页，2：打开浏览器 */
	private int adAction;
	private String iconUrl;
	/**
	 * Sent as the "md5" extra of the download broadcast, with packageName as "pack_name".
	 */
	private String packageMd5;
	private String packageName;
	private String clickUrl;
	/**
	 * Passed with the download broadcast of action 0.
	 */
	private String scheme;
	private String impUrl;
	private boolean endcardPreload;
	/**
	 * Tracking URL lists stay null until set; impression and video-start lists are pinged when
	 * playback starts, video-finish at its end, click on a tap.
	 */
	private List<String> impTrackUrls;
	private List<String> clickTrackUrls;
	private List<String> installTrackUrls;
	private List<String> notifyTrackUrls;
	private List<String> videoStartTrackUrls;
	private List<String> videoFinishTrackUrls;
	/**
	 * Left as given until applyAdType maps it.
	 */
	private String adType;
	private int bonus;

	AdItem(AdResponse response) {
		this.response = response;
	}

	/**
	 * Sent with the show and skip reports and the download broadcast.
	 */
	final void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
	}

	final String getCampaignId() {
		return campaignId;
	}

	final void setAdId(String adId) {
		this.adId = adId;
	}

	/**
	 * DianViewActivity matches the "ad_id" extra against this to pick the campaign; with
	 * duplicates the last one wins.
	 */
	final String getAdId() {
		return adId;
	}

	final void setName(String name) {
		this.name = name;
	}

	final String getName() {
		return name;
	}

	final void setText(String text) {
		this.text = text;
	}

	final void setCacheVideo(boolean cacheVideo) {
		this.cacheVideo = cacheVideo;
	}

	/** cache_video == 1: the video may be downloaded ahead. */
	final boolean isDownloadable() {
		return cacheVideo;
	}

	final void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	final String getVideoUrl() {
		return videoUrl;
	}

	final void setVideoMd5(String videoMd5) {
		this.videoMd5 = videoMd5;
	}

	final void setAdAction(int adAction) {
		this.adAction = adAction;
	}

	/**
	 * In DianViewActivity.click, 0 sends the download broadcast, 1 opens the in-app page and
	 * anything else the browser.
	 */
	final int getAdAction() {
		return adAction;
	}

	final void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	final void setPackageMd5(String packageMd5) {
		this.packageMd5 = packageMd5;
	}

	final String getPackageMd5() {
		return packageMd5;
	}

	final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	final String getPackageName() {
		return packageName;
	}

	final void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	/** The click target; for a download ad (action 0) it is the APK. */
	final String getClickUrl() {
		return clickUrl;
	}

	final void setScheme(String scheme) {
		this.scheme = scheme;
	}

	final String getScheme() {
		return scheme;
	}

	final void setImpUrl(String impUrl) {
		this.impUrl = impUrl;
	}

	final void setEndcardPreload(boolean endcardPreload) {
		this.endcardPreload = endcardPreload;
	}

	final void setImpTrackUrls(List<String> urls) {
		this.impTrackUrls = urls;
	}

	final List<String> getImpTrackUrls() {
		return impTrackUrls;
	}

	final void setClickTrackUrls(List<String> urls) {
		this.clickTrackUrls = urls;
	}

	final List<String> getClickTrackUrls() {
		return clickTrackUrls;
	}

	final void setInstallTrackUrls(List<String> urls) {
		this.installTrackUrls = urls;
	}

	final void setNotifyTrackUrls(List<String> urls) {
		this.notifyTrackUrls = urls;
	}

	final void setVideoStartTrackUrls(List<String> urls) {
		this.videoStartTrackUrls = urls;
	}

	final List<String> getVideoStartTrackUrls() {
		return videoStartTrackUrls;
	}

	final void setVideoFinishTrackUrls(List<String> urls) {
		this.videoFinishTrackUrls = urls;
	}

	final List<String> getVideoFinishTrackUrls() {
		return videoFinishTrackUrls;
	}

	final void setAdType(String adType) {
		this.adType = adType;
	}

	final String getAdType() {
		return adType;
	}

	/** Types other than "1" (plain video) are read as "0". */
	final void applyAdType() {
		// null and "0" also end as "0"; "2" becomes "0" and "1" stays.
		if (!"1".equals(adType)) {
			adType = "0";
		}
	}

	final void setBonus(int bonus) {
		this.bonus = bonus;
	}
}
