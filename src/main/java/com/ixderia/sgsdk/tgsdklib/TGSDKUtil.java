/*
 * Static helpers. Logging uses the tag "TGSDK", with debug output gated by TGSDK's debug flag. The
 * cache folder sits under the app's cache directory.
 */
package com.ixderia.sgsdk.tgsdklib;

import android.util.Log;

import java.io.File;

public class TGSDKUtil {

	/**
	 * Logged only in debug mode (TGSDK.setDebugModel).
	 */
	public static void debug(String msg) {
		if (TGSDK.debugModel) {
			Log.d("TGSDK", msg);
		}
	}

	public static void warning(String msg) {
		Log.w("TGSDK", msg);
	}

	/**
	 * The SDK's file cache (CP images): <app cache dir>/tgsdk, created when missing.
	 */
	public static String localCachePath() {
		// Needs TGSDK to be initialized, since getInstance is null before that.
		File dir = new File(TGSDK.getInstance().getCacheDir(), "tgsdk");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * Deletes the files of localCachePath().
	 */
	public static void cleanTGSDKCache() {
		File[] files = new File(localCachePath()).listFiles();
		if (null == files) {
			return;
		}
		// Only plain files are deleted; subfolders and their contents stay.
		for (File file : files) {
			if (file.isFile()) {
				file.delete();
			}
		}
	}

	/**
	 * The crash reporter (Bugly) is not part of this app; the caught exception is logged.
	 */
	public static void postCatchedExceptionToBugly(Throwable e) {
		// The message and stack trace go to the warning log; nothing else is done with the
		// exception.
		Log.w("TGSDK", "Caught : " + e.getMessage(), e);
	}
}
