/*
 * Load callbacks that VideoAdHandler calls on its looper: loading, loaded, or an error with a code
 * and message.
 */
package com.zalbevo.video;

/**
 * 视频广告加载监听器
 */
public interface VideoAdListener {
	void onVideoLoading();

	void onVideoLoaded();

	void onVideoLoadError(int code, String errorMsg);
}
