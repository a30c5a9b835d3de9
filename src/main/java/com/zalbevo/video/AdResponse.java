/*
 * Plain holder filled by setters; hasAds treats status 1 with a non-empty item list as an answer
 * with ads.
 */
package com.zalbevo.video;

import java.util.List;

/**
 * The video list answer as VideoConfigParser reads it: status, the conf switches and the
 * campaigns. A failed answer keeps its msg as the message.
 */
final class AdResponse {
	/**
	 * 1 is success to hasAds; other values count as failure.
	 */
	private int status;
	/** allow_4g_preload */
	private boolean allow4gPreload;
	/** allow_4g_play */
	private boolean allow4gPlay;
	/** max_cache_video_num */
	private int maxCacheVideoNum;
	/** canshow_timeinterval (seconds) */
	private int canShowInterval;
	private String message;
	/**
	 * Null or empty means no ads, even with status 1.
	 */
	private List<AdItem> items;

	final void setStatus(int status) {
		this.status = status;
	}

	final int getStatus() {
		return status;
	}

	final void setAllow4gPreload(boolean allow4gPreload) {
		this.allow4gPreload = allow4gPreload;
	}

	final boolean isAllow4gPreload() {
		return allow4gPreload;
	}

	final void setAllow4gPlay(boolean allow4gPlay) {
		this.allow4gPlay = allow4gPlay;
	}

	final boolean isAllow4gPlay() {
		return allow4gPlay;
	}

	final void setMaxCacheVideoNum(int maxCacheVideoNum) {
		this.maxCacheVideoNum = maxCacheVideoNum;
	}

	final int getMaxCacheVideoNum() {
		return maxCacheVideoNum;
	}

	final void setCanShowInterval(int canShowInterval) {
		this.canShowInterval = canShowInterval;
	}

	final int getCanShowInterval() {
		return canShowInterval;
	}

	final void setMessage(String message) {
		this.message = message;
	}

	final String getMessage() {
		return message;
	}

	final void setItems(List<AdItem> items) {
		this.items = items;
	}

	/**
	 * Returns the stored list itself, so a caller's changes are seen by every holder of this
	 * response.
	 */
	final List<AdItem> getItems() {
		return items;
	}
}
