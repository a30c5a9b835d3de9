/*
 * Static helpers the SDK shares: device and app facts, a file md5, the common request query
 * string, and the record of installed apps already sent, kept as one comma-joined preference under
 * ApiUrls.installedAppKey. getNewAppList and recordInstalledApp work as a pair: the first lists
 * what is not yet recorded, the second adds a sent list once the server has accepted it.
 */
package com.zalbevo.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Device, app and file helpers of the SDK.
 */
final class DeviceUtils {

	/** The debug log hook the callers ring after composing a message; the SDK keeps no log. */
	static void logDebug() {
	}

	/**
	 * Whitespace-only counts as blank.
	 */
	static boolean isNotBlank(String s) {
		return s != null && s.trim().length() > 0;
	}

	static void openUrlInBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets a non-Activity context start the activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	static Drawable getAppIcon(Context context, String packageName) {
		try {
			// A package that isn't installed gives null here and 0 from getAppIconRes.
			return context.getPackageManager().getApplicationIcon(packageName);
		} catch (Exception e) {
			return null;
		}
	}

	static int getAppIconRes(Context context, String packageName) {
		try {
			return context.getPackageManager().getApplicationInfo(packageName, 0).icon;
		} catch (Exception e) {
			return 0;
		}
	}

	static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without a size, such as colors, report -1; the floor of 1 keeps createBitmap
		// from rejecting the size.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		// Bounds must be set before draw, otherwise the drawable paints into empty bounds.
		drawable.draw(canvas);
		return bitmap;
	}

	/** Lower-case hex md5 of the file's bytes; "" when it can't be read. */
	static String md5OfFile(File file) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				digest.update(buffer, 0, n);
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				// b & 0xff makes the byte unsigned so -1 prints as "ff"; 16 bytes give 32 hex
				// digits.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// Any read failure, including a missing file, gives "".
			return "";
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) {
			}
		}
	}

	static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	static int dpToPx(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Never null, so callers can encode it directly.
		return id == null ? "" : id;
	}

	static String getAppPackage(Context context) {
		return context.getPackageName();
	}

	static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Any other connection, or none, reads as not wifi.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** A video list answer with status 1 and at least one campaign. */
	static boolean hasAds(AdResponse response) {
		// A null response or null items both count as no ads.
		return response != null && response.getStatus() == 1 && response.getItems() != null
				&& !response.getItems().isEmpty();
	}

	/**
	 * The request's common parameters, each as "key=value&" (the callers append theirs after it).
	 */
	static String buildRequestParams(Context context, String placementId, String appId) {
		// Stays "" if the version lookup fails.
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		// Every value is URL-encoded; network is "mobile" for anything but wifi, including no
		// network.
		return "app_id=" + encode(appId)
				+ "&placement_id=" + encode(placementId)
				+ "&channel_id=" + encode(FileUtils.getPreference(context, "channel_id", ""))
				+ "&device_id=" + encode(getDeviceId(context))
				+ "&package_name=" + encode(context.getPackageName())
				+ "&app_version=" + encode(version)
				+ "&network=" + (isWifiConnected(context) ? "wifi" : "mobile")
				+ "&os_type=android&";
	}

	static String collectSystemProperties() {
		// Unlike buildRequestParams, this ends without "&".
		return "os_version=" + encode(Build.VERSION.RELEASE)
				+ "&sdk_int=" + Build.VERSION.SDK_INT
				+ "&brand=" + encode(Build.BRAND)
				+ "&model=" + encode(Build.MODEL)
				+ "&manufacturer=" + encode(Build.MANUFACTURER);
	}

	/**
	 * The installed (non-system) apps not yet reported to the server, comma separated; "" when none.
	 */
	static String getNewAppList(Context context) {
		Set<String> reported = reportedApps(context);
		StringBuilder list = new StringBuilder();
		try {
			List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
			for (PackageInfo info : packages) {
				// Packages with no applicationInfo are kept; system apps are skipped.
				if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
				if (reported.contains(info.packageName)) continue;
				if (list.length() > 0) list.append(',');
				list.append(info.packageName);
			}
		} catch (Exception e) {
		}
		return list.toString();
	}

	/** Remembers the apps of a list the server has received, so they are not sent again. */
	static void recordInstalledApp(Context context, String setup) {
		// Null or blank lists change nothing.
		if (!isNotBlank(setup)) return;
		Set<String> reported = reportedApps(context);
		// The set drops duplicates: saved "a,b" plus setup "b,c" stores a, b and c in HashSet
		// order, which may differ.
		reported.addAll(Arrays.asList(setup.split(",")));
		FileUtils.savePreference(context, ApiUrls.installedAppKey, TextUtils.join(",", reported));
	}

	private static Set<String> reportedApps(Context context) {
		String saved = FileUtils.getPreference(context, ApiUrls.installedAppKey, "");
		Set<String> reported = new HashSet<String>();
		// A fresh mutable set each call; nothing is cached between calls.
		if (isNotBlank(saved)) reported.addAll(Arrays.asList(saved.split(",")));
		return reported;
	}

	private static String encode(String s) {
		try {
			// Null becomes ""; UTF-8 form encoding turns a space into "+".
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
