/*
 * Callbacks report an item's progress percentage, completion, cancellation or error.
 */
package com.zalbevo.video;

public interface DownloadListener<T> {

	public void onProgress(T t, int percent);

	public void onComplete(T t);

	public void onCancel(T t);

	public void onError(T t);
}
