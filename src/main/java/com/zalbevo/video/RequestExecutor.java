/*
 * Runs ad network requests. A lazily created singleton owns a pool of three threads that runs task
 * objects asynchronously, while requestSync sends on the caller's thread.
 */
package com.zalbevo.video;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

final class RequestExecutor {

	private Executor executor;

	private static RequestExecutor instance;

	private RequestExecutor() {
		// At most three tasks run at once; further ones wait in the pool's queue.
		executor = Executors.newFixedThreadPool(3);
	}

	/**
	 * Synchronized, so concurrent first calls create only one instance and one thread pool.
	 */
	public static synchronized RequestExecutor getInstance() {
		if (instance == null) {
			instance = new RequestExecutor();
		}
		return instance;
	}

	/**
	 * Only the method string "post" sends anything; any other value returns a new, empty
	 * ServerResponse. A thrown ServerResponse is returned as the result, while a null method
	 * raises an uncaught NullPointerException.
	 */
	public static ServerResponse requestSync(String url, String deviceId, String appId, String packageName, String body, String method) {
		try {
			final ServerResponse responseBean = new ServerResponse();
			if (!method.equals("get")) {
				if (method.equals("post")) {
					return VideoHttp.post(url, deviceId, appId, packageName, body);
				}
			}
			return responseBean;
		} catch (ServerResponse error) {
			return error;
		}
	}

	public final void requestAsync(String url, String sence, DianViewListener listener) {
		executor.execute(new AsyncRequestTask(this, url, sence, listener));
	}

	public final void execute(Runnable runnable) {
		executor.execute(runnable);
	}

	public final void requestAsyncWithParams(String url, String deviceId, String appId, String packageName, String body, String method, DianViewListener listener) {
		executor.execute(new ParamRequestTask(this, method, url, body, deviceId, appId, packageName, listener));
	}
}
