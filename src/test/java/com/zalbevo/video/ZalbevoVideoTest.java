package com.zalbevo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import adserver.AdServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ZalbevoVideoTest {
	private AdServer server;
	private final List<String> events = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = new AdServer().start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	@Test
	public void rewardVideoLoadsCachesPlaysAwardsAndCloses() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Robolectric.buildService(DianViewService.class).create();
		DianViewAdManager.getInstance().init(activity, "zb-app", "channel");
		DianVideoAd ad = DianViewAdManager.getInstance().getVideoAdInstance(activity, "reward-1");
		ad.loadAd(new VideoAdListener() {
			public void onVideoLoading() { events.add("loading"); }
			public void onVideoLoaded() { events.add("loaded"); }
			public void onVideoLoadError(int code, String msg) { events.add("error " + code + " " + msg); }
		});
		waitFor(() -> events.contains("loaded"));
		assertEquals(2, ad.checkVideoAvailable());

		ad.play(ScreenOrientationTpye.AUTO, new VideoAdPlayListener() {
			public void onVideoPlayBegin() { events.add("begin"); }
			public void onVideoPlaySkip() { events.add("skip"); }
			public void onVideoPlayComplete() { events.add("complete"); }
			public void onVideoPlayError(int code, String msg) { events.add("play error"); }
			public void onVideoPlayAwardSuccess() { events.add("award"); }
			public void onVideoPlayAwardFail() { events.add("award fail"); }
			public void onVideoPlayClose() { events.add("close"); }
		});
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(DianViewActivity.class.getName(), started.getComponent().getClassName());
		String video = FileUtils.getVideoDirectory(activity, "video_download");
		for (java.io.File f : new java.io.File(video).listFiles()) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		}
		DianViewActivity player = Robolectric.buildActivity(DianViewActivity.class, started).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		player.onBackPressed();
		assertTrue(player.isFinishing());
		// the close refreshes the list in the background (preloadVideo)
		waitFor(() -> server.received("/track/vfinish").size() == 1 && server.received("/video/a_adlist.php").size() == 2);
		System.out.println(events);
		assertTrue(events.containsAll(List.of("begin", "complete", "award", "close")));
		assertFalse(events.contains("award fail"));
	}
}
