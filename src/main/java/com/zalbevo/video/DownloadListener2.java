package com.zalbevo.video;

public interface DownloadListener2<T> {

	public void onProgress(T t, int percent);

	public void onComplete(T t);

	public void onCancel(T t);

	public void onError(T t);
}
