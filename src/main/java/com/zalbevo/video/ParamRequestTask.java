/*
 * Runnable for the request queue. It makes one blocking call to RequestExecutor.requestSync and
 * routes the resulting ServerResponse to the listener according to its code.
 */
package com.zalbevo.video;

/**
 * POST of the encoded body to url with the device, app and package headers; the answer goes to the
 * listener, a failed request (code -1) to onVideoError.
 */
final class ParamRequestTask implements Runnable {
	final RequestExecutor executor;
	final String method;
	final String url;
	final String body;
	final String deviceId;
	final String appId;
	final String packageName;
	final DianViewListener listener;

	ParamRequestTask(RequestExecutor executor, String method, String url, String body, String deviceId, String appId, String packageName, DianViewListener listener) {
		this.executor = executor;
		this.method = method;
		this.url = url;
		this.body = body;
		this.deviceId = deviceId;
		this.appId = appId;
		this.packageName = packageName;
		this.listener = listener;
	}

	@SuppressWarnings("unchecked")
	public final void run() {
		ServerResponse response = RequestExecutor.requestSync(url, deviceId, appId, packageName, body, method);
		// Without a listener the request still runs, but its result is dropped.
		if (listener == null) return;
		// Only -1 counts as failure. An HTTP error such as 404 or 500 still goes to onComplete, so
		// listeners must check the code themselves.
		if (response.getCode() == -1) {
			listener.onVideoError(response);
		} else {
			listener.onComplete(response);
		}
	}
}
