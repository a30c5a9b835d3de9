/*
 * Callbacks reporting an ad's course: preload answer, video download with progress, show, playback
 * end, video or web clicks, close, and two kinds of failure.
 */
package com.pelnotra.tgsdklib;

/**
 * Events of TGADSDK, all delivered on the main thread.
 */
public interface TGADSDKListener
{
	// The adx answered with creatives.
	void preloadSuccess();

	void adWillLoad();

	void adIsLoading(double progress);

	// A video is downloaded and can be shown.
	void adDidLoad();

	void adWillShow();

	void adVideoCompleted();

	void videoDidClick();

	void webDidClick();

	void adDidClosed();

	// The adx request or a video download failed.
	void dataError(String error);

	// Playback failed.
	void adError(String error);
}
