/*
 * Plays one video ad full screen and layers its controls over it: a progress bar, close and
 * call-to-action buttons, a danmu (scrolling comment) layer and its button, a mute icon, and a
 * companion web page. onCreate builds the view stack in code and then calls setupPlayer, which
 * reads the current ad from TGADConfig, picks the orientation from the video's size, starts
 * AdVideoView and wires danmu, mute and companion. The videoListener callbacks drive what happens
 * next: progress updates, a completion screen, or an error exit, with tracking URLs reported
 * through TrackingReporter. The isReplay flag, set from the launch intent, decides whether SDK
 * callbacks and tracking fire, or whether close and completion just finish the activity.
 */
package com.pelnotra.tgsdklib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pelnotra.tgsdklib.player.AdVideoView;
import com.pelnotra.tgsdklib.player.VideoListener;
import com.pelnotra.tgsdklib.request.TrackingReporter;
import com.pelnotra.tgsdklib.utils.DimensionUtil;
import com.pelnotra.tgsdklib.utils.ProgressBarUtil;
import com.pelnotra.tgsdklib.widget.DanmuView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TGVideoActivity extends Activity
{
	private JSONArray midpointEvents;
	private DanmuView danmuView;
	private AudioManager audioManager;
	private VolumeReceiver volumeReceiver;
	/**
	 * Listens for system volume changes so the mute icon follows volume set with hardware keys or
	 * other apps. It is registered by registerVolumeReceiver and unregistered in onDestroy.
	 */
	class VolumeReceiver extends BroadcastReceiver
	{
		private VolumeReceiver()
		{
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction()))
			{
				updateMuteIcon();
			}
		}
	}

	private ProgressBar progressBar;

	private Button closeButton;

	private Button ctaButton;

	private Button danmuButton;

	private WebView companionWebView;

	private JSONArray cancelEvents;

	private JSONArray startEvents = null;
	private JSONArray completeEvents = null;
	private JSONArray failEvents = null;
	private Bitmap muteOffBitmap = null;
	private Bitmap muteOnBitmap = null;

	private boolean isReplay = false;

	private Handler handler = new Handler();

	private AdVideoView videoPlayer;

	private ImageView muteIcon;

	private boolean muted = false;

	private int seekPosition = 0;

	private boolean completed = false;

	/**
	 * Receives playback events from AdVideoView. Each callback swallows its own exceptions, so a
	 * failure in the SDK or a view never reaches the player.
	 */
	private final VideoListener videoListener = new VideoListener() {
		@Override
		public void onCompleted()
		{
			try
			{
				// Recorded before any branch so onBackPressed can allow closing a first-time
				// showing only after the video has ended.
				completed = true;
				if (!isReplay)
				{
					TGADSDK.sharedInstance().onVideoComplete(TGVideoActivity.this);
					reportTracking(completeEvents);
					// A companion page is revealed over the finished video, with the close and CTA
					// buttons on top of it.
					if (TGADConfig.sharedInstance().currentCompanion != null)
					{
						companionWebView.setVisibility(View.VISIBLE);
					}
					if (closeButton != null)
					{
						closeButton.setVisibility(View.VISIBLE);
					}
					if (danmuView != null)
					{
						danmuView.setVis(View.GONE);
					}
					if (danmuButton != null)
					{
						danmuButton.setVisibility(View.GONE);
					}
					if (muteIcon != null)
					{
						muteIcon.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(TGADConfig.sharedInstance().currentLinear.optString("clickThrough")))
					{
						if (ctaButton != null)
						{
							ctaButton.setVisibility(View.VISIBLE);
						}
					}
				}
				else
				{
					// A replay has no completion screen; the activity simply ends when the video
					// does.
					finish();
				}
			}
			catch(Exception e)
			{
			}
		}

		@Override
		public void onProgress(final int current, final int total)
		{
			// Progress may arrive off the main thread, so the bar update is posted to the UI
			// thread.
			TGADSDK.sharedInstance().runAtUIThread(new Runnable() {
				@Override
				public void run()
				{
					try
					{
						if (progressBar != null)
						{
							// The multiplication and division are done in int. For
							// example, max 100, current 2500 and total 10000 give 25. A total of 0
							// throws, and the catch below swallows it.
							progressBar.setProgress(progressBar.getMax() * current / total);
						}
					}
					catch(Exception e)
					{

					}
				}
			});
		}

		@Override
		public void onError(String error)
		{
			try
			{
				// On a first showing, fail tracking and the SDK error callback run before the
				// activity finishes; a replay just finishes quietly.
				if (!isReplay)
				{
					reportTracking(failEvents);
					TGADSDK.sharedInstance().videoError(error);
					finish();
				}
				else
				{
					finish();
				}
			}
			catch(Exception e)
			{

			}
		}
	};

	/**
	 * Needs muteIcon, so it runs after onCreate has built the views. The audio manager is fetched
	 * before updateMuteIcon, which returns early while it is null.
	 */
	private void initMuteButton()
	{
		if (muteIcon == null) return;
		try
		{
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			updateMuteIcon();

			registerVolumeReceiver();

			muteIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					// This always passes true, so each tap shows the volume UI. The flip between
					// silent and audible happens inside toggleMute.
					toggleMute(true);
					updateMuteIcon();
				}
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Any non-empty value for the replay extra sets isReplay in onCreate, so activities launched
	 * through this method never send start, complete or fail tracking, and their close button
	 * shows from the start.
	 */
	public static void start(Context origin)
	{
		if (origin == null)
		{
			return;
		}
		try
		{
			Intent intent = new Intent(origin, TGVideoActivity.class);
			intent.putExtra("replay", "yes");
			origin.startActivity(intent);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Runs at the end of onCreate, after every view exists. parseTrackingEvents must run first,
	 * because the start tracking below and the complete and fail tracking in videoListener read
	 * the fields it fills.
	 */
	private void setupPlayer(final TextureView videoView, Button closeButton, Button ctaButton)
	{
		parseTrackingEvents();

		if (closeButton != null)
		{
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					try
					{
						// A replay finishes directly; a first showing hands closing to the SDK,
						// which receives this activity.
						if (isReplay)
						{
							finish();
						}
						else
						{
							TGADSDK.sharedInstance().closeAd(TGVideoActivity.this);
						}
					}
					catch(Exception e)
					{

					}
				}
			});
		}

		if (ctaButton != null)
		{
			ctaButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					TGADSDK.sharedInstance().onAdClick();
					try
					{
						if (TGADConfig.sharedInstance().currentLinear == null)
						{
							TGADSDK.sharedInstance().videoError("Data is null");
							return;
						}

						String url = TGADConfig.sharedInstance().currentLinear.optString("clickThrough");
						if (TextUtils.isEmpty(url))
						{
							return;
						}

						// The click-through URL is stored percent-encoded and decoded as UTF-8
						// before it is opened. Click tracking is sent only after startActivity
						// returns without throwing.
						Uri uri = Uri.parse(URLDecoder.decode(url, "UTF-8"));
						startActivity(new Intent(Intent.ACTION_VIEW, uri));

						reportTracking(TGADConfig.sharedInstance().currentLinear.optJSONArray("clickTracking"));
					}
					catch(UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}

		try
		{
			if (TextUtils.isEmpty(TGADConfig.sharedInstance().playedADPath))
			{
				TGADSDK.sharedInstance().videoError("empty resource");
				finish();
				return;
			}

			// playedADPath holds comma-separated paths and playedAdTag picks one; for example,
			// "a.mp4,b.mp4" with tag 1 plays b.mp4. An index past the end throws, which the outer
			// catch swallows.
			String[] ads = TGADConfig.sharedInstance().playedADPath.split(",");

			String playPath = ads[TGADConfig.sharedInstance().playedAdTag];

			if (!TextUtils.isEmpty(playPath))
			{
				String width = null;
				String height = null;
				// The video's size is read up front only to choose the orientation. The retriever
				// is released in finally on both the success and the error path.
				MediaMetadataRetriever retr = new MediaMetadataRetriever();
				try
				{
					retr.setDataSource(this, Uri.parse(playPath));
					width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
					height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

				}
				catch(Exception e)
				{
					e.printStackTrace();
					// Unreadable media goes through the same error path as a playback failure, so
					// tracking, the SDK error callback and finish are all handled there.
					videoListener.onError(e.toString());
					return;
				}
				finally
				{
					retr.release();
				}
				if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height))
				{
					int _width = Integer.parseInt(width);
					int _height = Integer.parseInt(height);
					// Taller than wide locks to sensor portrait: for example, 720 by 1280 gives
					// portrait. Square or wider video, such as 1920 by 1080, gets sensor
					// landscape. Orientation is only set when it differs from the current request.
					if (_width < _height)
					{
						if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
						{
							this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
						}
					}
					else
					{
						if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
						{
							this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
						}
					}
				}

				// The listener is attached before playVideo so no early event is missed.
				videoPlayer.setVideoplayerListener(videoListener);
				videoPlayer.playVideo(playPath);

				setupDanmu(danmuButton);
				initMuteButton();
				loadCompanion(companionWebView);
			}
			else
			{
				TGADSDK.sharedInstance().videoError("Ad resource is empty");
				finish();
			}
			// Start tracking is sent from here once per first-time showing and never on a replay.
			if (!isReplay)
			{
				reportTracking(startEvents);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Prepares the companion page behind the video; the page stays hidden until onCompleted
	 * reveals it. It does nothing when the ad has no companion.
	 */
	private void loadCompanion(WebView companionWebView)
	{
		if (TGADConfig.sharedInstance().currentCompanion == null)
		{
			return;
		}

		companionWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				try
				{
					// The companion may be cleared by the time the page finishes loading, so it is
					// checked again before loadSuccess tracking is sent.
					if (TGADConfig.sharedInstance().currentCompanion == null)
					{
						return;
					}
					reportTracking(TGADConfig.sharedInstance().currentCompanion.optJSONArray("loadSuccess"));
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		try
		{
			if (TGADConfig.sharedInstance().currentCompanion != null)
			{
				String html = TGADConfig.sharedInstance().currentCompanion.optString("HTMLResource");
				String source = TGADConfig.sharedInstance().currentCompanion.optString("StaticResource");

				// HTMLResource is treated as a percent-encoded URL and wins when present. The
				// literal text "null" counts as absent, and StaticResource is then loaded as
				// inline HTML with no base URL.
				if (!TextUtils.isEmpty(html) && !"null".equals(html))
				{
					companionWebView.loadUrl(URLDecoder.decode(html, "UTF-8"));
				}
				else if (!TextUtils.isEmpty(source))
				{
					companionWebView.loadDataWithBaseURL(null, source, "text/html", "utf-8", null);
				}
			}
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Shows the danmu button only when the ad's danmakuEnable is "1" and it carries a
	 * danmakuResource array; otherwise the button is hidden and the method returns before any data
	 * is loaded.
	 */
	private void setupDanmu(final Button danmuButton)
	{
		if (danmuButton == null)
		{
			return;
		}
		try
		{
			if (TGADConfig.sharedInstance().currentLinear == null)
			{
				return;
			}
			if (!"1".equals(TGADConfig.sharedInstance().currentLinear.optString("danmakuEnable")) || TGADConfig.sharedInstance().currentLinear.optJSONArray("danmakuResource") == null)
			{
				danmuButton.setVisibility(View.GONE);
				return;
			}
			else
			{
				danmuButton.setVisibility(View.VISIBLE);
				danmuButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						// Taps are ignored unless the danmu layer is visible, for example after
						// onPause has hidden it or the video has completed.
						if (danmuView == null || danmuView.getVisibility() != View.VISIBLE)
						{
							return;
						}
						try
						{
							danmuView.showAddDanmu(danmuButton);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				});
			}
		}
		catch(Exception e)
		{

		}

		try
		{
			// getJSONArray is used here, unlike optJSONArray above, so a missing array throws into
			// the catch below instead of passing null to the view.
			JSONArray danmuArray = TGADConfig.sharedInstance().currentLinear.getJSONArray("danmakuResource");
			danmuView.setData(danmuArray);
			danmuView.setOnDanmuAddListener(new DanmuView.OnDanmuAddListener() {
				@Override
				public void onDanmuAdd(String msg)
				{
					try
					{
						JSONArray danmuArray = TGADConfig.sharedInstance().currentLinear.optJSONArray("danmakuResource");
						if (danmuArray == null)
						{
							return;
						}
						// append the new entry to the stored array's JSON text
						String strArray = danmuArray.toString();
						// msg is spliced in as raw JSON text, so it must already be a valid JSON
						// value: array text ["hi"] with msg "ok" in quotes becomes ["hi","ok"].
						// The result is parsed again and stored back, replacing the previous
						// array.
						strArray = strArray.substring(0, strArray.length() - 1) + "," + msg + "]";
						TGADConfig.sharedInstance().currentLinear.put("danmakuResource", new JSONArray(strArray));
					}
					catch(JSONException e)
					{
						e.printStackTrace();
					}
				}
			});
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Null arrays are skipped, and reporting failures are swallowed so tracking can never
	 * interrupt playback or closing.
	 */
	private void reportTracking(JSONArray array)
	{
		if (array == null)
		{
			return;
		}
		try
		{
			TrackingReporter.report(array);
		}
		catch(Exception e)
		{

		}
	}

	/**
	 * On devices with fixed volume nothing changes. Otherwise the music stream flips between 0 and
	 * 1: volume 5 becomes 0, and 0 becomes 1. showUi only decides whether the system volume panel
	 * appears.
	 */
	private void toggleMute(boolean showUi)
	{
		try
		{
			final int STREAM_TYPE = AudioManager.STREAM_MUSIC;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && audioManager.isVolumeFixed())
			{
				return;
			}

			// toggles between silent and the lowest audible volume
			if (audioManager.getStreamVolume(STREAM_TYPE) == 0)
			{
				audioManager.setStreamVolume(STREAM_TYPE, 1, showUi ? AudioManager.FLAG_SHOW_UI : 0);
			}
			else
			{
				audioManager.setStreamVolume(STREAM_TYPE, 0, showUi ? AudioManager.FLAG_SHOW_UI : 0);
			}
		}
		catch(Exception e)
		{

		}
	}

	/**
	 * Keeps the icon and the muted field in line with the music stream volume; zero shows the off
	 * image. Each image is decoded from assets once and cached in its field.
	 */
	private void updateMuteIcon()
	{
		try
		{
			if (muteIcon == null)
			{
				return;
			}
			if (audioManager == null)
			{
				return;
			}
			final int STREAM_TYPE = AudioManager.STREAM_MUSIC;
			int currentVovume = audioManager.getStreamVolume(STREAM_TYPE);
			AssetManager assetManager = getAssets();
			if (currentVovume == 0)
			{
				muted = true;
				{
					try
					{
						if (muteOffBitmap == null)
						{
							InputStream muteOffStream = assetManager.open("tg_mute_off.png");
							muteOffBitmap = BitmapFactory.decodeStream(muteOffStream);
							muteOffStream.close();
						}
						muteIcon.setImageBitmap(muteOffBitmap);
					}
					catch(IOException e)
					{
						e.printStackTrace();
						// After a failed asset read the icon is dropped, so later calls here and
						// in initMuteButton return at once.
						muteIcon = null;
					}
				}
			}
			else
			{
				muted = false;
				try
				{
					if (muteOnBitmap == null)
					{
						InputStream muteOnStream = assetManager.open("tg_mute_on.png");
						muteOnBitmap = BitmapFactory.decodeStream(muteOnStream);
						muteOnStream.close();
					}
					muteIcon.setImageBitmap(muteOnBitmap);
				}
				catch(IOException e)
				{
					e.printStackTrace();
					muteIcon = null;
				}
			}
		}
		catch(Exception e)
		{

		}
	}

	/**
	 * Copies the start, complete, fail, midpoint and cancel URL arrays out of the current ad, then
	 * replaces trackingEvents with an empty object. Any later parse of the same ad, such as in a
	 * replay activity, finds no arrays and leaves these fields null.
	 */
	private void parseTrackingEvents()
	{
		JSONObject currentData = TGADConfig.sharedInstance().currentLinear;
		if (currentData == null)
		{
			return;
		}
		try
		{
			if (currentData.has("trackingEvents") && !currentData.isNull("trackingEvents"))
			{
				JSONObject trackingJson = currentData.optJSONObject("trackingEvents");
				if (trackingJson == null)
				{
					return;
				}
				startEvents = trackingJson.optJSONArray("start");
				completeEvents = trackingJson.optJSONArray("complete");
				failEvents = trackingJson.optJSONArray("fail");
				midpointEvents = trackingJson.optJSONArray("midpoint");
				cancelEvents = trackingJson.optJSONArray("cancel");
				currentData.put("trackingEvents", new JSONObject());
			}
		}
		catch(Exception e)
		{

		}
	}

	/**
	 * Paired with the unregister in onDestroy. If registration never happened, that unregister
	 * throws, and the exception is swallowed.
	 */
	private void registerVolumeReceiver()
	{
		try
		{
			this.volumeReceiver = new VolumeReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.media.VOLUME_CHANGED_ACTION");
			this.registerReceiver(this.volumeReceiver, filter);
		}
		catch(Exception e)
		{

		}
	}

	/**
	 * Builds the drawable from plain colors. Layer 0, tagged as background, holds the front color
	 * at level 10000, which shows its full width. Layers 1 and 2 are the same clip drawable of the
	 * background argument. The call in onCreate passes black and blue, giving a black track with
	 * blue progress.
	 */
	public void styleProgressBar(ProgressBar progressBar, int front, int background)
	{

		LayerDrawable progressDrawable;
		ColorDrawable frontColorDrawable = new ColorDrawable(front);
		ClipDrawable clipDrawable = new ClipDrawable(frontColorDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
		clipDrawable.setLevel(10000);

		ColorDrawable backColorDrawable = new ColorDrawable(background);
		ClipDrawable backGroundClipDrawable = new ClipDrawable(backColorDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
		progressDrawable = new LayerDrawable(new Drawable[] { clipDrawable, backGroundClipDrawable, backGroundClipDrawable });
		progressDrawable.setId(0, android.R.id.background);
		progressDrawable.setId(1, android.R.id.secondaryProgress);
		progressDrawable.setId(2, android.R.id.progress);

		progressBar.setProgressDrawable(progressDrawable);
		progressBar.setMinimumHeight(1);
	}

	@Override
	public void onBackPressed()
	{
		// While the close button is showing, back is ignored so the user has to close through the
		// button.
		if (closeButton != null && closeButton.getVisibility() != View.GONE)
		{
			return;
		}
		else
		{
			try
			{
				if (isReplay)
				{
					finish();
				}
				else
				{
					// A first showing closes on back only after the video has completed; before
					// that, back does nothing.
					if (completed)
					{
						TGADSDK.sharedInstance().closeAd(this);
					}
				}
			}
			catch(Exception e)
			{

			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config)
	{
		super.onConfigurationChanged(config);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		// Restores the position saved by onSaveInstanceState so onResume can continue from it.
		if (savedInstanceState != null)
		{
			try
			{
				seekPosition = savedInstanceState.getInt("seek", 0);
			}
			catch(Exception e)
			{

			}
		}

		AssetManager assetManager = getAssets();

		String replay = getIntent().getStringExtra("replay");
		if (!TextUtils.isEmpty(replay))
		{
			isReplay = true;
		}

		companionWebView = new WebView(this);

		// Views are stacked in the order they are added, later ones drawn on top: video surfaces,
		// danmu layer, progress bar, companion page, then the buttons and mute icon above the
		// page.
		FrameLayout fl = new FrameLayout(this);
		TextureView videoView = new TextureView(this);
		fl.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		videoPlayer = new AdVideoView(this);
		fl.addView(videoPlayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		danmuView = new DanmuView(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		fl.addView(danmuView, params);

		progressBar = new ProgressBar(this);
		ProgressBarUtil.init(progressBar);
		progressBar.setIndeterminate(false);
		styleProgressBar(progressBar, Color.parseColor("#000000"), Color.parseColor("#0F75BD"));
		progressBar.setIndeterminateDrawable(getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
		// A bar 2 dp high pinned to the bottom edge.
		FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimensionUtil.dpToPx(this, 2), Gravity.BOTTOM);
		fl.addView(progressBar, progressParams);
		// The companion page stays hidden under the buttons until the video completes.
		companionWebView.setVisibility(View.GONE);
		fl.addView(companionWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		try
		{
			closeButton = new Button(this);

			InputStream closeStream = assetManager.open("tg_close.png");
			Bitmap closeBitmap = BitmapFactory.decodeStream(closeStream);
			closeStream.close();
			BitmapDrawable drawable = new BitmapDrawable(getResources(), closeBitmap);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				closeButton.setBackground(drawable);
			}
			FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(DimensionUtil.dpToPx(this, 31), DimensionUtil.dpToPx(this, 31));
			closeParams.leftMargin = DimensionUtil.dpToPx(this, 10);
			closeParams.topMargin = DimensionUtil.dpToPx(this, 10);
			// On a first showing the close button stays hidden until onCompleted; on a replay it
			// is visible from the start.
			if (!isReplay)
			{
				closeButton.setVisibility(View.GONE);
			}
			fl.addView(closeButton, closeParams);
		}
		catch(Exception e)
		{
			// If the asset cannot be loaded the button is set to null, and the code that uses
			// closeButton checks for null.
			closeButton = null;
		}

		try
		{
			ctaButton = new Button(this);

			InputStream ctaStream = assetManager.open("tg_cta.png");
			Bitmap ctaBitmap = BitmapFactory.decodeStream(ctaStream);
			ctaStream.close();
			BitmapDrawable ctaDrawable = new BitmapDrawable(getResources(), ctaBitmap);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				ctaButton.setBackground(ctaDrawable);
			}
			FrameLayout.LayoutParams ctaParams = new FrameLayout.LayoutParams(DimensionUtil.dpToPx(this, 31), DimensionUtil.dpToPx(this, 31));
			ctaParams.gravity = Gravity.END;
			ctaParams.rightMargin = DimensionUtil.dpToPx(this, 10);
			ctaParams.topMargin = DimensionUtil.dpToPx(this, 10);
			// Hidden until completion, and shown then only if the ad has a click-through URL.
			ctaButton.setVisibility(View.GONE);
			fl.addView(ctaButton, ctaParams);
		}
		catch(Exception e)
		{
			ctaButton = null;
		}


		danmuButton = new Button(this);
		FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(DimensionUtil.dpToPx(this, 34), DimensionUtil.dpToPx(this, 34));
		buttonParams.gravity = Gravity.END | Gravity.BOTTOM;
		buttonParams.rightMargin = DimensionUtil.dpToPx(this, 60);
		buttonParams.bottomMargin = DimensionUtil.dpToPx(this, 15);

		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(10);
		drawable.setColor(Color.parseColor("#bfbdbd"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			danmuButton.setBackground(drawable);
		}
		danmuButton.setText("弹");
		danmuButton.setTextColor(Color.parseColor("#5f5f5f"));

		danmuButton.setTextSize(18);
		danmuButton.setGravity(Gravity.CENTER);
		danmuButton.setPadding(0, -8, 0, 0);
		// Starts hidden; setupDanmu decides whether it appears.
		danmuButton.setVisibility(View.GONE);

		fl.addView(danmuButton, buttonParams);

		muteIcon = new ImageView(this);
		buttonParams = new FrameLayout.LayoutParams(DimensionUtil.dpToPx(this, 34), DimensionUtil.dpToPx(this, 34));
		buttonParams.gravity = Gravity.END | Gravity.BOTTOM;
		buttonParams.rightMargin = DimensionUtil.dpToPx(this, 10);
		buttonParams.bottomMargin = DimensionUtil.dpToPx(this, 15);

		muteIcon.setScaleType(ImageView.ScaleType.FIT_XY);

		fl.addView(muteIcon, buttonParams);

		// Keeps the screen awake while the ad plays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(fl, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Runs last, once the content view is set, because setupPlayer may finish the activity or
		// change its orientation.
		setupPlayer(videoView, closeButton, ctaButton);
	}

	@Override
	protected void onDestroy()
	{
		try
		{
			unregisterReceiver(volumeReceiver);
		}
		catch(Exception e)
		{

		}

		super.onDestroy();
	}


	@Override
	protected void onPause()
	{
		try
		{
			// Hides the danmu layer and pauses the video while the activity is not in front;
			// onResume undoes both.
			danmuView.hide();
			videoPlayer.pausePlayback();
		}
		catch(Exception e)
		{

		}
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		// Posted with a 1 ms delay so that the views are ready when playback resumes. seekPosition
		// is only set from saved state, so otherwise it stays 0.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run()
			{
				try
				{
					danmuView.show();
					videoPlayer.resumePlayback(seekPosition);
				}
				catch(Exception e)
				{

				}
			}
		}, 1);
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		try
		{
			if (videoPlayer != null)
			{
				// A position is saved only while the video is playing; otherwise no seek entry is
				// written and onCreate falls back to 0.
				if (videoPlayer.isPlaying())
				{
					outState.putInt("seek", videoPlayer.getCurrentPosition());
				}
			}
		}
		catch(Exception e)
		{

		}
		super.onSaveInstanceState(outState);
	}

}
