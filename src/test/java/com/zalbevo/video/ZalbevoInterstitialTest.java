package com.zalbevo.video;

import static com.zalbevo.video.ZalbevoVideoTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;

import adserver.AdServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ZalbevoInterstitialTest {
	private AdServer server;
	private final List<String> events = new ArrayList<>();
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = new AdServer().start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Robolectric.buildService(DianViewService.class).create();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private InterstitialAd load(String placement) throws Exception {
		InterstitialAd ad = new InterstitialAd(activity, "zb-app", placement);
		ad.setAdListener(new InterstitialAdListener() {
			public void onAdReady() { events.add("ready"); }
			public void onAdPresent() { events.add("present"); }
			public void onAdClick() { events.add("click"); }
			public void onAdDismissed() { events.add("dismissed"); }
			public void onAdFailed(String message) { events.add("failed " + message); }
		});
		ad.loadAd();
		waitFor(() -> events.contains("ready"));
		return ad;
	}

	@Test
	public void loadShowClickDownloadAndDismiss() throws Exception {
		InterstitialAd ad = load("pop-1");
		assertTrue(ad.isAdReady());
		// ready comes with the first campaign's images; the second's follow
		File images = new File(FileUtils.getVideoDirectory(activity, "video_download"));
		waitFor(() -> images.list((d, name) -> !name.endsWith(".temp")).length == 4);

		ad.showAd(activity);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		InterstitialDialog dialog = (InterstitialDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(4, dialog.imageViews.size()); // two campaigns, doubled for the carousel
		assertTrue(events.contains("present"));

		// a tap on campaign A (ad_action 0): the download broadcast, the click pings
		dialog.viewPager.setCurrentItem(0, false);
		dialog.viewPager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(events.contains("click"));
		waitFor(() -> server.received("/interstitial/a_addownok.php").size() == 1);
		File apk = new File(FileUtils.getVideoDirectory(activity, "video_apk_download"), "zalbevo-demo.apk");
		assertTrue(apk.isFile());
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("点击安装", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
		assertEquals("Interstitial A", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));

		dialog.closeButton.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(dialog.isShowing());
		assertTrue(events.contains("dismissed"));
		waitFor(() -> server.received("/track/click").size() == 1 && server.received("/track/imp").size() >= 1);
		System.out.println(events);
	}
}
