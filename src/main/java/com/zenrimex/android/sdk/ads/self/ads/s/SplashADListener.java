/*
 * Callbacks the host implements for splash show, click, close and failure.
 */
package com.zenrimex.android.sdk.ads.self.ads.s;

/**
 * 说明 开屏流量方接口
 */
public interface SplashADListener {

	public void onSplashShow();

	public void onSplashClick();

	public void onSplashClose();

	public void onSplashFailed(String failedMes);

}
