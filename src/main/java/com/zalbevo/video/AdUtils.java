/*
 * Small static checks of the SDK: text, network, manifest permissions, list validity, and dip
 * conversion.
 */
package com.zalbevo.video;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class AdUtils {

	static boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}

	static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No connectivity service or no active network both give false.
		return info != null && info.isConnected();
	}

	/**
	 * The permissions the SDK needs in the host's manifest; null when all are there, otherwise a
	 * message naming the missing ones.
	 */
	static String checkPermissions(Context context) {
		String[] needed = {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE"};
		StringBuilder missing = new StringBuilder();
		PackageManager pm = context.getPackageManager();
		for (String permission : needed) {
			if (pm.checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				// Each missing name gets a leading space, so with only INTERNET missing the result
				// is "Missing permissions in AndroidManifest.xml: android.permission.INTERNET".
				missing.append(' ').append(permission);
			}
		}
		return missing.length() == 0 ? null : "Missing permissions in AndroidManifest.xml:" + missing;
	}

	/** A parsed list with status 1 and at least one ad. */
	static boolean isValid(AdResponse response) {
		return DeviceUtils.hasAds(response);
	}

	static int dipToPx(Context context, float dip) {
		// Rounds half up: 5 dip at density 1.5 gives 7.5 + 0.5 = 8.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
