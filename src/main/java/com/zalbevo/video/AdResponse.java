package com.zalbevo.video;

import java.util.List;

/**
 * The video list answer as VideoConfigParser reads it: status, the conf switches and the
 * campaigns. A failed answer keeps its message in url.
 */
final class AdResponse {
	private int status;
	/** allow_4g_preload */
	private boolean ready;
	/** allow_4g_play */
	private boolean closed;
	/** max_cache_video_num */
	private int index;
	/** canshow_timeinterval (seconds) */
	private int count;
	private String url;
	private List<AdItem> items;

	final void setStatus(int status) {
		this.status = status;
	}

	final int getStatus() {
		return status;
	}

	final void setReady(boolean ready) {
		this.ready = ready;
	}

	final boolean isReady() {
		return ready;
	}

	final void setClosed(boolean closed) {
		this.closed = closed;
	}

	final boolean isClosed() {
		return closed;
	}

	final void setIndex(int index) {
		this.index = index;
	}

	final int getIndex() {
		return index;
	}

	final void setCount(int count) {
		this.count = count;
	}

	final int getCount() {
		return count;
	}

	final void setUrl(String url) {
		this.url = url;
	}

	final String getUrl() {
		return url;
	}

	final void setItems(List<AdItem> items) {
		this.items = items;
	}

	final List<AdItem> getItems() {
		return items;
	}
}
