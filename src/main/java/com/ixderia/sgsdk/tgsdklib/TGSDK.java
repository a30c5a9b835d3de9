/*
 * Keeps one instance, created from the application context on the first initialize; later calls
 * reuse it and overwrite its ids. The static ad and lifecycle calls are null-guarded forwards to
 * TGSDKAD's instance, so calls made before setup are dropped without any error. Counters go out as
 * PendingRequests that share one callback. On success that callback sends the next queued counter,
 * and on failure it hands the request to CounterQueue.add.
 */
package com.ixderia.sgsdk.tgsdklib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.counter.CounterQueue;
import com.ixderia.sgsdk.tgsdklib.request.BaseRequest;
import com.ixderia.sgsdk.tgsdklib.request.PendingRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * The SDK's facade. initialize loads the settings file (assets/sgpromo.properties, read by
 * getSDKConfig), fills the app's ids, sets up CounterQueue and TGSDKAD; the static ad and lifecycle
 * calls go to TGSDKAD and do nothing before that.
 */
public class TGSDK {
	private static TGSDK instance = null;
	/**
	 * Static, so the loaded keys outlive initialize; Properties.load adds keys and does not clear
	 * earlier ones, including those set through setSDKConfig.
	 */
	private static Properties sdkConfig = new Properties();
	/**
	 * Package-private so TGSDKUtil.debug can read it directly; it is copied into debugEnv only at
	 * initialize, so it must be set before initialize for debugEnv to match.
	 */
	static boolean debugModel = false;

	public String appID = null;
	public String bundleID = null;
	public String bundleVersion = null;
	public String channelID = null;
	public String tgid = null;
	public String userRegisterDate = null;
	public boolean debugEnv = false;

	/**
	 * Holds the application context, not the activity, so the singleton does not keep a screen
	 * alive.
	 */
	private Context context;
	/**
	 * Bound to the main looper, so runAtUIThread posts to the UI thread from any thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private TGSDK(Context context) {
		this.context = context;
	}

	public static TGSDK getInstance() {
		return instance;
	}

	/**
	 * Synchronized on the class, so two threads can't each create an instance; the fields are
	 * rewritten on every call, and a second call with other ids replaces the first.
	 */
	public static synchronized void initialize(Activity activity, String appId, String channelId) {
		if (null == instance) {
			instance = new TGSDK(activity.getApplicationContext());
		}
		instance.appID = appId;
		instance.bundleID = activity.getPackageName();
		try {
			// Takes the versionName of this package; on NameNotFoundException the version is
			// stored as an empty string instead of staying null.
			instance.bundleVersion = activity.getPackageManager().getPackageInfo(instance.bundleID, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			instance.bundleVersion = "";
		}
		// A null channel is stored as an empty string.
		instance.channelID = null == channelId ? "" : channelId;
		instance.debugEnv = debugModel;
		try {
			InputStream in = activity.getAssets().open("sgpromo.properties");
			sdkConfig.load(in);
			in.close();
		} catch (IOException e) {
			// A missing file is only logged as a warning, and setup goes on with whatever config
			// is already in memory.
			TGSDKUtil.warning("sgpromo.properties not found : " + e.getLocalizedMessage());
		}
		// Runs last, once the ids, version and config are filled in; a failed config read does not
		// stop it.
		CounterQueue.init(activity);
		TGSDKAD.setup(activity);
	}

	/**
	 * TGSDKUtil.debug reads this flag at once, while debugEnv picks it up only on the next
	 * initialize.
	 */
	public static void setDebugModel(boolean debug) {
		debugModel = debug;
	}

	/**
	 * Returns null when the key is in neither the file nor anything set through setSDKConfig.
	 */
	public static String getSDKConfig(String key) {
		return sdkConfig.getProperty(key);
	}

	/**
	 * Changes only the in-memory set; a later initialize reloads the file over any keys that the
	 * file contains.
	 */
	public static void setSDKConfig(String key, String value) {
		sdkConfig.setProperty(key, value);
	}

	/**
	 * Forwarded only when TGSDKAD has an instance; otherwise the listener is dropped and must be
	 * set again after initialize.
	 */
	public static void setADListener(ITGADListener listener) {
		if (null != TGSDKAD.getInstance()) {
			TGSDKAD.getInstance().setADListener(listener);
		}
	}

	public static void setRewardVideoADListener(ITGRewardVideoADListener listener) {
		if (null != TGSDKAD.getInstance()) {
			TGSDKAD.getInstance().setRewardVideoADListener(listener);
		}
	}

	public static void preloadAd(Activity activity, ITGPreloadListener listener) {
		if (null != TGSDKAD.getInstance()) {
			TGSDKAD.getInstance().preload(activity, listener);
		}
	}

	/**
	 * Like the other forwards here: before TGSDKAD has an instance, the call does nothing and no
	 * listener is told.
	 */
	public static void showAd(Activity activity, String scene) {
		if (null != TGSDKAD.getInstance()) {
			TGSDKAD.getInstance().show(activity, scene);
		}
	}

	public static void onStart(Activity activity) {
		if (null != TGSDKAD.getInstance()) {
			TGSDKAD.getInstance().onStart(activity);
		}
	}

	public static void onResume(Activity activity) {
		if (null != TGSDKAD.getInstance()) {
			TGSDKAD.getInstance().onResume(activity);
		}
	}

	public static void onPause(Activity activity) {
		if (null != TGSDKAD.getInstance()) {
			TGSDKAD.getInstance().onPause(activity);
		}
	}

	public static void onStop(Activity activity) {
		if (null != TGSDKAD.getInstance()) {
			TGSDKAD.getInstance().onStop(activity);
		}
	}

	public static void onDestroy(Activity activity) {
		if (null != TGSDKAD.getInstance()) {
			TGSDKAD.getInstance().onDestroy(activity);
		}
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (null != TGSDKAD.getInstance()) {
			TGSDKAD.getInstance().onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	/**
	 * 0 on a mobile network, 1 on wifi, 2 offline (or before initialize).
	 */
	public static int isWIFI() {
		if (null == instance) {
			return 2;
		}
		// getActiveNetworkInfo describes the default network; any connected type other than wifi,
		// such as ethernet, also gives 0.
		ConnectivityManager cm = (ConnectivityManager) instance.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = null == cm ? null : cm.getActiveNetworkInfo();
		if (null == info || !info.isConnected()) {
			return 2;
		}
		return ConnectivityManager.TYPE_WIFI == info.getType() ? 1 : 0;
	}

	public PackageManager getPackageManager() {
		return this.context.getPackageManager();
	}

	/**
	 * Used by TGSDKUtil.localCachePath; it is package-private and needs an instance, so it only
	 * works after initialize.
	 */
	File getCacheDir() {
		return this.context.getCacheDir();
	}

	/**
	 * Posts the runnable rather than running it, so it runs later even when called on the UI
	 * thread.
	 */
	public void runAtUIThread(Runnable runnable) {
		this.handler.post(runnable);
	}

	/* **************** Counters **************** */
	/**
	 * Sends an event to the server. When sending fails a persistent event waits in CounterQueue
	 * (others are dropped); each counter that goes out takes the oldest waiting one out after it.
	 */
	public static void SendCounter(String event, JSONObject info, boolean persistent) {
		// Before initialize, the event is dropped, not queued.
		if (null == instance) {
			return;
		}
		// A null info is sent as the empty JSON object "{}".
		PendingRequest request = new PendingRequest(event, null == info ? "{}" : info.toString(), persistent);
		request.callback = counterCallback;
		request.send();
	}

	public static void SendCounter(String event, Map<String, String> info, boolean persistent) {
		// new JSONObject(map) turns each entry into a string member; a null map stays null and
		// becomes "{}" in the method above.
		SendCounter(event, null == info ? null : new JSONObject(info), persistent);
	}

	public static void SendCounter(String event, Map<String, String> info) {
		// Counters are not persistent by default.
		SendCounter(event, info, false);
	}

	/**
	 * Static and stateless. A success polls one queued counter, gives it this same callback and
	 * sends it, so a backlog drains one request per success, in sequence rather than in parallel.
	 */
	private static final BaseRequest.RequestCallback counterCallback = new BaseRequest.RequestCallback() {
		@Override
		public void onSuccess(BaseRequest request, Map<String, String> response) {
			CounterQueue queue = CounterQueue.getInstance();
			// A null queue or a null poll result ends the chain.
			PendingRequest next = null == queue ? null : queue.poll();
			if (null != next) {
				next.callback = this;
				next.send();
			}
		}

		@Override
		public void onFailure(BaseRequest request, String error) {
			CounterQueue queue = CounterQueue.getInstance();
			if (null != queue) {
				// The cast holds because this private callback is only ever given to
				// PendingRequests, in SendCounter and in onSuccess above.
				queue.add((PendingRequest) request);
			}
		}
	};
}
