/*
 * onCreate reads the extras, finds the campaign by ad_id in the cached list, builds a SurfaceView
 * with a corner button, and prepares a MediaPlayer asynchronously; the MediaPlayer callbacks then
 * drive the begin, complete and error reports. The closed flag makes close and fail end the screen
 * only once. fail also sets it, so a later close or back press never touches a missing campaign.
 * The player is released on close and again in onDestroy, and is nulled each time so it is never
 * released twice.
 */
package com.zalbevo.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Plays a placement's video full screen (the cached file, or the video's URL when it is not
 * cached) with the extras DianVideoAd.play puts, and reports begin, complete, skip, error, award and
 * close through DianViewAdManager.dispatchPlayState. A tap on the video is the ad's click. A reward
 * video is awarded when it plays to its end; closed earlier, the award fails. A plain video may be
 * skipped.
 */
public class DianViewActivity extends Activity implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, SurfaceHolder.Callback {
	private String placementId;
	private String placeType;
	private AdItem item;
	private MediaPlayer player;
	private TextView closeButton;
	/**
	 * Set only by onCompletion; on close it decides between no report and a skip or award failure.
	 */
	private boolean completed;
	/**
	 * Set by fail and close so that only the first of them reports.
	 */
	private boolean closed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Intent intent = getIntent();
		placementId = intent.getStringExtra("placement_id");
		placeType = intent.getStringExtra("place_type");
		String adId = intent.getStringExtra("ad_id");
		// 1: landscape, 2: portrait
		setRequestedOrientation(intent.getIntExtra("screenOrientationTpye", 1) == 2
				? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		// Re-parses the placement's cached list; no valid list leaves item null.
		AdResponse response = VideoConfigParser.parseVideoConfig(VideoPrefs.getVideoListCache(this, placementId));
		if (DeviceUtils.hasAds(response)) {
			for (AdItem ad : response.getItems()) {
				// No break: with two equal ad ids the later one is taken.
				if (ad.getAdId() != null && ad.getAdId().equals(adId)) item = ad;
			}
		}

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		SurfaceView surface = new SurfaceView(this);
		surface.getHolder().addCallback(this);
		surface.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				click();
			}
		});
		root.addView(surface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		closeButton = new TextView(this);
		// The label is chosen by placeType; onCompletion switches it to the label that other types
		// start with.
		closeButton.setText("video".equals(placeType) ? "跳过" : "关闭");
		closeButton.setTextColor(Color.WHITE);
		closeButton.setBackgroundColor(0x80000000);
		int pad = DeviceUtils.dpToPx(this, 8);
		closeButton.setPadding(pad, pad / 2, pad, pad / 2);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				close();
			}
		});
		FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
		closeParams.setMargins(pad, pad, pad, pad);
		root.addView(closeButton, closeParams);
		setContentView(root);

		// With no campaign, error 7 ends the screen; closed is now set, so back presses do
		// nothing.
		if (item == null) {
			fail(7, "没有广告");
			return;
		}
		// The cached file is the lower-cased name plus ".mp4" in the download folder; without it
		// the player streams videoUrl.
		String file = FileUtils.getVideoDirectory(this, "video_download") + item.getName().toLowerCase() + ".mp4";
		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		try {
			player.setDataSource(FileUtils.fileExists(file) ? file : item.getVideoUrl());
			// prepareAsync keeps the UI thread free; onPrepared starts playback.
			player.prepareAsync();
		} catch (Exception e) {
			// A bad source or player state at setup is error 8.
			fail(8, "播放错误");
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		report("video_play_state_begin");
		// Show report to the server, then impression and video-start pings, once per preparation.
		VideoRequests.reportVideoAd(this, ApiUrls.adShowUrl, VideoPrefs.getAppId(this), item.getAdId(), item.getCampaignId(), placementId, "", null);
		VideoRequests.sendPings(item.getImpTrackUrls(), "");
		VideoRequests.sendPings(item.getVideoStartTrackUrls(), "");
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		completed = true;
		report("video_play_state_complete");
		VideoRequests.sendPings(item.getVideoFinishTrackUrls(), "");
		// Only types other than "video" are awarded, and only here, at the real end of playback.
		if (!"video".equals(placeType)) {
			report("video_play_state_award_success");
		}
		closeButton.setText("关闭");
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		fail(what, "播放错误");
		// Returning true marks the error handled, so MediaPlayer won't also call onCompletion.
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back acts like the corner button, so the skip or award report is never bypassed.
		close();
	}

	@Override
	protected void onDestroy() {
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Attaches the player once the surface exists; surfaceDestroyed detaches it so the player
		// never draws to a released surface.
		if (player != null) player.setDisplay(holder);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (player != null) player.setDisplay(null);
	}

	private void report(String state) {
		DianViewAdManager.getInstance().dispatchPlayState(placementId, state, 0, "");
	}

	private void fail(int code, String msg) {
		closed = true;
		// The code is MediaPlayer's what value, or 7 or 8 from onCreate.
		DianViewAdManager.getInstance().dispatchPlayState(placementId, "video_play_state_error", code, msg);
		finish();
	}

	/** Skip or close: a plain video not played to its end is skipped, a reward video loses its award. */
	private void close() {
		// Stops a second tap or back press, and any press after fail.
		if (closed) return;
		closed = true;
		if (!completed) {
			if ("video".equals(placeType)) {
				report("video_play_state_skip");
				VideoRequests.reportVideoAd(this, ApiUrls.videoSkipUrl, VideoPrefs.getAppId(this), item.getAdId(), item.getCampaignId(), placementId, "", null);
			} else {
				report("video_play_state_award_fail");
			}
		}
		// Released before the close report so playback stops; onDestroy then sees null.
		if (player != null) {
			player.release();
			player = null;
		}
		report("video_play_state_close");
		// Refreshes the placement's list in the background; the load listener hears nothing of it.
		DianViewAdManager.getInstance().getVideoAdInstance(this, placementId).preloadVideo(item.getName());
		finish();
	}

	/** The ad's click: the click pings, then its action (0: download the APK, 1: web page, 2: browser). */
	private void click() {
		if (item == null) return;
		VideoRequests.sendPings(item.getClickTrackUrls(), "");
		if (item.getAdAction() == 0) {
			// An implicit broadcast named after the host package and limited to it by setPackage,
			// carrying what a receiver needs to download and track the APK.
			Intent intent = new Intent(getPackageName() + ".action.start.download.ad");
			intent.setPackage(getPackageName());
			intent.putExtra("ad_url", item.getClickUrl());
			intent.putExtra("ad_id", item.getAdId());
			intent.putExtra("campaign_id", item.getCampaignId());
			intent.putExtra("pack_name", item.getPackageName());
			intent.putExtra("md5", item.getPackageMd5());
			intent.putExtra("ad_name", item.getName());
			intent.putExtra("placement_id", placementId);
			intent.putExtra("app_id", VideoPrefs.getAppId(this));
			intent.putExtra("ad_type", 0);
			intent.putExtra("scheme", item.getScheme());
			sendBroadcast(intent);
		} else if (item.getAdAction() == 1) {
			Intent intent = new Intent(this, DianViewAdBrowser.class);
			intent.putExtra("url", item.getClickUrl());
			startActivity(intent);
		} else {
			DeviceUtils.openUrlInBrowser(this, item.getClickUrl());
		}
	}
}
