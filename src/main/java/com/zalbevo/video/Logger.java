/*
 * Writes error messages to the Android log only if InterstitialAd.debug was true when this class
 * loaded.
 */
package com.zalbevo.video;

import android.util.Log;

final class Logger {
	private static final boolean debugEnabled = InterstitialAd.debug;

	static void logError(String message)
	{
	    if (debugEnabled) {
	      Log.e("DianView", message);
	    }
	 }
}
