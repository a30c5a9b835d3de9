package com.zalbevo.video;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

final class RequestExecutor {

	private Executor executor;

	private static RequestExecutor instance;

	private RequestExecutor() {
		executor = Executors.newFixedThreadPool(3);
	}

	public static synchronized RequestExecutor getInstance() {
		if (instance == null) {
			instance = new RequestExecutor();
		}
		return instance;
	}

	public static VideoCommon requestSync(String url, String data, String contentType, String traceId, String appId, String method) {
		try {
			final VideoCommon responseBean = new VideoCommon();
			if (!method.equals("get")) {
				if (method.equals("post")) {
					return VideoHttp.post(url, data, contentType, traceId, appId);
				}
			}
			return responseBean;
		} catch (VideoCommon error) {
			return error;
		}
	}

	public final void requestAsync(String url, String data, DianViewListener listener) {
		executor.execute(new AsyncRequestTask(this, url, data, listener));
	}

	public final void execute(Runnable runnable) {
		executor.execute(runnable);
	}

	public final void requestAsyncWithParams(String traceId, String appId, String contentType, String data, String url, String method, DianViewListener listener) {
		executor.execute(new ParamRequestTask(this, method, traceId, url, appId, contentType, data, listener));
	}
}
