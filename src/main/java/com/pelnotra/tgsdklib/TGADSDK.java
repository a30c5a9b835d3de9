/*
 * A singleton whose ready flag is its only load state: preloadVideoAD clears it, a download
 * success sets it, and couldShowVideoAD reports it. Data moves from the adx JSON into
 * TGADConfig.creatives, then through AdVideoDownloader into the current path and tag. From there,
 * showVideoAD copies it into the played fields before starting the player. initialize must come
 * first, since every path calls the listener. onDownloading is the only download callback that
 * posts to the main thread; the others call the listener on whatever thread invokes them.
 */
package com.pelnotra.tgsdklib;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelnotra.tgsdklib.download.AdVideoDownloader;
import com.pelnotra.tgsdklib.download.TGADDownloadListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The video ad SDK: fetches the creatives from the adx, has their videos downloaded one at a time,
 * shows the downloaded one in TGVideoActivity and reports through TGADSDKListener.
 */
public class TGADSDK implements TGADDownloadListener
{
	private static TGADSDK instance;

	private Activity activity;
	private String appId;
	private String adxUrl;
	private TGADSDKListener listener;
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * False from each preload until a download succeeds.
	 */
	private boolean ready = false;

	public static void initialize(Activity activity, String appId, String adxUrl, TGADSDKListener listener)
	{
		if (instance == null)
		{
			instance = new TGADSDK();
		}
		// A repeated initialize replaces the activity, ids and listener on the same instance, and
		// the last call wins.
		instance.activity = activity;
		instance.appId = appId;
		instance.adxUrl = adxUrl;
		instance.listener = listener;
	}

	public static TGADSDK sharedInstance()
	{
		return instance;
	}

	/**
	 * Downloads the next creative of the last adx answer, or asks the adx for new ones when all
	 * have been downloaded.
	 */
	public void preloadVideoAD()
	{
		// Cleared first, so neither the ad just shown nor an older one can be shown again while
		// the next one downloads.
		ready = false;
		JSONArray creatives = TGADConfig.sharedInstance().creatives;
		// creativeIndex is a static counter in AdVideoDownloader. While it is below the creative
		// count, the next creative downloads without asking the adx; with 3 creatives and index 3,
		// a new adx request is made.
		if (creatives != null && AdVideoDownloader.creativeIndex < creatives.length())
		{
			new AdVideoDownloader(activity, this).startDownload();
			return;
		}
		// The network call runs off the main thread, and the answer comes back through
		// runAtUIThread, so onAdAnswer and its listener calls run on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				final String answer = fetchAd();
				runAtUIThread(new Runnable() {
					@Override
					public void run()
					{
						onAdAnswer(answer);
					}
				});
			}
		}).start();
	}

	private String fetchAd()
	{
		try
		{
			// Appends appid with "?" or "&", depending on whether adxUrl already has a query.
			String url = adxUrl + (adxUrl.contains("?") ? "&" : "?") + "appid=" + URLEncoder.encode(appId == null ? "" : appId, "UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Only 200 counts; any other status, such as 204, gives null and ends in dataError.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				conn.disconnect();
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
			{
				out.write(buf, 0, n);
			}
			in.close();
			conn.disconnect();
			return out.toString("UTF-8");
		}
		catch(Exception e)
		{
			// Any exception, including a malformed adxUrl, turns into null.
			e.printStackTrace();
			return null;
		}
	}

	private void onAdAnswer(String answer)
	{
		// Every failure here goes through dataError, and ready stays false.
		if (answer == null)
		{
			listener.dataError("adx request failed");
			return;
		}
		try
		{
			JSONObject json = new JSONObject(answer);
			JSONArray creatives = json.optJSONArray("creatives");
			// Success needs code 0 and at least one creative. A missing code counts as -1 and so
			// fails, and msg is passed on when present.
			if (json.optInt("code", -1) != 0 || creatives == null || creatives.length() == 0)
			{
				listener.dataError(json.optString("msg", "no ad"));
				return;
			}
			// The old creatives are replaced only on a valid answer, and the index resets so
			// downloading starts at the first new creative.
			TGADConfig.sharedInstance().creatives = creatives;
			AdVideoDownloader.creativeIndex = 0;
		}
		catch(Exception e)
		{
			listener.dataError("bad adx answer: " + e);
			return;
		}
		// preloadSuccess means creatives arrived, not that a video is ready; adDidLoad comes
		// later.
		listener.preloadSuccess();
		new AdVideoDownloader(activity, this).startDownload();
	}

	public boolean couldShowVideoAD()
	{
		return ready;
	}

	/**
	 * Shows the last downloaded video, then loads the next one.
	 */
	public void showVideoAD()
	{
		TGADConfig config = TGADConfig.sharedInstance();
		// Needs both a finished download and a path; otherwise it reports adError and starts
		// nothing.
		if (!ready || TextUtils.isEmpty(config.currentADPath))
		{
			listener.adError("no ad ready");
			return;
		}
		// Copied before the preloadVideoAD call below, because the next download writes the
		// current fields.
		config.playedADPath = config.currentADPath;
		config.playedAdTag = config.currentAdTag;
		// playedAdTag picks the creative that matches the downloaded video; an index out of range
		// gives null, and both parts are then null.
		JSONObject creative = config.creatives.optJSONObject(config.playedAdTag);
		config.currentLinear = creative == null ? null : creative.optJSONObject("linear");
		config.currentCompanion = creative == null ? null : creative.optJSONObject("companion");
		listener.adWillShow();
		// Uses the activity from initialize and puts no extras on the intent; the played fields
		// set above are what this method prepares.
		activity.startActivity(new Intent(activity, TGVideoActivity.class));
		// Called right after starting the player, so the next ad loads during playback.
		preloadVideoAD();
	}

	public void onVideoComplete(Activity activity)
	{
		listener.adVideoCompleted();
	}

	public void closeAd(Activity activity)
	{
		// Finishes the given screen before telling the listener the ad closed.
		activity.finish();
		listener.adDidClosed();
	}

	public void onAdClick()
	{
		listener.videoDidClick();
	}

	public void videoError(String error)
	{
		listener.adError(error);
	}

	public void runAtUIThread(Runnable runnable)
	{
		mainHandler.post(runnable);
	}

	@Override
	public void willDownload()
	{
		listener.adWillLoad();
	}

	@Override
	public void onDownloadSuccess()
	{
		// Set before adDidLoad, so a listener can show the ad straight from that callback.
		ready = true;
		listener.adDidLoad();
	}

	@Override
	public void onDownloading(final double progress)
	{
		// Posted to the main thread, unlike the other download callbacks.
		runAtUIThread(new Runnable() {
			@Override
			public void run()
			{
				listener.adIsLoading(progress);
			}
		});
	}

	@Override
	public void onDownloadFailure(int errorCode)
	{
		// A failed download leaves ready false, and only the error code is passed on.
		listener.dataError("video download failed: " + errorCode);
	}
}
