/*
 * Play callbacks: begin, skip, completion, error with code and message, reward granted or refused,
 * and close.
 */
package com.zalbevo.video;

/**
 * 视频广告播放监听器，由 DianViewAdManager.dispatchPlayState 回调
 */
public interface VideoAdPlayListener {
	void onVideoPlayBegin();

	void onVideoPlaySkip();

	void onVideoPlayComplete();

	void onVideoPlayError(int code, String errorMsg);

	void onVideoPlayAwardSuccess();

	void onVideoPlayAwardFail();

	void onVideoPlayClose();
}
