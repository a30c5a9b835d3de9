/*
 * A Runnable that works on whatever thread runs it; VideoHttp.getWithSence either returns the
 * answer or throws it as a ServerResponse, which goes to onVideoError.
 */
package com.zalbevo.video;

/**
 * GET of url with the scene in the DJ-SENCE header; the answer goes to the listener.
 */
final class AsyncRequestTask implements Runnable {
	final RequestExecutor executor;
	final String url;
	final String sence;
	final DianViewListener listener;

	AsyncRequestTask(RequestExecutor executor, String url, String sence, DianViewListener listener) {
		this.executor = executor;
		this.url = url;
		this.sence = sence;
		this.listener = listener;
	}

	/**
	 * The listener is a raw type, hence the unchecked warning being silenced.
	 */
	@SuppressWarnings("unchecked")
	public final void run() {
		try {
			ServerResponse response = VideoHttp.getWithSence(url, sence);
			if (listener != null) listener.onComplete(response);
		} catch (ServerResponse error) {
			if (listener != null) listener.onVideoError(error);
		}
	}
}
