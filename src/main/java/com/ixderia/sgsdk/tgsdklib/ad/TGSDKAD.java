/*
 * Runs the ad layer as one shared instance: it fetches per-scene ad settings from a server, falls
 * back to a cached adconfig.json file and then to scene lists read through TGSDK.getSDKConfig,
 * creates and preloads ad SDK objects for those scenes, and picks the SDK that shows a scene. It
 * implements the SDK listener interfaces itself, so SDK events pass through here, where usage
 * counters are sent and events are passed to the app's listeners on the UI thread. The preloading
 * and preloaded flags gate the rest: show, getADStatus and showTestView do nothing useful until a
 * preload has succeeded or fallen back. After a successful show, a new preload starts once a time
 * or show-count limit is reached. Per-scene counts are kept in SharedPreferences, and activity
 * lifecycle calls are forwarded to the SDKs in adSDKs.
 */
package com.ixderia.sgsdk.tgsdklib.ad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ixderia.sgsdk.adsdk.ADPlatform;
import com.ixderia.sgsdk.adsdk.TGSDKADSDKFactory;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.request.AwardReportRequest;
import com.ixderia.sgsdk.tgsdklib.request.BaseRequest;
import com.ixderia.sgsdk.tgsdklib.request.ShowReportRequest;
import com.ixderia.sgsdk.tgsdklib.testsuite.TestSuiteItem;
import com.ixderia.sgsdk.tgsdklib.testsuite.TestSuiteView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TGSDKAD implements ITGADListener, ITGADMonitorListener, ITGPreloadListener, ITGRewardVideoADListener {
	/**
	 * Created by the first setup call; getInstance returns null before that.
	 */
	private static TGSDKAD instance = null;
	/**
	 * currentAD and currentConfig hold the SDK and config chosen by the latest show call, and show
	 * clears both first. onADSkip, the s2s report in onShowSuccess and the cp_appid lookup in
	 * sendAdCounter read them.
	 */
	private ITGSDKAD currentAD = null;
	private TGSDKADConfig currentConfig = null;
	/* AD SDK Cache */
	private HashMap<String, ITGSDKAD> adSDKs = null;
	/**
	 * configs is keyed by the keys of the "info" object and is never cleared, so scenes from
	 * earlier loads stay. cpAdSDKs is keyed by config.scene and holds the "tgcpad" instances,
	 * while adSDKs is keyed by SDK name.
	 */
	private HashMap<String, TGSDKADConfig> configs = null;
	private HashMap<String, ITGSDKAD> cpAdSDKs = null;
	private ITGPreloadListener preloadListener = null;
	private ITGADListener adListener = null;
	private ITGRewardVideoADListener rewardListener = null;
	private ITGADMonitorListener monitorListener = null;
	private LevelConfig levelConfig = null;
	/**
	 * Index into levelConfig's level list picked by pickLevelSDK, or -1 when no level SDK is
	 * pending. The per-show listener consumes it on success or failure.
	 */
	private int chosenLevel = -1;
	/* Preload State */
	private boolean preloading = false;
	/**
	 * preloading is true while a preload request is in flight, and preloaded turns true once
	 * configs are loaded from any source. Both make preload return early.
	 */
	private boolean preloaded = false;
	/**
	 * Set by sendAdShow. When reportADPreShow has already sent ad_adshow, the next show or
	 * showCPView skips its own ad_adshow once and then clears the flag.
	 */
	private boolean preShowReported = false;
	/**
	 * Set when preload is called while TGSDK.isWIFI returns 2. ConnectivityReceiver starts the
	 * deferred preload once that value changes.
	 */
	private boolean preloadPending = false;
	/* CP AD */
	private boolean cpShown = false;
	/**
	 * One CP view cycle: showCPView sets cpShown and clears cpClicked and cpClosed, and
	 * reportCPClick or reportCPClose ends it. Both start true so the first showCPView does not
	 * report a close for an earlier view.
	 */
	private boolean cpClicked = true;
	private boolean cpClosed = true;
	/**
	 * Scene to count map, mirrored in SharedPreferences as one JSON string and sent as extra
	 * parameters with each preload request.
	 */
	private HashMap<String, Long> tgcpadCounts = null;
	/* Country Id */
	private String countryId = null;
	/* Extra Data */
	public String extraData = "";
	/* AD Show Timestamps */
	private long showStartTime = 0;
	/**
	 * adShowing is true from the SDK's show success until close or failure; showStartTime is the
	 * second-resolution time taken just before the SDK's show call.
	 */
	private boolean adShowing = false;
	/* AD Show Order */
	private long showOrder = 0;
	/* Preload & Repreload */
	private boolean firstPreload = true;
	private long lastPreloadTime = 0;
	private int expireTime = DEFAULT_EXPIRE_TIME;
	private int repreloadCount = 0;
	/**
	 * lastPreloadTime is in seconds; expireTime is a span in seconds and expireLimit a number of
	 * shows. Either one reaching its limit in onShowSuccess starts a repreload.
	 */
	private int expireLimit = DEFAULT_EXPIRE_LIMIT;
	/* WIFI Status */
	private int wifiState = 2;
	/* AD SDK Factory */
	private String installedPlugins = null;
	/* Cache Files */
	private InputStreamReader cacheReader = null;
	private OutputStreamWriter cacheWriter = null;
	/* Clean ADSDK Cache before preload and on destroy */
	private boolean cleanCacheEnabled = true;
	/* Report Reward to application server */
	private boolean s2sEnabled = false;
	/**
	 * s2sEnabled comes from "enable_s2s". adId is the "adid" returned for a ShowReportRequest, and
	 * onADAward needs it before it sends an AwardReportRequest.
	 */
	private String adId = "";
	/* Test Suite */
	private TestSuiteView testView = null;
	/**
	 * Registered by onResume and unregistered and cleared by onPause, so at most one receiver is
	 * active.
	 */
	private ConnectivityReceiver receiver = null;
	private SharedPreferences prefs;
	private static int DEFAULT_EXPIRE_TIME = 600;
	/**
	 * Used when the response has no valid expire_time or expire_limit: 600 seconds and 10 shows.
	 */
	private static int DEFAULT_EXPIRE_LIMIT = 10;

	public String getCountryId() {
		return this.countryId;
	}

	/**
	 * Only the first call creates the instance, and later calls return it without using their
	 * context. The context must be an Activity because the constructor casts it.
	 */
	public static TGSDKAD setup(Context context) {
		if (null == instance) {
			instance = new TGSDKAD(context);
		}
		return instance;
	}

	public static TGSDKAD getInstance() {
		return instance;
	}

	/* **************** Private Methods **************** */
	private TGSDKAD(Context context) {
		this.adSDKs = new HashMap<String, ITGSDKAD> ();
		this.configs = new HashMap<String, TGSDKADConfig> ();
		this.cpAdSDKs = new HashMap<String, ITGSDKAD> ();
		this.wifiState = TGSDK.isWIFI();
		this.prefs = context.getSharedPreferences("TGCPADCount",
				Context.MODE_PRIVATE);

		TGSDKUtil.cleanTGSDKCache();
		this.loadCountsFromPrefs();
		Activity activity = (Activity) context;
		this.detectInstalledPlugins(activity);
		this.onResume(activity);
	}

	/**
	 * Merges the stored JSON into tgcpadCounts. Unparsable JSON loads nothing, and a value that is
	 * not a number stops the loop, keeping the keys already read.
	 */
	private void loadCountsFromPrefs() {
		if (null == this.prefs) {
			return;
		}
		String value = this.prefs.getString("TGCPADCount", null);
		if (null == value || value.length() == 0) {
			return;
		}
		if (null == this.tgcpadCounts) {
			this.tgcpadCounts = new HashMap<String, Long> ();
		}
		JSONObject counts;
		try {
			counts = new JSONObject(value);
			Iterator<String> it = counts.keys();
			while (it.hasNext()) {
				String key = it.next();
				Long c = counts.getLong(key);
				this.tgcpadCounts.put(key, c);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the whole map as one JSON object, e.g. {"s1":3}. An empty map writes nothing, so the
	 * stored string keeps its previous value.
	 */
	private void saveCountsToPrefs() {
		if (null == this.tgcpadCounts || this.tgcpadCounts.isEmpty()) {
			return;
		}
		if (null == this.prefs) {
			return;
		}
		Editor editor = this.prefs.edit();
		if (null == editor) {
			return;
		}
		try {
			JSONObject counts = new JSONObject();
			Iterator<Entry<String, Long>> it = this.tgcpadCounts.entrySet()
					.iterator();
			while (it.hasNext()) {
				Entry<String, Long> entry = it.next();
				counts.put(entry.getKey(), entry.getValue());
			}
			editor.putString("TGCPADCount", counts.toString());
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds one to the scene's count, stores it and returns the new value: an absent scene becomes
	 * 1, and a stored 4 becomes 5.
	 */
	public long countTGCPAD(String scene) {
		if (null == this.tgcpadCounts) {
			this.tgcpadCounts = new HashMap<String, Long> ();
		}
		Long value = this.tgcpadCounts.get(scene);
		if (null == value) {
			this.tgcpadCounts.put(scene, 1L);
			this.saveCountsToPrefs();
			return 1L;
		}
		this.tgcpadCounts.put(scene, 1L + value);
		this.saveCountsToPrefs();
		return value + 1;
	}

	/**
	 * A value of 0 is ignored, so this cannot set a count to zero; any other value, negative
	 * included, replaces the count and is saved.
	 */
	public void setTGCPADCount(String scene, long value) {
		if (0 == value) {
			return;
		}
		if (null == this.tgcpadCounts) {
			this.tgcpadCounts = new HashMap<String, Long> ();
		}
		this.tgcpadCounts.put(scene, value);
		this.saveCountsToPrefs();
	}

	/**
	 * Returns 0 for an unknown scene or an empty map.
	 */
	public long getTGCPADCount(String scene) {
		if (null == this.tgcpadCounts || this.tgcpadCounts.isEmpty()) {
			return 0L;
		}
		Long value = this.tgcpadCounts.get(scene);
		if (null == value) {
			return 0L;
		}
		return value;
	}

	/**
	 * Looks up one key in the scene's params_value; null when the scene, its params or the key is
	 * missing.
	 */
	public Object parameterFromScene(String scene, String key) {
		if (null == this.configs) {
			return null;
		}
		TGSDKADConfig config = this.configs.get(scene);
		if (null == config) {
			return null;
		}
		if (null != config.params_value) {
			return config.params_value.get(key);
		}
		return null;
	}

	/**
	 * Reacts to connectivity broadcasts. It acts only when the stored state was 2 and the new
	 * value differs: a deferred preload is started, or, if none is waiting, every created SDK is
	 * asked to reload. The new state is stored in every case.
	 */
	final class ConnectivityReceiver extends BroadcastReceiver {
		private TGSDKAD owner = TGSDKAD.this;

		private Activity activity;

		public ConnectivityReceiver(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			int state = TGSDK.isWIFI();
			if (state != this.owner.wifiState
					&& this.owner.wifiState == 2) {
				if (this.owner.preloadPending && !this.owner.preloaded
						&& !this.owner.preloading) {
					// preload re-reads TGSDK.isWIFI and uses the listener saved when the deferred
					// call was made.
					this.owner.preload(this.activity, this.owner.preloadListener);
				} else {
					Iterator<ITGSDKAD> it = this.owner.adSDKs.values().iterator();
					while (it.hasNext()) {
						ITGSDKAD sdk = it.next();
						sdk.reloadAd(this.activity, TGSDKAD.getInstance());
					}
				}
			}
			this.owner.wifiState = state;
		}
	}

	/* **************** ITGPreloadListener **************** */
	@Override
	public void onPreloadSuccess(final String scene) {
		// Only the first preload cycle is reported to the app; repreloads set firstPreload to
		// false and stay silent.
		if (null == this.preloadListener || !this.firstPreload) {
			return;
		}
		TGSDK.getInstance().runAtUIThread(new Runnable() {
			@Override
			public void run() {
				TGSDKAD.this.preloadListener.onPreloadSuccess(scene);
			}
		});
	}

	@Override
	public void onPreloadFailed(final String scene, final String error) {
		if (null == this.preloadListener || !this.firstPreload) {
			return;
		}
		TGSDK.getInstance().runAtUIThread(new Runnable() {
			@Override
			public void run() {
				TGSDKAD.this.preloadListener.onPreloadFailed(scene, error);
			}
		});
	}

	@Override
	public void onCPADLoaded(final String scene) {
		// The counter names the scene, or "unknow" when it is null; the video variant below also
		// uses "unknow" for an empty name.
		HashMap<String, String> info = new HashMap<String, String>(1);
		if (null != scene) {
			info.put("adname", scene);
		} else {
			info.put("adname", "unknow");
		}
		TGSDK.SendCounter("cp_adloaded", info);

		// An open test view is refreshed on the UI thread whether or not a preload listener is
		// set, so it shows newly loaded ads.
		if (null != this.preloadListener) {
			TGSDK.getInstance().runAtUIThread(new Runnable() {
				@Override
				public void run() {
					if (null != TGSDKAD.this.testView) {
						TGSDKAD.this.testView.refresh();
					}
					TGSDKAD.this.preloadListener.onCPADLoaded(scene);
				}
			});
		} else {
			TGSDK.getInstance().runAtUIThread(new Runnable() {
				@Override
				public void run() {
					if (null != TGSDKAD.this.testView) {
						TGSDKAD.this.testView.refresh();
					}
				}
			});
		}
	}

	@Override
	public void onVideoADLoaded(final String scene) {
		HashMap<String, String> info = new HashMap<String, String>(1);
		if (!TextUtils.isEmpty(scene)) {
			info.put("adname", scene);
		} else {
			info.put("adname", "unknow");
		}
		TGSDK.SendCounter("ad_adloaded", info);

		if (null != this.preloadListener) {
			TGSDK.getInstance().runAtUIThread(new Runnable() {
				@Override
				public void run() {
					if (null != TGSDKAD.this.testView) {
						TGSDKAD.this.testView.refresh();
					}
					TGSDKAD.this.preloadListener.onVideoADLoaded(scene);
				}
			});
		} else {
			TGSDK.getInstance().runAtUIThread(new Runnable() {
				@Override
				public void run() {
					if (null != TGSDKAD.this.testView) {
						TGSDKAD.this.testView.refresh();
					}
				}
			});
		}
	}

	/* **************** ITGADMonitorListener **************** */
	@Override
	public void onADFetchFailed(final String scene, final String error) {
		// 上报AD出错信息
		if (null == scene || scene.length() == 0) {
			// An empty or null scene ends the method here, with no counter, warning or callback.
			return;
		}
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("adname", scene);
		final String err = (null == error) ? "unknow" : error;
		info.put("error", err);
		String msg = "Fetch AD fail : [" + scene + "] " + err;
		TGSDKUtil.warning(msg);
		TGSDK.SendCounter("ad_fetchfail", info, true);
		// 通知外部
		if (null != this.monitorListener) {
			TGSDK.getInstance().runAtUIThread(new Runnable() {
				@Override
				public void run() {
					TGSDKAD.this.monitorListener.onADFetchFailed(scene, err);
				}
			});
		}
		// Bugly提交错误日志
		TGSDKADFetchFailException exception = new TGSDKADFetchFailException(msg);
		// The exception is built only to be reported and is never thrown.
		TGSDKUtil.postCatchedExceptionToBugly(exception);
	}

	@Override
	public void onADSkip(final String scene) {
		// 上报广告被跳过
		this.sendAdCounterFor(this.currentConfig, "ad_adskip", this.currentAD,
				null);
		// 回调给CP
		if (null != this.monitorListener) {
			TGSDK.getInstance().runAtUIThread(new Runnable() {
				@Override
				public void run() {
					TGSDKAD.this.monitorListener.onADSkip(scene);
				}
			});
		}
	}

	@Override
	public void onADAward(boolean success, String adName) {
		TGSDKUtil.debug("onAdAward:   " + success + "[ " + this.adId + " ]");
		// Award reports need s2s enabled and an adId from an earlier show report; without them
		// nothing is sent.
		if (!this.s2sEnabled || TextUtils.isEmpty(this.adId)) {
			return;
		}
		int isSuccess = 0;
		if (success) {
			isSuccess = 1;
		}
		// 上报奖励给我们的服务器
		AwardReportRequest request = new AwardReportRequest(this.adId, isSuccess);
		request.callback = this.requestCallback;
		request.send();
	}

	/* **************** ITGADListener **************** */
	@Override
	public void onShowSuccess(final String scene) {
		if (null != this.adListener) {
			TGSDK.getInstance().runAtUIThread(new Runnable() {
				@Override
				public void run() {
					TGSDKAD.this.adListener.onShowSuccess(scene);
				}
			});
		}

		// The s2s show report goes only for scenes of type TGAdType3rdAward. Its reply sets adId
		// through requestCallback, which a later onADAward needs.
		if (this.s2sEnabled && null != this.currentConfig
				&& this.currentConfig.type == TGAdType.TGAdType3rdAward) {
			if (TextUtils.isEmpty(this.extraData)) {
				this.extraData = "";
			}
			// s2s 上报显示报告
			ShowReportRequest request = new ShowReportRequest().setAdName(scene)
					.setScene(this.currentConfig.scene).setExtraData(this.extraData);
			request.callback = this.requestCallback;
			request.send();
		}

	}

	/**
	 * Shared by show and award reports. On success only a ShowReportRequest reply is read, and
	 * only a non-empty "adid" replaces adId.
	 */
	private BaseRequest.RequestCallback requestCallback = new BaseRequest.RequestCallback() {
		@Override
		public final void onSuccess(BaseRequest request, Map<String, String> response) {
			if (request instanceof ShowReportRequest && null != response) {
				String adid = response.get("adid");
				if (!TextUtils.isEmpty(adid)) {
					TGSDKAD.this.adId = adid;
				}
			}

		}

		@Override
		public final void onFailure(final BaseRequest request, String error) {
			if (request instanceof ShowReportRequest) {
				final ShowReportRequest req = (ShowReportRequest) request;
				// A failed request is resent after 5000 ms while retryCount is above zero, and
				// each retry lowers it by one. With retryCount 2 there are up to two resends. new
				// Handler() needs a Looper on the calling thread.
				if (req.retryCount > 0) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							request.send();
							req.retryCount--;
						}
					}, 5000L);
				}
			} else if (request instanceof AwardReportRequest) {
				final AwardReportRequest req = (AwardReportRequest) request;
				if (req.retryCount > 0) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							request.send();
							req.retryCount--;
						}
					}, 5000L);
				}
			}
		}
	};

	/**
	 * The failure is posted as a caught exception before the app listener runs; no counter is sent
	 * here.
	 */
	@Override
	public void onShowFailed(final String scene, final String error) {
		// 上报AD显示出错
		String msg = "AD Show fail : [" + scene + "] " + error;
		TGSDKADShowADFailException exception = new TGSDKADShowADFailException(msg);
		TGSDKUtil.postCatchedExceptionToBugly(exception);
		if (null != this.adListener) {
			TGSDK.getInstance().runAtUIThread(new Runnable() {
				@Override
				public void run() {
					TGSDKAD.this.adListener.onShowFailed(scene, error);
				}
			});
		}
	}

	@Override
	public void onADComplete(final String scene) {
		if (null != this.adListener) {
			TGSDK.getInstance().runAtUIThread(new Runnable() {
				@Override
				public void run() {
					TGSDKAD.this.adListener.onADComplete(scene);
				}
			});
		}
	}

	@Override
	public void onADClick(final String scene) {
		if (null != this.adListener) {
			TGSDK.getInstance().runAtUIThread(new Runnable() {
				@Override
				public void run() {
					TGSDKAD.this.adListener.onADClick(scene);
				}
			});
		}
	}

	@Override
	public void onADClose(final String scene) {
		if (null != this.adListener) {
			TGSDK.getInstance().runAtUIThread(new Runnable() {
				@Override
				public void run() {
					TGSDKAD.this.adListener.onADClose(scene);
				}
			});
		}
	}

	@Override
	public void onADAwardSuccess(final String scene) {
		if (null != this.rewardListener) {
			TGSDK.getInstance().runAtUIThread(new Runnable() {
				@Override
				public void run() {
					TGSDKAD.this.rewardListener
					.onADAwardSuccess(scene);
				}
			});
		}
	}

	@Override
	public void onADAwardFailed(final String scene, final String error) {
		if (null != this.rewardListener) {
			TGSDK.getInstance().runAtUIThread(new Runnable() {
				@Override
				public void run() {
					TGSDKAD.this.rewardListener.onADAwardFailed(scene,
							error);
				}
			});
		}
	}

	/* **************** AD SDK Methods **************** */
	public String getFromSGPROMO(String key) {
		return TGSDK.getSDKConfig(key);
	}

	/**
	 * Reads the reader that preload opened on adconfig.json and joins its lines with no separator.
	 * The reader is nulled in finally, so a second call returns null. A missing reader, an I/O
	 * error or invalid JSON also give null.
	 */
	private JSONObject loadLocalConfig() {
		String content = null;
		try {
			if (null != this.cacheReader) {
				BufferedReader reader = new BufferedReader(this.cacheReader);
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				this.cacheReader.close();
				content = sb.toString();
			}
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			this.cacheReader = null;
		}
		if (null == content) {
			return null;
		}
		try {
			return new JSONObject(content);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Turns a comma-separated scene list from the SDK config (key prefixed with "Dev" in the debug
	 * environment) into entries of info keyed by scene name, each with fixed default fields and
	 * type adtype. For "a,b" two entries, "a" and "b", are added; only the whole string is
	 * trimmed, not each name.
	 */
	private JSONObject addPromoScenes(JSONObject info, String key,
			String adtype, String addtime) {
		/* Add Scene From sgpromo.plist */
		String value = null;
		if (TGSDK.getInstance().debugEnv) {
			value = this.getFromSGPROMO("Dev" + key);
		} else {
			value = this.getFromSGPROMO(key);
		}
		if (null != value) {
			value = value.trim();
		}
		if (null == value || value.length() <= 0) {
			return info;
		}
		String[] scenes = value.split(",");
		if (0 >= scenes.length) {
			return info;
		}
		try {
			for (String scene : scenes) {
				JSONObject sceneInfo = new JSONObject();
				sceneInfo.put("id", "-1");
				sceneInfo.put("name", scene);
				sceneInfo.put("starttime", "0000-00-00 00:00:00");
				sceneInfo.put("endtime", "0000-00-00 00:00:00");
				sceneInfo.put("url", "");
				sceneInfo.put("img", "");
				sceneInfo.put("info", "");
				sceneInfo.put("addtime", addtime);
				sceneInfo.put("platform", "0");
				sceneInfo.put("appid", this.getFromSGPROMO("appid"));
				sceneInfo.put("toappid", "");
				sceneInfo.put("scene", scene);
				sceneInfo.put("status", "0");
				sceneInfo.put("ab", "0");
				sceneInfo.put("type", adtype);
				// Only adtype "1" gets a fixed cpadnetwork; every other type gets an empty one.
				if (adtype.equalsIgnoreCase("1")) {
					sceneInfo.put("cpadnetwork", "heyzap_cp");
				} else {
					sceneInfo.put("cpadnetwork", "");
				}
				sceneInfo.put("reward", "");
				sceneInfo.put("is_level", "1");
				sceneInfo.put("scene_name", scene);
				sceneInfo.put("status_name", "");
				sceneInfo.put("isab", "1");
				JSONObject adcontent = new JSONObject();
				adcontent.put("third_unityads", "40");
				adcontent.put("third_vungle", "40");
				adcontent.put("third_domob", "40");
				adcontent.put("third_oneway", "40");
				sceneInfo.put("adcontent", adcontent);
				sceneInfo.put("params_key", "local");
				JSONArray ab = new JSONArray();
				ab.put("1");
				// A name that appears in more than one list is overwritten by the later call, so
				// its last adtype wins.
				info.put(scene, sceneInfo);
			}
		} catch (JSONException e) {
			TGSDKUtil
			.debug("WARING : I can't fetch config data from TGServer, But when I try to load from sgpromo.plist I catch an error : "
					+ e.getLocalizedMessage());
		}
		return info;
	}

	/**
	 * Synchronized so two calls cannot both start a request. A call while preloading or after
	 * preloaded only warns, and a call made while isWIFI returns 2 is deferred. A non-null
	 * listener replaces the stored one, and a null one keeps it.
	 */
	public synchronized void preload(Activity activity,
			ITGPreloadListener listener) {
		if (this.preloading) {
			TGSDKUtil.warning("[Waring] TGSDK is preloading...wait please.");
			return;
		}
		if (this.preloaded) {
			TGSDKUtil
			.warning("[Waring] TGSDK has preloaded do not try again.");
			return;
		}
		if (2 == TGSDK.isWIFI()) {
			if (null != listener) {
				this.preloadListener = listener;
			}
			this.preloadPending = true;
			return;
		}
		this.preloading = true;
		if (null != listener) {
			this.preloadListener = listener;
		}

		// The reader on adconfig.json and the writer on adconfig.json.tmp stay open across the
		// request. loadLocalConfig uses the reader only on failure, and loadFromJSON uses the writer
		// when a response with "info" arrives, then renames the written file over adconfig.json and
		// closes the reader. Each is set to null once used, so a later call opens fresh ones.
		if (null == this.cacheReader) {
			try {
				this.cacheReader = new InputStreamReader(
						activity.openFileInput("adconfig.json"), "UTF-8");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (null == this.cacheWriter) {
			try {
				this.cacheWriter = new OutputStreamWriter(
						activity.openFileOutput("adconfig.json.tmp",
								Context.MODE_PRIVATE), "UTF-8");

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// scene "0" requests all scenes at once; PreloadCallback decides what happens after the
		// reply.
		PreloadRequest request = new PreloadRequest(activity, this);
		request.scene = "0";
		if (null == this.installedPlugins) {
			request.sdks = "";
		} else {
			request.sdks = this.installedPlugins;
		}
		request.callback = this.new PreloadCallback(activity);
		request.send();
	}

	public void preload(Activity activity) {
		this.preload(activity, null);
	}

	/**
	 * Static so the show listener can build one for a repreload; owner is passed in because the
	 * request reads tgcpadCounts and feeds the reply into owner.loadFromJSON.
	 */
	static final class PreloadRequest extends BaseRequest {
		public String scene = null;
		public String sdks = null;
		private TGSDKAD owner = null;

		private Activity activity;

		PreloadRequest(Activity activity, TGSDKAD owner) {
			this.activity = activity;
			this.owner = owner;
		}

		@Override
		protected final String url() {
			return "api.adportal.example/api.php?";
		}

		@Override
		protected final void buildParams() {
			this.params.put("c", "adsense");
			this.params.put("a", "api");

			String tgid = TGSDK.getInstance().tgid;
			if (null == tgid) {
				tgid = "";
			}
			this.params.put("tgid", tgid);

			// register_time is URL-encoded as UTF-8, and an encoding failure sends an empty value.
			String date = TGSDK.getInstance().userRegisterDate;
			if (null == date) {
				date = "";
			} else {
				try {
					date = URLEncoder.encode(date, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					date = "";
				}
			}
			this.params.put("register_time", date);

			this.params.put("scene", this.scene);
			this.params.put("sdks", this.sdks);
			this.params.put("appid", TGSDK.getInstance().appID);

			int iswifi = TGSDK.isWIFI();
			this.params.put("iswifi", String.valueOf(iswifi));
			this.params.put("bundleid", TGSDK.getInstance().bundleID);
			this.params.put("version", "1.6.8");
			this.params.put("appversion", TGSDK.getInstance().bundleVersion);
			if (TGSDK.getInstance().debugEnv) {
				this.params.put("debug", "yes");
			}
			// Each stored count becomes its own parameter named after the scene, e.g. {"s1":3}
			// adds s1=3. These are put last, so a scene named like a fixed parameter replaces that
			// value.
			if (null != this.owner.tgcpadCounts
					&& !this.owner.tgcpadCounts.isEmpty()) {
				Iterator<String> it = this.owner.tgcpadCounts.keySet()
						.iterator();
				while (it.hasNext()) {
					String key = it.next();
					Long value = this.owner.tgcpadCounts.get(key);
					this.params.put(key, String.valueOf(value));
				}
			}
		}

		@Override
		protected final Map<String, String> parseResponse(JSONObject jsonObject) {
			// The reply is loaded into configs here as a side effect, and an empty map is
			// returned, so PreloadCallback.onSuccess judges success by configs, not by this map.
			this.owner.loadFromJSON(this.activity, jsonObject);
			return new HashMap<String, String>();
		}
	}

	/**
	 * Handles the preload reply. Success needs a non-empty configs map, and anything else goes to
	 * onFailure, which tries the cached file, then the SDK config scene lists, then reports
	 * failure.
	 */
	final class PreloadCallback implements BaseRequest.RequestCallback {
		private TGSDKAD owner = TGSDKAD.this;

		private Activity activity;

		PreloadCallback(Activity activity) {
			this.activity = activity;
		}

		@Override
		public final void onSuccess(BaseRequest request, Map<String, String> info) {
			// configs is never cleared, so after any earlier load this test passes even if the new
			// reply added no scenes.
			if (null != this.owner.configs && !this.owner.configs.isEmpty()) {
				this.owner.preloading = false;
				this.owner.preloaded = true;
				this.owner.lastPreloadTime = System.currentTimeMillis() / 1000L;
				if (null != this.owner.preloadListener) {
					// The scene string joins configs keys in HashMap order, e.g. keys "a" and "b"
					// give "a,b"; the order is not the reply's.
					StringBuffer scenes = new StringBuffer();
					if (null != this.owner.configs
							&& !this.owner.configs.isEmpty()) {
						Iterator<String> it = this.owner.configs.keySet()
								.iterator();
						while (it.hasNext()) {
							String key = it.next();
							scenes.append(key);
							if (it.hasNext()) {
								scenes.append(",");
							}
						}
					}
					this.owner.onPreloadSuccess(scenes.toString());
				}
			} else {
				this.onFailure(request, "Info not found from preload response");
			}
		}

		@Override
		public final void onFailure(BaseRequest request, String error) {
			Log.e("TGSDK",
					"preload Error : " + error);

			// preloading is cleared first so a later preload call can run; preloaded is set only
			// when a fallback loads.
			this.owner.preloading = false;
			JSONObject cacheInfo = this.owner.loadLocalConfig();
			// Only a cached object holding "info" counts; an empty or partial cache falls through
			// to the scene lists.
			if (null != cacheInfo && cacheInfo.has("info")) {
				/* Load from cached file */
				TGSDKUtil
				.warning("WARING : I can not fetch config data from TGServer, So load from location");
				this.owner.loadFromJSON(this.activity, cacheInfo);
				this.owner.preloaded = true;
				if (null != this.owner.preloadListener) {
					StringBuffer scenes = new StringBuffer();
					if (null != this.owner.configs
							&& !this.owner.configs.isEmpty()) {
						Iterator<String> it = this.owner.configs.keySet()
								.iterator();
						while (it.hasNext()) {
							String key = it.next();
							scenes.append(key);
							if (it.hasNext()) {
								scenes.append(",");
							}
						}
					}
					this.owner.onPreloadSuccess(scenes.toString());
				}
				return;
			}

			// Try Load From sgpromo.plist
			if (null == this.owner.countryId) {
				// "-1" marks an unknown country when no load has set one.
				this.owner.countryId = "-1";
			}
			JSONObject info = new JSONObject();
			SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String addtime = ft.format(new Date());
			// The four lists use adtype "1" to "4"; addtime is the current time in yyyy-MM-dd
			// HH:mm:ss form for all of them.
			info = this.owner.addPromoScenes(info, "CPAdScenes", "1", addtime);
			info = this.owner.addPromoScenes(info, "IncentivizedAdScenes", "2",
					addtime);
			info = this.owner.addPromoScenes(info, "VideoADScenes", "3", addtime);
			info = this.owner.addPromoScenes(info, "InterstitialAdScenes", "4",
					addtime);
			// info is empty when none of the four keys has a value, and then the failure is
			// reported.
			if (info.length() > 0) {
				JSONObject localInfo = new JSONObject();
				try {
					localInfo.put("info", info);
					TGSDKUtil
					.warning("WARING : I can not fetch config data from TGServer, So load from sgpromo.plist");
					this.owner.loadFromJSON(this.activity, localInfo);
					this.owner.preloaded = true;
					if (null != this.owner.preloadListener) {
						StringBuffer scenes = new StringBuffer();
						if (null != this.owner.configs
								&& !this.owner.configs.isEmpty()) {
							Iterator<String> it = this.owner.configs
									.keySet().iterator();
							while (it.hasNext()) {
								String key = it.next();
								scenes.append(key);
								if (it.hasNext()) {
									scenes.append(",");
								}
							}
						}
						this.owner.onPreloadSuccess(scenes.toString());
					}
					return;
				} catch (JSONException e) {
					TGSDKUtil
					.warning("WARING : I can't fetch config data from TGServer, But when I try to load from sgpromo.plist I catch an error : "
							+ e.getLocalizedMessage());
				}
			}
			/* Report preload failure */
			this.owner.onPreloadFailed("", error);
		}
	}

	/**
	 * Opens one test view for a scene after preload. It lists SDK names from the selected content
	 * map, adds level names for award and video scenes, keeps names that have a created SDK and
	 * shows each with its couldShow and checkParams results.
	 */
	public void showTestView(final Activity activity, final String scene) {
		if (null != this.testView) {
			return;
		}
		if (!this.preloaded) {
			TGSDKUtil
			.warning("Can not to show TestView because : You have not preloaded, Please call TGSDK.preloadAd");
			return;
		}
		TGSDKADConfig config = this.configs.get(scene);
		// A scene with no config, or with both content maps empty or null, opens nothing.
		if (null == config || (null == config.adcontent || config.adcontent.size() == 0)
				&& (null == config.adcontent_nowifi || config.adcontent_nowifi
				.isEmpty())) {
			return;
		}
		Map<String, String> content = config.adcontent;
		// As in getADStatus and pickWeightedSDK, adcontent_nowifi is used only when isWIFI returns
		// 0 and that map is non-empty.
		if (TGSDK.isWIFI() == 0 && null != config.adcontent_nowifi
				&& !config.adcontent_nowifi.isEmpty()) {
			content = config.adcontent_nowifi;
		}
		ArrayList<String> sdks = new ArrayList<String> ();
		sdks.addAll(content.keySet());

		if ((config.type == TGAdType.TGAdType3rdAward || config.type == TGAdType.TGAdType3rdVideo)
				&& null != this.levelConfig) {
			this.levelConfig.refresh();
			if (this.levelConfig.isEnabled()) {
				List<String> levels = this.levelConfig.getLevels();
				if (null != levels && !levels.isEmpty()) {
					Iterator<String> it = levels.iterator();
					while (it.hasNext()) {
						String level = it.next();
						if (!sdks.contains(level)) {
							sdks.add(level);
						}
					}
				}
			}
		}
		
		String sdk_list = "";
		Iterator<String> it = sdks.iterator();
		while (it.hasNext()) {
			String key = it.next();
			ITGSDKAD sdk = this.getADSDK(key);
			if (null == sdk) {
				continue;
			}
			if (TextUtils.isEmpty(sdk_list)) {
				sdk_list = key;
			} else {
				sdk_list += "," + key;
			}
		}
		// Nothing is shown when no listed name has a created SDK or the activity is null; the
		// debug log says which.
		if (TextUtils.isEmpty(sdk_list) || null == activity) {
			if (TextUtils.isEmpty(sdk_list)) {
				TGSDKUtil.debug("No Ad plugin found");
			} else {
				if (null == activity) {
					TGSDKUtil.debug("Context is null");
				}
			}
			return;
		}
		String[] names = sdk_list.split(",");
		ArrayList<TestSuiteItem> items = new ArrayList<TestSuiteItem> ();
		for (String name : names) {
			// couldShow with a name checks that named SDK only, so each row shows that network's
			// own readiness.
			boolean couldShow = TGSDKAD.getInstance().couldShow(scene, name);
			ITGSDKAD sdk = this.adSDKs.get(name);
			boolean ready = sdk.checkParams(this);
			TestSuiteItem item = new TestSuiteItem(name, ready, couldShow);
			items.add(item);
		}
		this.testView = new TestSuiteView(activity, scene, items).show();
		this.testView.setCloseListener(new TestSuiteView.TestViewCloseListener() {
			@Override
			public final void onClose() {
				TGSDKAD.this.testView = null;
			}
		});
	}

	/**
	 * Sends cp_adclick only for scenes whose type is TGAdTypeCP; other scenes and unknown scenes
	 * send nothing.
	 */
	public void reportAD(String scene, String sdkName) {
		TGSDKADConfig config = this.configs.get(scene);
		if (null == config || config.type != TGAdType.TGAdTypeCP) {
			return;
		}
		this.sendAdCounterFor(config, "cp_adclick", null, null);
	}

	/**
	 * A null or empty error means the view happened (display 1), and any other text sends display
	 * 0 with that error. CP, 3rdPop and 3rdCP scenes use cp_adview and all others use ad_adview.
	 */
	private void reportAdView(ITGSDKAD sdk, String scene, String error) {
		TGSDKADConfig config = this.configs.get(scene);
		HashMap<String, String> extraData = new HashMap<String, String>();
		boolean isDisplay = false;
		if (null == error || error.length() == 0) {
			isDisplay = true;
			extraData.put("error", "");
		} else {
			extraData.put("error", error);
		}
		// These keys go with an unknown scene, but sendAdCounter returns on a null config, so no
		// counter is sent for it.
		if (null == config) {
			extraData.put("scene", scene);
			extraData.put("adtype", "0");
		}
		if (null != config
				&& (TGAdType.TGAdTypeCP == config.type
				|| TGAdType.TGAdType3rdPop == config.type || TGAdType.TGAdType3rdCP == config.type)) {
			this.sendAdCounter(config, "cp_adview", isDisplay, sdk, extraData);
		} else {
			this.sendAdCounter(config, "ad_adview", isDisplay, sdk, extraData);
		}
	}

	/**
	 * Builds one counter payload. A null SDK sends platform and adversion "0" and no adname.
	 * extraData is merged after the standard keys, so it can replace them; onADClose's "adname"
	 * replaces the SDK name this way.
	 */
	private void sendAdCounter(TGSDKADConfig config, String eventName,
			boolean display, ITGSDKAD sdk, Map<String, String> extraData) {
		if (null == config) {
			return;
		}
		String scene = config.scene;
		/* Report */
		TGSDKADConfig adConfig = null;
		String toAppId = null;
		// cp_appid comes from this scene's toappid. When that is empty, it is taken from the
		// current ad only if that ad's platform id is "0", in which case the ad is cast to
		// ITGCPAD.
		if (null == this.configs || this.configs.isEmpty()
				|| null == (adConfig = this.configs.get(scene))
				|| null == (toAppId = adConfig.toappid) || toAppId.length() <= 0) {
			if (null != this.currentAD) {
				String platformId = this.currentAD.platformId();
				if (null != platformId && platformId.equalsIgnoreCase("0")) {
					ITGCPAD cpadsdk = (ITGCPAD) this.currentAD;
					toAppId = cpadsdk.toappid();
				} else {
					toAppId = null;
				}
			} else {
				toAppId = null;
			}
		}
		HashMap<String, String> info = new HashMap<String, String>();
		if (null != sdk) {
			info.put("platform", sdk.platformId());
			info.put("adversion", sdk.version());
			info.put("adname", sdk.name());
		} else {
			info.put("platform", "0");
			info.put("adversion", "0");
		}
		info.put("scene", config.scene);
		info.put("adtype", config.adType());
		String params_key = config.params_key;
		info.put("params_key", (null == params_key) ? "" : params_key);
		if (null != toAppId) {
			info.put("cp_appid", toAppId);
		}
		if (display) {
			info.put("display", "1");
		} else {
			info.put("display", "0");
		}
		// is_auto is sent only with ad_adshow and mirrors display: reportADPreShow sends 0, and
		// show or showCPView sends 1.
		if (eventName.equalsIgnoreCase("ad_adshow")) {
			if (display) {
				info.put("is_auto", "1");
			} else {
				info.put("is_auto", "0");
			}
		}
		if (null != extraData && !extraData.isEmpty()) {
			Iterator<Entry<String, String>> it = extraData
					.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				info.put(entry.getKey(), entry.getValue());
			}
		}
		info.put("env", String.valueOf(config.env));
		info.put("order", String.valueOf(this.showOrder));
		TGSDK.SendCounter(eventName, info, true);
	}

	/**
	 * Same as sendAdCounter with display fixed at 1.
	 */
	private void sendAdCounterFor(TGSDKADConfig config, String eventName,
			ITGSDKAD sdk, Map<String, String> extraData) {
		this.sendAdCounter(config, eventName, true, sdk, extraData);
	}

	/**
	 * Sends ad_addeny with display 0 for a known scene; unknown scenes send nothing.
	 */
	public void reportADRejected(String scene) {
		TGSDKADConfig config = this.configs.get(scene);
		if (null != config) {
			this.sendAdCounter(config, "ad_addeny", false, null, null);
		}
	}

	/**
	 * Sets preShowReported before sending, so a show after reportADPreShow does not count a second
	 * ad_adshow.
	 */
	private void sendAdShow(String scene, boolean display) {
		TGSDKADConfig config = this.configs.get(scene);
		if (null != config) {
			this.preShowReported = true;
			this.sendAdCounter(config, "ad_adshow", display, null, null);
		}
	}

	public void reportADPreShow(String scene) {
		this.sendAdShow(scene, false);
	}

	/**
	 * Checks in order: preload done, scene known, isab not 0, then a CP scene's own SDK. Next come
	 * a named SDK if it exists, level SDKs, the content map entries and finally CP backfill. The
	 * first ready SDK found gives TGADIsOK.
	 */
	public TGAdStatus getADStatus(String scene, String name) {
		if (!this.preloaded) {
			TGSDKUtil
			.warning("Can not to show AD [ "
					+ scene
					+ " ] because : You have not preloaded, Please call TGSDK.preloadAd");
			return TGAdStatus.TGADNotPreload;
		}
		TGSDKADConfig config = this.configs.get(scene);
		if (null == config) {
			TGSDKUtil
			.warning("Can not to show AD [ "
					+ scene
					+ " ] because : This scene not belong this app");
			return TGAdStatus.TGADConfigNotFound;
		}
		if (0 == config.isab) {
			TGSDKUtil.warning("Can not to show AD [ " + scene
					+ " ] because : AD Config isab == 0");
			return TGAdStatus.TGADIsABTest;
		}
		if (config.type == TGAdType.TGAdTypeCP) {
			ITGSDKAD sdk = this.cpAdSDKs.get(config.scene);
			if (null == sdk || !sdk.couldShow(config)) {
				TGSDKUtil.warning("[ " + scene + " ] not ready");
				return TGAdStatus.TGADNotReady;
			}
			return TGAdStatus.TGADIsOK;
		}
		// A name with no created SDK does not fail the check; it falls through to the checks for
		// the whole scene.
		if (null != name) {
			ITGSDKAD sdk = this.getADSDK(name);
			if (null != sdk) {
				if (!sdk.couldShow(config)) {
					return TGAdStatus.TGADNotReady;
				}
				return TGAdStatus.TGADIsOK;
			}
		}

		// Unlike pickLevelSDK, levels are read without calling refresh first.
		if (null != this.levelConfig && this.levelConfig.isEnabled()) {
			List<String> levels = this.levelConfig.getLevels();
			if (null != levels && levels.size() > 0) {
				for (int i = 0; i < levels.size(); i ++) {
					ITGSDKAD levelSDK = this.getADSDK(levels.get(i));
					if (null != levelSDK) {
						if (levelSDK.couldShow(config)) {
							return TGAdStatus.TGADIsOK;
						}
					}
				}
			}
		}
		
		// Both maps null and both maps empty give the same status, but each logs its own reason.
		if (null == config.adcontent && null == config.adcontent_nowifi) {
			TGSDKUtil.warning("Can not to show AD [ " + scene
					+ " ] because : AD Content is null");
			return TGAdStatus.TGADNotReady;
		}
		if ((null == config.adcontent || config.adcontent.isEmpty())
				&& (null == config.adcontent_nowifi || config.adcontent_nowifi
				.isEmpty())) {
			TGSDKUtil.warning("Can not to show AD [ " + scene
					+ " ] because : AD Content count == 0");
			return TGAdStatus.TGADNotReady;
		}
		Map<String, String> content = config.adcontent;
		if (TGSDK.isWIFI() == 0 && null != config.adcontent_nowifi && !config.adcontent_nowifi.isEmpty()) {
			content = config.adcontent_nowifi;
		}
		Iterator<Entry<String, String>> it = content.entrySet().iterator();
		int sdkPlatformId = -1;
		int value = -1;
		while (it.hasNext()) {
			Entry<String, String> entry = it.next();
			String sdkName = entry.getKey();
			ITGSDKAD sdk = this.getADSDK(sdkName);
			if (null == sdk) {
				continue;
			}
			// Entries are skipped when the SDK's platform id is not a number or is negative, or
			// when the weight is not a number or is negative. Platform "0" with weight 0 is also
			// skipped. For {"x":"40"} with a created, ready SDK on platform "3", the status is
			// TGADIsOK.
			try {
				sdkPlatformId = Integer.parseInt(sdk.platformId());
			} catch (NumberFormatException e) {
				continue;
			}
			if (sdkPlatformId < 0) {
				continue;
			}
			try {
				value = Integer.parseInt(entry.getValue());
			} catch (NumberFormatException e) {
				value = -1;
			}
			if (value < 0) {
				continue;
			}
			if (sdkPlatformId == 0 && value == 0) {
				continue;
			}
			if (sdk.couldShow(config)) {
				return TGAdStatus.TGADIsOK;
			}
		}
		// With backfill above 0, any ready CP SDK makes the scene showable even when no weighted
		// SDK is ready.
		if (config.backfill > 0 && null != this.cpAdSDKs
				&& !this.cpAdSDKs.isEmpty()) {
			Iterator<ITGSDKAD> itp = this.cpAdSDKs.values()
					.iterator();
			while (itp.hasNext()) {
				ITGSDKAD sdk = itp.next();
				if (sdk.couldShow(config)) {
					return TGAdStatus.TGADIsOK;
				}
			}
		}
		TGSDKUtil.warning("[ " + scene + " ] not ready");
		return TGAdStatus.TGADNotReady;
	}

	public TGAdStatus getADStatus(String scene) {
		return this.getADStatus(scene, null);
	}

	/**
	 * Both couldShow forms are true only for TGADIsOK, so every other status, not preloaded
	 * included, reads as false.
	 */
	public boolean couldShow(String scene, String name) {
		return TGAdStatus.TGADIsOK == this.getADStatus(scene, name);
	}

	public boolean couldShow(String scene) {
		return this.couldShow(scene, null);
	}

	public void setADListener(ITGADListener listener) {
		this.adListener = listener;
	}

	public void setRewardVideoADListener(ITGRewardVideoADListener listener) {
		this.rewardListener = listener;
	}

	public void setMonitorListener(ITGADMonitorListener listener) {
		this.monitorListener = listener;
	}

	/**
	 * Refreshes the level config, then returns the first SDK in level order that exists and is
	 * ready. Its index goes into chosenLevel so a successful show can mark that level as shown.
	 */
	private ITGSDKAD pickLevelSDK(TGSDKADConfig config) {
		if (null == this.levelConfig) {
			return null;
		}
		this.levelConfig.refresh();
		if (!this.levelConfig.isEnabled()) {
			return null;
		}
		List<String> levels = this.levelConfig.getLevels();
		if (null == levels || levels.size() == 0) {
			return null;
		}
		for (int i = 0; i < levels.size(); i++) {
			String adname = levels.get(i);
			ITGSDKAD sdk = this.getADSDK(adname);
			if (null != sdk && sdk.couldShow(config)) {
				this.chosenLevel = i;
				TGSDKUtil.debug("levelAD choose : " + sdk.name() + " at "
						+ String.valueOf(i));
				return sdk;
			}
			TGSDKUtil.debug("levelAD not choose : " + adname);
		}
		return null;
	}

	/**
	 * Chooses among ready SDKs in the scene's content map by weight. Each weight is the value
	 * times 100; not-ready SDKs are recorded as notready_ entries in the ad_adrandom data. With
	 * none ready, a ready CP SDK is picked at random when backfill is above 0.
	 */
	private ITGSDKAD pickWeightedSDK(TGSDKADConfig config) {
		if ((null == config.adcontent || config.adcontent.size() == 0)
				&& (null == config.adcontent_nowifi || config.adcontent_nowifi
				.isEmpty())) {
			return null;
		}
		ITGSDKAD sdk = null;
		HashMap<String, String> extraData = new HashMap<String, String>();
		String adname = null;
		Map<String, String> content = config.adcontent;
		if (TGSDK.isWIFI() == 0 && null != config.adcontent_nowifi
				&& !config.adcontent_nowifi.isEmpty()) {
			content = config.adcontent_nowifi;
		}
		Iterator<String> it = content.keySet().iterator();
		int total = 0;
		int sdkPlatformId = -1;
		int value = 1;
		int weight = -1;
		int maxWeight = -1;
		int rank = 0;
		HashMap<String, Integer> weightMap = new HashMap<String, Integer>();
		while (it.hasNext()) {
			String name = it.next();
			sdk = this.getADSDK(name);
			if (null == sdk) {
				continue;
			}
			try {
				value = Integer.parseInt(content.get(name));
				value *= 100;
			} catch (NumberFormatException e) {
				continue;
			}
			weight = value;
			if (weight < 0) {
				continue;
			}
			try {
				sdkPlatformId = Integer.parseInt(sdk.platformId());
				if (sdkPlatformId == 0 && value == 0) {
					continue;
				}
			} catch (NumberFormatException e) {
				continue;
			}
			if (!sdk.couldShow(config)) {
				extraData.put("notready_" + name, String.valueOf(weight));
				continue;
			}
			// maxWeight keeps the first of equal weights, so with chooseType above 0 ties go to
			// the name seen first in HashMap order.
			total += weight;
			weightMap.put(name, value);
			if (weight > maxWeight) {
				maxWeight = weight;
				adname = name;
			}
			extraData.put("ready_" + name, String.valueOf(weight));
		}
		// sdk was reused as the loop variable and is cleared so the choosing loop can test whether
		// a choice was made.
		sdk = null;
		int count = weightMap.size();

		if (count > 0) {
			if (config.chooseType > 0 && null != adname) {
				return this.getADSDK(adname);
			}
			extraData.put("randomCount", String.valueOf(count));
			// Example: weights a=4000 and b=6000 give total 10000 and rank in 0..9999. In
			// iteration order a covers [0,4000) and b [4000,10000), so rank 5000 chooses b. When
			// every weight is 0, rank picks an index among count entries instead.
			Random random = new Random();
			Iterator<Entry<String, Integer>> eit = weightMap.entrySet().iterator();
			if (total == 0) {
				rank = random.nextInt(count);
			} else {
				rank = random.nextInt(total);
			}
			int num = 0;
			int index = 0;
			while (eit.hasNext()) {
				Entry<String, Integer> entry = eit.next();
				String k = entry.getKey();
				Integer v = entry.getValue();
				extraData.put("random_" + k, String.valueOf(num) + ","
						+ String.valueOf(num + v));

				// ranges after the chosen one are reported from the same start
				if (null != sdk) {
					continue;
				}

				// A single candidate is chosen whatever the rank is.
				if (1 == count) {
					adname = k;
					sdk = this.getADSDK(adname);
				} else {
					if (total == 0 && rank == index) {
						adname = k;
						sdk = this.getADSDK(adname);
					} else if (num <= rank && rank < num + v) {
						adname = k;
						sdk = this.getADSDK(adname);
					}
				}

				if (null != sdk) {
					extraData.put("random", String.valueOf(rank));
					extraData.put("choose", adname);
				}

				num += v;
				index++;
			}
			if (null != sdk) {
				// The ad_adrandom counter is sent only when the weighted draw chose an SDK, not
				// for backfill.
				TGSDK.SendCounter("ad_adrandom", extraData, true);
			}
		} else {
			/* Back fill with CPA */
			if (!this.cpAdSDKs.isEmpty() && config.backfill > 0) {
				ArrayList<ITGSDKAD> sdks = new ArrayList<ITGSDKAD>();
				Iterator<Entry<String, ITGSDKAD>> itp = this.cpAdSDKs
						.entrySet().iterator();
				while (itp.hasNext()) {
					Entry<String, ITGSDKAD> entry = itp.next();
					ITGSDKAD sp = entry.getValue();
					if (sp.couldShow(config)) {
						sdks.add(sp);
					}
				}
				int spCount = sdks.size();
				if (1 == spCount) {
					sdk = sdks.get(0);
				} else if (spCount > 0) {
					Random random = new Random();
					int pos = random.nextInt(spCount);
					sdk = sdks.get(pos);
				}
			}
		}
		return sdk;
	}

	/**
	 * Synchronized; resets currentAD and currentConfig, then needs preload, a known scene and isab
	 * not 0. A missing scene or isab 0 calls onShowFailed only when an ad listener is set. The
	 * chosen SDK gets a fresh listener for this show, so its counters use this call's scene and
	 * config.
	 */
	public synchronized void show(final Activity activity, final String scene,
			String name) {
		this.currentAD = null;
		this.currentConfig = null;
		if (!this.preloaded) {
			TGSDKUtil
			.warning("Can not to show AD [ "
					+ scene
					+ " ] because : You have not preloaded, Please call TGSDK.preloadAd");
			return;
		}
		final TGSDKADConfig config = this.configs.get(scene);
		if (null == config || 0 == config.isab) {
			if (null != this.adListener) {
				if (null == config) {
					String msg = "Can not to show AD because : Scene " + scene
							+ " AD Config is null";
					TGSDKUtil.warning(msg);
					this.onShowFailed("", "Scene " + scene
							+ " AD Config is null");
				} else {
					String msg = "Can not to show AD because : Scene " + scene
							+ " AD Config isab == 0";
					TGSDKUtil.warning(msg);
					this.onShowFailed("", "Scene " + scene
							+ " AD Config isab == 0");
				}
			}
			return;
		}

		// CP scenes use their own SDK, an explicit name uses that SDK, and award or video scenes
		// try the level list; everything else starts with no SDK. A named SDK is used without a
		// couldShow check.
		final ITGSDKAD sdk = TGAdType.TGAdTypeCP == config.type ? this.cpAdSDKs
				.get(config.scene) : (name != null) ? this.getADSDK(name)
						: (TGAdType.TGAdType3rdAward == config.type || TGAdType.TGAdType3rdVideo == config.type) ? this
								.pickLevelSDK(config)
								: null;
		ITGSDKAD realSDK = sdk;
		// 上报广告展示
		if (null == realSDK) {
			// Fallback order: weighted pick, then the first ready SDK in adSDKs in HashMap order.
			realSDK = this.pickWeightedSDK(config);
			if (null == realSDK && null != this.adSDKs
					&& this.adSDKs.size() > 0) {
				Iterator<ITGSDKAD> ait = this.adSDKs.values().iterator();
				while (ait.hasNext()) {
					ITGSDKAD csdk = ait.next();
					if (csdk.couldShow(config)) {
						realSDK = csdk;
						break;
					}
				}
			}
		}
		// With no SDK, the failed view is counted and the app told only when an ad listener is
		// set; otherwise the call just returns.
		if (null == realSDK) {
			if (null != this.adListener) {
				String msg = "Can not to show AD because : Scene " + scene
						+ " SDK is null";
				TGSDKUtil.warning(msg);
				this.reportAdView(realSDK, scene, msg);
				this.onShowFailed("", "Scene " + scene + " SDK is null");
			}
			return;
		}
		// Counters go out before the SDK is shown: ad_adshow unless reportADPreShow already sent
		// it, then ad_adview with display 1 and the new showOrder.
		if (!this.preShowReported) {
			this.sendAdShow(scene, true);
		}
		this.preShowReported = false;
		this.showOrder++;
		TGSDKUtil.debug("Will to show : " + realSDK.name());
		this.currentAD = realSDK;
		this.currentConfig = config;
		this.reportAdView(realSDK, scene, null);
		final ITGSDKAD finalSDK = realSDK;
		realSDK.setADListener(new ITGADListener() {
			private TGSDKAD owner = TGSDKAD.this;
			private Activity hostActivity = activity;
			private ITGSDKAD sdk = finalSDK;
			private String sceneName = scene;
			private TGSDKADConfig adConfig = config;

			@Override
			public void onShowSuccess(String scene) {
				this.owner.adShowing = true;
				this.owner.onShowSuccess(scene);
				// The chosen level is marked shown only if its index is still inside the current
				// level list, and chosenLevel is reset either way.
				if (this.owner.chosenLevel >= 0) {
					if (null != this.owner.levelConfig
							&& this.owner.chosenLevel < this.owner.levelConfig
							.getLevels().size()) {
						this.owner.levelConfig
						.markShown(this.owner.chosenLevel);
					}
					this.owner.chosenLevel = -1;
				}
				// Repreload example with expireTime 600 and expireLimit 10: after nine shows
				// repreloadCount is 9, so this show makes count 10 and starts a reload. A show 600
				// or more seconds after the last load also starts one.
				long curTime = System.currentTimeMillis() / 1000L;
				long deltaTime = curTime - this.owner.lastPreloadTime;
				int count = this.owner.repreloadCount + 1;
				TGSDKUtil.debug(String.format("TGSDK repreload %d/%d %d/%d",
						count, this.owner.expireLimit, deltaTime, this.owner.expireTime));
				if (deltaTime >= this.owner.expireTime
						|| count >= this.owner.expireLimit) {
					TGSDKUtil.debug("TGSDK repreload ...");
					// This path skips preload()'s guards and opens no cache files. preloaded stays
					// true, so shows keep using the existing configs while the new request runs.
					this.owner.firstPreload = false;
					this.owner.preloading = true;
					this.owner.repreloadCount = 0;

					PreloadRequest request = new PreloadRequest(
							this.hostActivity, this.owner);
					request.scene = "0";
					if (null == this.owner.installedPlugins) {
						request.sdks = "";
					} else {
						request.sdks = this.owner.installedPlugins;
					}
					request.callback = this.owner.new PreloadCallback(
							this.hostActivity);
					request.send();
				} else {
					this.owner.repreloadCount = count;
				}
			}

			@Override
			public void onShowFailed(String scene, String error) {
				// Failure clears adShowing so onADClose does not report play time, counts the view
				// with display 0 and drops chosenLevel without marking it shown.
				this.owner.adShowing = false;
				this.owner.reportAdView(this.sdk, this.sceneName,
						"3rd AD SDK Error");
				this.owner.onShowFailed(scene, error);
				if (this.owner.chosenLevel >= 0) {
					this.owner.chosenLevel = -1;
				}
			}

			@Override
			public void onADComplete(String scene) {
				this.owner.sendAdCounterFor(this.adConfig, "ad_adcomplete",
						this.sdk, null);
				this.owner.onADComplete(scene);
			}

			@Override
			public void onADClick(String scene) {
				// 点击广告
				if (this.adConfig.type == TGAdType.TGAdTypeCP) {
					this.owner.sendAdCounterFor(this.adConfig, "cp_adclick",
							this.sdk, null);
				} else {
					this.owner.sendAdCounterFor(this.adConfig, "ad_adclick",
							this.sdk, null);
				}
				// 回调
				this.owner.onADClick(scene);
			}

			@Override
			public void onADClose(String scene) {
				// Play time is counted in whole seconds, e.g. a start of 100 and a close at 130
				// give 30. ad_adfinish is sent only after a show success and only when at least
				// one second has passed.
				if (this.owner.adShowing && this.owner.showStartTime > 0) {
					long showEndTime = System.currentTimeMillis() / 1000L;
					long playtime = showEndTime - this.owner.showStartTime;
					if (playtime > 0) {
						TGSDKUtil.debug(scene
								+ " has finished an AD with "
								+ String.valueOf(playtime) + "seconds.");
						HashMap<String, String> extraData = new HashMap<String, String>();
						extraData.put("playtime", String.valueOf(playtime));
						extraData.put("bykill", "no");
						if (null != scene) {
							extraData.put("adname", scene);
						}
						this.owner.sendAdCounterFor(this.adConfig, "ad_adfinish",
								this.sdk, extraData);
					}
				}
				this.owner.adShowing = false;
				this.owner.onADClose(scene);
			}
		});
		// Award events reach this instance, which forwards them to the reward listener.
		realSDK.setRewardVideoADListener(this);
		// Taken before the SDK's show call, so play time covers everything from the request to the
		// close.
		this.showStartTime = System.currentTimeMillis() / 1000L;
		realSDK.show(activity, this, config);
	}

	public synchronized void show(final Activity activity, final String scene) {
		this.show(activity, scene, null);
	}

	/**
	 * The image is looked up by the config's hashimg name in the local cache folder; an unknown
	 * scene or a missing file gives null.
	 */
	public String getCPImagePath(String scene) {
		TGSDKADConfig config = this.configs.get(scene);
		if (null == config) {
			return null;
		}
		String filePath = TGSDKUtil.localCachePath();
		File file = new File(filePath, config.hashimg);
		if (!file.exists()) {
			return null;
		}
		String imgPath = file.getAbsolutePath();
		TGSDKUtil.debug("CP AD Image : " + imgPath);
		return imgPath;
	}

	/**
	 * Starts a CP view cycle: ad_adshow unless already reported, a close for a view left without
	 * click or close, then ad_adview. The flags are set last so reportCPClick and reportCPClose
	 * see this view.
	 */
	public void showCPView(String scene) {
		// 上报展示
		if (!this.preShowReported) {
			this.sendAdShow(scene, true);
		}
		this.preShowReported = false;
		// 上次没上报关闭或点击
		if (!this.cpClicked && !this.cpClosed) {
			TGSDKUtil.debug("[Waring] You need to call TGSDK.reportCPClose:(\""
					+ scene
					+ "\") or TGSDK.reportCPClick(\""
					+ scene
					+ "\") when finished CP AD");
			// 上报关闭
			this.reportCPClose(scene);
		}
		// 广告展示日志
		this.reportAdView(null, scene, null);

		this.cpShown = true;
		this.cpClicked = false;
		this.cpClosed = false;
	}

	/**
	 * If no view is open, showCPView runs first and sends its show and view counters, so each call
	 * ends with a cp_adclick. Calling this twice sends a second view and a second click.
	 */
	public void reportCPClick(String scene) {
		// 未调用展示
		if (!this.cpShown) {
			TGSDKUtil.debug("[Waring] You need to call TGSDK.showCPView:(\""
					+ scene + "\"); when you popup CP AD");
			// 上报展示
			this.showCPView(scene);
		}
		this.cpShown = false;
		// 已上报关闭
		if (this.cpClosed) {
			TGSDKUtil
			.debug("[Waring] You has called TGSDK.reportCPClose(\""
					+ scene
					+ "\") do not call TGSDK.reportCPClick(\"" + scene + "\") at same time");
			return;
		}
		this.cpClicked = true;
		this.sendAdCounterFor(this.configs.get(scene), "cp_adclick",
				null, null);
	}

	/**
	 * Mirrors reportCPClick: an implicit showCPView runs when no view is open, then cp_adclose is
	 * sent and the cycle ends.
	 */
	public void reportCPClose(String scene) {
		// 未调用展示
		if (!this.cpShown) {
			TGSDKUtil.debug("[Waring] You need to call TGSDK.showCPView:(\""
					+ scene + "\"); when you popup CP AD");
			// 上报展示
			this.showCPView(scene);
		}
		this.cpShown = false;
		if (this.cpClicked) {
			TGSDKUtil
			.debug("[Waring] You has called TGSDK.reportCPClick(\""
					+ scene
					+ "\") do not call TGSDK.reportCPClose(\"" + scene + "\") at same time");
			return;
		}
		this.cpClosed = true;
		this.sendAdCounterFor(this.configs.get(scene), "cp_adclose",
				null, null);
	}

	/**
	 * Runs on the UI thread. "tgcpad" uses the scene's existing CP SDK, and other names reuse or
	 * create an SDK from the factory. On repreloads an SDK that already exists is not preloaded
	 * again, and only new names are created and preloaded.
	 */
	private void preloadAdSDK(final Activity activity, final String adName,
			final TGSDKADConfig config) {
		TGSDK.getInstance().runAtUIThread(new Runnable() {
			public void run() {
				ITGSDKAD sdk = null;
				if (adName.equalsIgnoreCase("tgcpad")) {
					sdk = TGSDKAD.this.cpAdSDKs.get(config.scene);
				} else {
					if (null != TGSDKAD.this.adSDKs.get(adName)
							&& !TGSDKAD.this.firstPreload) {
						return;
					}
					sdk = TGSDKAD.this.adSDKs.get(adName);
					if (null == sdk) {
						sdk = TGSDKADSDKFactory.sdk(activity, adName);
						// The factory can return null for an unknown or absent network; such names
						// are skipped and not stored.
						if (null != sdk) {
							sdk.init(TGSDKAD.this);
							TGSDKAD.this.adSDKs.put(adName, sdk);
						}
					}
				}
				if (null != sdk && null != config) {
					sdk.setADMonitorListener(TGSDKAD.this);
					if (TGSDKAD.this.cleanCacheEnabled) {
						sdk.cleanCache();
					}
					sdk.preload(activity, TGSDKAD.this, config,
							TGSDKAD.this);
				}
			}
		});
	}

	/**
	 * Creates a fresh SDK for adName on the UI thread, replacing any stored one, and preloads it
	 * once for each scene whose content maps name it. Nothing happens before configs are loaded or
	 * when no scene lists the name.
	 */
	public void lazyADSDKForPreload(final Activity activity,
			final String adName) {
		if (null == this.configs || this.configs.isEmpty()) {
			return;
		}
		TGSDK.getInstance().runAtUIThread(new Runnable() {
			public void run() {
				ArrayList<TGSDKADConfig> config_list = new ArrayList<TGSDKADConfig> (
						TGSDKAD.this.configs.size());
				Iterator<String> it_config = TGSDKAD.this.configs.keySet()
						.iterator();
				while (it_config.hasNext()) {
					String config_key = it_config.next();
					TGSDKADConfig config = TGSDKAD.this.configs
							.get(config_key);
					if (null != config.adcontent
							&& config.adcontent.containsKey(adName)) {
						config_list.add(config);
					} else if (null != config.adcontent_nowifi
							&& config.adcontent_nowifi.containsKey(adName)) {
						config_list.add(config);
					}
				}
				if (config_list.isEmpty()) {
					return;
				}
				ITGSDKAD sdk = TGSDKADSDKFactory.sdk(activity,
						adName);
				TGSDKAD.this.adSDKs.put(adName, sdk);
				sdk.init(TGSDKAD.this);
				Iterator<TGSDKADConfig> it_c = config_list
						.iterator();
				while (it_c.hasNext()) {
					TGSDKADConfig config = it_c
							.next();
					sdk.setADMonitorListener(TGSDKAD.this);
					sdk.preload(activity, TGSDKAD.this,
							config, TGSDKAD.this);
				}
			}
		});
	}

	/**
	 * CP SDKs are keyed by scene, so a scene key equal to an SDK name returns the CP SDK instead.
	 */
	public ITGSDKAD getADSDK(String name) {
		ITGSDKAD sdk = this.cpAdSDKs.get(name);
		if (null == sdk) {
			sdk = this.adSDKs.get(name);
		}
		if (null != sdk) {
			return sdk;
		}
		return null;
	}

	/* **************** AD SDK Factory Methods **************** */
	private void detectInstalledPlugins(Activity activity) {
		// Builds the comma-separated names of SDKs whose checkADSDK passes, e.g. "a,b"; found
		// turns true once a name is added. With none found, installedPlugins stays null and
		// requests send "".
		StringBuffer buffer = new StringBuffer();
		ITGSDKAD sdk = null;
		boolean found = false;
		for (String adname : ADPlatform.ADSDK_NAMES) {
			sdk = TGSDKADSDKFactory.sdk(activity, adname, false);
			if (null == sdk || !sdk.checkADSDK(this)) {
				continue;
			}
			if (found) {
				buffer.append(",");
			}
			buffer.append(sdk.name());
			found = true;
		}
		if (found) {
			this.installedPlugins = buffer.toString();
			TGSDKUtil.debug("Install AD Plugins : " + this.installedPlugins);
		}
	}

	/**
	 * Unregistering swallows the exception thrown when the receiver is not registered. showOrder
	 * restarts at 0 when the app pauses without an ad on screen. Only names in adSDKs get onPause.
	 */
	public void onPause(Activity activity) {
		if (null != this.receiver) {
			try {
				activity.unregisterReceiver(this.receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.receiver = null;
		}
		if (!this.adShowing) {
			this.showOrder = 0;
		}
		if (null == this.adSDKs || this.adSDKs.isEmpty()) {
			return;
		}
		Collection<String> sdkNames = this.adSDKs.keySet();
		Iterator<String> it = sdkNames.iterator();
		while (it.hasNext()) {
			String name = it.next();
			ITGSDKAD sdk = this.getADSDK(name);
			if (null == sdk) {
				continue;
			}
			sdk.onPause(activity);
		}
	}

	/**
	 * Registers for connectivity broadcasts once; the receiver keeps this activity and uses it for
	 * deferred preloads and reloads.
	 */
	public void onResume(Activity activity) {
		if (null == this.receiver) {
			this.receiver = this.new ConnectivityReceiver(activity);
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			activity.registerReceiver(this.receiver, filter);
		}

		if (null == this.adSDKs || this.adSDKs.isEmpty()) {
			return;
		}
		Collection<String> sdkNames = this.adSDKs.keySet();
		Iterator<String> it = sdkNames.iterator();
		while (it.hasNext()) {
			String name = it.next();
			ITGSDKAD sdk = this.getADSDK(name);
			if (null == sdk) {
				continue;
			}
			sdk.onResume(activity);
		}
	}

	public void onStart(Activity activity) {
		if (null == this.adSDKs || this.adSDKs.isEmpty()) {
			return;
		}
		Collection<String> sdkNames = this.adSDKs.keySet();
		Iterator<String> it = sdkNames.iterator();
		while (it.hasNext()) {
			String name = it.next();
			ITGSDKAD sdk = this.getADSDK(name);
			if (null == sdk) {
				continue;
			}
			sdk.onStart(activity);
		}
	}

	public void onStop(Activity activity) {
		if (null == this.adSDKs || this.adSDKs.isEmpty()) {
			return;
		}
		Collection<String> sdkNames = this.adSDKs.keySet();
		Iterator<String> it = sdkNames.iterator();
		while (it.hasNext()) {
			String name = it.next();
			ITGSDKAD sdk = this.getADSDK(name);
			if (null == sdk) {
				continue;
			}
			sdk.onStop(activity);
		}
	}

	/**
	 * Caches are cleaned before destroy when enabled. The receiver is not unregistered here, only
	 * in onPause.
	 */
	public void onDestroy(Activity activity) {
		if (null == this.adSDKs || this.adSDKs.isEmpty()) {
			return;
		}
		Collection<String> sdkNames = this.adSDKs.keySet();
		Iterator<String> it = sdkNames.iterator();
		while (it.hasNext()) {
			String name = it.next();
			ITGSDKAD sdk = this.getADSDK(name);
			if (null == sdk) {
				continue;
			}
			if (this.cleanCacheEnabled) {
				sdk.cleanCache();
			}
			sdk.onDestroy(activity);
		}
	}

	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		if (null == this.adSDKs || this.adSDKs.isEmpty()) {
			return;
		}
		Collection<String> sdkNames = this.adSDKs.keySet();
		Iterator<String> it = sdkNames.iterator();
		while (it.hasNext()) {
			String name = it.next();
			ITGSDKAD sdk = this.getADSDK(name);
			if (null == sdk) {
				continue;
			}
			sdk.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	public void onRequestPermissionsResult(Activity activity, int requestCode,
			String[] permissions, int[] grantResults) {
		if (null == this.adSDKs || this.adSDKs.isEmpty()) {
			return;
		}
		Collection<String> sdkNames = this.adSDKs.keySet();
		Iterator<String> it = sdkNames.iterator();
		while (it.hasNext()) {
			String name = it.next();
			ITGSDKAD sdk = this.getADSDK(name);
			if (null == sdk) {
				continue;
			}
			sdk.onRequestPermissionsResult(activity, requestCode, permissions,
					grantResults);
		}
	}

	/* **************** Config Methods **************** */
	private void loadFromJSON(Activity activity, JSONObject info) {
		try {
			// The write happens only while preload's writer is open and the object has "info" and
			// no "__islocal__"; objects built by the fallbacks pass this test too.
			if (null != this.cacheWriter && null != info && info.length() > 0
					&& info.has("info") && !info.has("__islocal__")) {
				try {
					this.cacheWriter.write(info.toString());
					this.cacheWriter.close();
					activity.getFileStreamPath("adconfig.json.tmp").renameTo(activity.getFileStreamPath("adconfig.json"));
					// The reader was opened on the cache just replaced: it is closed, not kept.
					if (null != this.cacheReader) {
						this.cacheReader.close();
						this.cacheReader = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					this.cacheWriter = null;
				}
			}

			boolean checkSDKConfig = false;
			if (info.has("sdk")) {
				try {
					JSONObject sdks = info.getJSONObject("sdk");
					Iterator<String> keys = sdks.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						try {
							JSONObject sdkInfo = sdks.getJSONObject(key);
							if (sdkInfo.has("params")) {
								JSONObject params = sdkInfo.getJSONObject("params");
								Iterator<String> paramKeys = params.keys();
								while (paramKeys.hasNext()) {
									String paramValue;
									String parakey = paramKeys.next();
									paramValue = String.valueOf(params.get(parakey));
									// A param is set only when no value exists yet, so a value
									// already in the SDK config wins over the server's and the
									// first value stored stays.
									String preValue = TGSDK.getSDKConfig(parakey);
									if (TextUtils.isEmpty(preValue)) {
										TGSDK.setSDKConfig(parakey, paramValue);
									}
								}
							}
						} catch (JSONException e) {
							// skip malformed sdk entry
						}
					}
					checkSDKConfig = true;
				} catch (JSONException e) {
					// invalid sdk section, warned below
				}
			}
			// A reply without a readable "sdk" object logs this warning, and loading still goes
			// on.
			if (!checkSDKConfig) {
 				String message = "Your AppID or Bundle ID (Package Name) is not as same as which you registed on AdPortal";
				TGSDKUtil.warning(message);
 			}

			if (info.has("bundleid")) {
				try {
					String bundleid = String.valueOf(info.get("bundleid"));
					// channelid is taken only when the reply's bundleid matches this app's,
					// ignoring case.
					if (bundleid.equalsIgnoreCase(TGSDK.getInstance().bundleID)) {
						if (info.has("channelid")) {
							TGSDK.getInstance().channelID = String.valueOf(info.get("channelid"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (info.has("country_id")) {
				this.countryId = String.valueOf(info.get("country_id"));
			}
			// The reply's expire_time, or 600, is overridden by a numeric
			// tgsdk_preload_expire_time config value. With a server value of 300 and an override
			// of "120" the result is 120; a non-numeric override keeps 300.
			if (info.has("expire_time")) {
				try {
					this.expireTime = Integer.parseInt(String.valueOf(info.get("expire_time")));
				} catch (NumberFormatException e) {
					this.expireTime = DEFAULT_EXPIRE_TIME;
				}
			} else {
				this.expireTime = DEFAULT_EXPIRE_TIME;
			}
			String override = TGSDK
					.getSDKConfig("tgsdk_preload_expire_time");
			if (null != override) {
				try {
					this.expireTime = Integer.parseInt(override);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

			// Same rule as expire_time, with the tgsdk_preload_expire_limit override and a default
			// of 10 shows.
			if (info.has("expire_limit")) {
				try {
					this.expireLimit = Integer.parseInt(String.valueOf(info.get("expire_limit")));
				} catch (NumberFormatException e) {
					this.expireLimit = DEFAULT_EXPIRE_LIMIT;
				}
			} else {
				this.expireLimit = DEFAULT_EXPIRE_LIMIT;
			}
			override = TGSDK.getSDKConfig("tgsdk_preload_expire_limit");
			if (null != override) {
				try {
					this.expireLimit = Integer.parseInt(override);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

			// Only "no" disables cleaning and any other value enables it; a reply without the key
			// keeps the current setting.
			if (info.has("enable_clean_cache")) {
				String strCleanCache = String.valueOf(info.get("enable_clean_cache"));
				if (strCleanCache.equalsIgnoreCase("no")) {
					this.cleanCacheEnabled = false;
				} else {
					this.cleanCacheEnabled = true;
				}
			}

			// Only "yes" enables s2s reports, and a reply without the key keeps the current
			// setting.
			if (info.has("enable_s2s")) {
				String strs2s = String.valueOf(info.opt("enable_s2s"));
				if (strs2s.equalsIgnoreCase("yes")) {
					this.s2sEnabled = true;
				} else {
					this.s2sEnabled = false;
				}
			}

			boolean hasLevelAD = false;
			if (info.has("level")) {
				// LevelConfig is built once. hasLevelAD can be true only in that call, so later
				// loads preload no level SDKs and do not skip the excluded network name.
				if (null == this.levelConfig) {
					try {
						this.levelConfig = new LevelConfig(activity,
								info.getJSONObject("level"));
						hasLevelAD = this.levelConfig.isEnabled();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			StringBuffer allLoadADs = new StringBuffer();
			HashSet<String> loadADs = new HashSet<String>(16);
			// A reply without "info" still applies the settings above but loads no scenes.
			if (!info.has("info")) {
				TGSDKUtil.debug("loadFromJSON not found info");
				return;
			}
			info = info.getJSONObject("info");
			Iterator<String> keys = info.keys();
			while (keys.hasNext()) {
				JSONObject infoJSON = null;
				String key = keys.next();
				allLoadADs.append("\n+------------------------------+\n| ");
				allLoadADs.append(key);
				allLoadADs.append(" : ");

				// adConfig
				TGSDKADConfig adConfig = this.configs.get(key);
				// Existing configs are reloaded in place. A new entry is stored before parsing, so
				// a malformed scene still leaves a default config under its key.
				if (null == adConfig) {
					adConfig = new TGSDKADConfig();
					this.configs.put(key, adConfig);
				}
				TGSDKUtil.debug("adConfig loadFromeJSON : " + key);
				try {
					infoJSON = info.getJSONObject(key);
					adConfig.loadFromJSON(infoJSON);

					// ab test counter
					try {
						// send counter
						JSONObject abInfo = new JSONObject();
						abInfo.put("scene", key);
						// ad_grayscle reports per scene whether it is in the test group (isab not
						// 0).
						if (adConfig.isab == 0) {
							abInfo.put("hit", false);
						} else {
							abInfo.put("hit", true);
						}
						TGSDK.SendCounter("ad_grayscle", abInfo, true);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} catch (JSONException e) {
					continue;
				}

				final String scene = adConfig.scene;
				final String img = adConfig.img;
				final String url = adConfig.url;
				final String toAppid = adConfig.toappid;
				// A CP SDK is created only for CP-type scenes with scene, img, url and toappid all
				// non-empty; each load replaces the scene's earlier instance.
				if (null != scene && scene.length() > 0 && null != img
						&& img.length() > 0 && null != url && url.length() > 0
						&& null != toAppid && toAppid.length() > 0
						&& adConfig.type == TGAdType.TGAdTypeCP) {
					ITGSDKAD cpSdk = TGSDKADSDKFactory.sdk(activity,
							"tgcpad");
					cpSdk.init(this);
					this.cpAdSDKs.put(scene, cpSdk);
					this.preloadAdSDK(activity, "tgcpad", adConfig);
					allLoadADs.append("tgcpad");
					allLoadADs.append(", ");
				}

				if (adConfig.type == TGAdType.TGAdType3rdAward && hasLevelAD) {
					List<String> levels = this.levelConfig.getLevels();
					if (null != levels && levels.size() > 0) {
						for (int i = 0; i < levels.size(); i++) {
							String level = levels.get(i);
							// This one network name is never preloaded through the level list.
							if (level.equalsIgnoreCase("heyzap")) {
								TGSDKUtil
								.debug("Waring : TGSDKADRecord has heyzap!!!");
								continue;
							}
							this.preloadAdSDK(activity, level, adConfig);
							loadADs.add(level);
							allLoadADs.append(level);
							allLoadADs.append(", ");
						}
					}
				}

				// SDKs in the no-WiFi map are preloaded whatever the network state.
				Map<String, String> adcontent_nw = adConfig.adcontent_nowifi;
				if (null != adcontent_nw && !adcontent_nw.isEmpty()) {
					for (Iterator<String> iter_nw = adcontent_nw.keySet().iterator(); iter_nw.hasNext();) {
						String ukey = iter_nw.next();
						this.preloadAdSDK(activity, ukey, adConfig);
						loadADs.add(ukey);
						allLoadADs.append(ukey);
						allLoadADs.append(", ");
					}
				}
				// When isWIFI returns 0 and a no-WiFi map exists, the regular ad names are not
				// preloaded.
				if (TGSDK.isWIFI() == 0 && null != adcontent_nw && !adcontent_nw.isEmpty()) {
					continue;
				}
				
				Set<String> names = adConfig.getADNames();
				if (null == names) {
					continue;
				}
				Iterator<String> it = names.iterator();
				while (it.hasNext()) {
					String aKey = it.next();
					// With level ads active, the excluded network name is not preloaded from the
					// regular names either.
					if (aKey.equalsIgnoreCase("heyzap") && hasLevelAD) {
						continue;
					}
					TGSDKUtil.debug("Load AD SDK : " + aKey);
					this.preloadAdSDK(activity, aKey, adConfig);
					loadADs.add(aKey);
					allLoadADs.append(aKey);
					allLoadADs.append(", ");
				}
			}
			TGSDKUtil
			.debug("\n+------------------------------+\n|   TGSDK  PRELOAD  FINISHED   |"
					+ allLoadADs.toString()
					+ "\n+------------------------------+\n");
			// ad_adpreload lists each distinct name from the level, no-WiFi and regular lists
			// once; CP SDKs are not listed.
			if (loadADs.isEmpty()) {
				return;
			}
			try {
				JSONArray sdkArray = new JSONArray(loadADs);
				JSONObject values = new JSONObject();
				values.put("adlist", sdkArray);
				TGSDK.SendCounter("ad_adpreload", values, true);
			} catch (JSONException e) {
			}
		} catch (JSONException e) {
			// A JSONException that reaches here stops processing at that point, so the scenes
			// after it are not loaded.
			Log.e("TGSDK",
					"loadFromJSON ERROR : " + e.getLocalizedMessage());
		}
	}
}
