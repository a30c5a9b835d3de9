/*
 * Called once per send, on the thread that send started.
 */
package com.zenrimex.android.sdk.ads.self.util.http;

/**
 * 请求结果回调: the reply's body, or null and the error.
 */
public interface RequestCallback {

    void onResult(String response, String error);
}
