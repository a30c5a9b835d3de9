/*
 * Runs one network's reward video and interstitial scenes through TGSDK. setUp resets the SDK and
 * creates the network's service by hand, and start preloads with a listener that also records
 * which ad kinds loaded. Videos play in DianViewActivity, brought up from the recorded start with
 * every downloaded file registered at 3 s, so the looper clock can be moved past or short of the
 * end. The interstitial shows in a dialog whose pager takes the tap. Results are read from the
 * recorded events and from the paths the server received.
 */
package com.ixderia.sgsdk.adsdk;

import static com.ixderia.sgsdk.tgsdklib.SdkTestSupport.bringUpStarted;
import static com.ixderia.sgsdk.tgsdklib.SdkTestSupport.waitFor;
import static com.ixderia.sgsdk.tgsdklib.SdkTestSupport.waitUntilShowable;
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

import com.ixderia.sgsdk.tgsdklib.SdkTestSupport;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.zalbevo.video.DianViewActivity;
import com.zalbevo.video.DianViewService;
import com.zalbevo.video.FileUtils;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The zalbevo adapter through the SDK: its reward video and interstitial scenes. */
@RunWith(RobolectricTestRunner.class)
public class TGSDKADZalbevoTest {
	private AdServer server;
	private Activity activity;
	/**
	 * Shared by the ad listeners and the preload listener, in arrival order.
	 */
	private final List<String> events = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		SdkTestSupport.restart();
		server = SdkTestSupport.startServer();
		activity = SdkTestSupport.newActivity();
		// Robolectric does not run services the code starts, so the network's service is created
		// directly.
		Robolectric.buildService(DianViewService.class).create();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void record(String event) {
		events.add(event);
	}

	/** Plays the started DianViewActivity's video (3 s on Robolectric's player) and returns the activity. */
	static DianViewActivity play(Activity activity) throws Exception {
		// Every downloaded file is registered, so whichever one the player opens has a known 3000
		// ms length.
		for (File f : new File(FileUtils.getVideoDirectory(activity, "video_download")).listFiles()) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		}
		// Must run after showAd, whose recorded activity start it consumes.
		return bringUpStarted(activity, DianViewActivity.class).get();
	}

	private void start() throws Exception {
		// The preload listener writes "interstitial loaded" and "video loaded S" into the same
		// list as the ad events.
		SdkTestSupport.initializeAndPreload(activity, "APPID", events, new ITGPreloadListener() {
			public void onPreloadSuccess(String scenes) { }
			public void onPreloadFailed(String scene, String error) { }
			public void onCPADLoaded(String scene) { record("interstitial loaded"); }
			public void onVideoADLoaded(String scene) { record("video loaded " + scene); }
		});
	}

	@Test
	public void rewardVideoSceneLoadsPlaysToTheEndAwardsAndCloses() throws Exception {
		start();
		assertTrue(waitUntilShowable("reward_zalbevo"));

		TGSDK.showAd(activity, "reward_zalbevo");
		DianViewActivity player = play(activity);
		// 4 s passes the 3 s length, so the video has finished before the back press closes it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		player.onBackPressed();
		assertTrue(waitFor(() -> events.contains("close zalbevo")));
		assertTrue(events.contains("show zalbevo"));
		assertTrue(events.contains("award zalbevo"));
		// the tracking pings; the close refreshes the list in the background
		assertTrue(waitFor(() -> server.received("/track/imp").size() == 1 && server.received("/track/vfinish").size() == 1
				&& server.received("/video/a_adshow.php").size() == 1 && server.received("/video/a_adlist.php").size() == 3));
		// that refresh (preloadVideo) caches without telling the load listener
		Thread.sleep(1000);
		// The real sleep and the idle give the background refresh time to finish, so any callback
		// it made would show in the count below.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, events.stream().filter("video loaded zalbevo"::equals).count());
	}

	@Test
	public void rewardVideoClosedBeforeItsEndFailsTheAward() throws Exception {
		start();
		assertTrue(waitUntilShowable("reward_zalbevo"));

		TGSDK.showAd(activity, "reward_zalbevo");
		DianViewActivity player = play(activity);
		// 1 s is short of the 3 s length, so the back press ends the video early.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		player.onBackPressed();
		assertTrue(waitFor(() -> events.contains("close zalbevo")));
		// An early close fails the award with the network's reason and brings no completion.
		assertTrue(events.contains("award failed Zalbevo couldReward is false"));
		assertFalse(events.contains("complete zalbevo"));
	}

	@Test
	public void interstitialSceneShowsTheServedImagesAndAClickDownloadsTheApk() throws Exception {
		start();
		assertTrue(waitFor(() -> events.contains("interstitial loaded")));
		// ready comes with the first campaign's images; the second's follow
		File images = new File(FileUtils.getVideoDirectory(activity, "video_download"));
		// Names without a dot are counted as the cached images; 4 are expected once both
		// campaigns' images are in.
		assertTrue(waitFor(() -> images.list((d, name) -> name.indexOf('.') < 0).length == 4));

		TGSDK.showAd(activity, "interstitial_zalbevo");
		// 2 s of looper time lets the dialog build and show.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(events.contains("show zalbevo"));

		// a tap on campaign A (ad_action 0): the click pings and the download broadcast
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) dialog.findViewById(309465609);
		// Page 0 is campaign A; it is set without smooth scrolling so it is current at once.
		pager.setCurrentItem(0, false);
		// A single ACTION_UP at (10, 10) is enough for the pager's tap handling.
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(waitFor(() -> events.contains("click zalbevo")));
		assertTrue(waitFor(() -> server.received("/interstitial/a_addownok.php").size() == 1));
		// The apk lands in its own download directory.
		assertTrue(new File(FileUtils.getVideoDirectory(activity, "video_apk_download"), "zalbevo-demo.apk").isFile());
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first posted notification is the download's.
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Interstitial A", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
		assertEquals("点击安装", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
		// At least one impression is required, as the show may also have sent one.
		assertTrue(waitFor(() -> server.received("/track/click").size() == 1 && server.received("/track/imp").size() >= 1));

		// the close button: above the pager, the first view of the dialog
		((android.view.ViewGroup) pager.getParent()).getChildAt(0).performClick();
		// Lets the dialog's dismissal run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(dialog.isShowing());
		assertTrue(waitFor(() -> events.contains("close zalbevo")));
	}
}
