/*
 * Interstitial lifecycle callbacks: ready, shown, clicked, dismissed, or failed with a message.
 */
package com.zalbevo.video;

/**
 * 插页广告监听器
 */
public interface InterstitialAdListener {
	void onAdReady();

	void onAdPresent();

	void onAdClick();

	void onAdDismissed();

	void onAdFailed(String message);
}
