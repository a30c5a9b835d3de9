/*
 * Checks rules inside the zalbevo video and interstitial classes against the local AdServer by
 * seeding preferences, files or server routes and then watching listener calls and received
 * requests. setUp resets the SDK, starts the server, makes an activity and creates
 * DianViewService, so the service is running before any load starts. Each test records listener
 * calls as short strings in events and asserts on their content or order.
 */
package com.zalbevo.video;

import static com.ixderia.sgsdk.tgsdklib.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.ixderia.sgsdk.tgsdklib.SdkTestSupport;

import adserver.AdServer;
import adserver.ZalbevoEndpoints;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The zalbevo SDK's rules: a stale track id is replaced, a video is kept only when its md5 matches. */
@RunWith(RobolectricTestRunner.class)
public class ZalbevoRulesTest {
	private AdServer server;
	private Activity activity;
	private final List<String> events = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		SdkTestSupport.restart();
		server = SdkTestSupport.startServer();
		activity = SdkTestSupport.newActivity();
		// The service is built and created through Robolectric before each test, so loads in every
		// test run with it present.
		Robolectric.buildService(DianViewService.class).create();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Records the interstitial's ready and failed calls in events. */
	private InterstitialAdListener interstitialRecorder() {
		return new InterstitialAdListener() {
			public void onAdReady() { events.add("ready"); }
			public void onAdPresent() { }
			public void onAdClick() { }
			public void onAdDismissed() { }
			public void onAdFailed(String message) { events.add("failed " + message); }
		};
	}

	@Test
	public void aStaleInterstitialTrackIdIsReplacedAfterThePendingCanShowCountIsReported() throws Exception {
		// A stored track id and a pending can-show count of 3 are seeded, as if left from an
		// earlier run.
		FileUtils.savePreference(activity, "interstitial_track_id", "stale");
		FileUtils.savePreference(activity, "interstitial_can_show_count", "3");
		InterstitialAd ad = new InterstitialAd(activity, "zb-app", "pop-stale");
		ad.setAdListener(interstitialRecorder());
		ad.loadAd();

		assertTrue(waitFor(() -> events.contains("ready")));
		List<AdServer.Request> lists = server.received("/interstitial/a_adlist.php");
		// Two list requests: the first still sends the stale id, and the reply makes the SDK save
		// a new id and list again with it.
		assertEquals(2, lists.size());
		assertEquals("stale", ZalbevoEndpoints.params(lists.get(0)).get("track_id"));
		String fresh = FileUtils.getPreference(activity, "interstitial_track_id", "");
		assertNotEquals("stale", fresh);
		assertEquals(fresh, ZalbevoEndpoints.params(lists.get(1)).get("track_id"));
		// The pending count of 3 is reported to a_adcanshow and then reset to 0 in preferences.
		assertEquals("3", ZalbevoEndpoints.params(server.received("/interstitial/a_adcanshow.php").get(0)).get("canshow_count"));
		assertEquals("0", FileUtils.getPreference(activity, "interstitial_can_show_count", ""));
	}

	@Test
	public void aVideoWhoseBytesDoNotMatchItsMd5IsNotKept() throws Exception {
		// The video route is overridden so the downloaded bytes do not match the md5 the ad lists.
		server.route(ZalbevoEndpoints.HOST, "/media/video.mp4",
				r -> new AdServer.Response(200, "video/mp4", "not the served video".getBytes()));
		DianViewAdManager.getInstance().init(activity, "zb-app", "channel");
		DianVideoAd ad = DianViewAdManager.getInstance().getVideoAdInstance(activity, "reward-corrupt");
		ad.loadAd(new VideoAdListener() {
			public void onVideoLoading() { }
			public void onVideoLoaded() { events.add("loaded"); }
			public void onVideoLoadError(int code, String msg) { events.add("error " + code); }
		});

		// allow_4g_play: without a cached file the video is reported loaded for streaming
		assertTrue(waitFor(() -> events.contains("loaded")));
		// Buffering starts but never finishes, so no bufferfinish report is sent.
		assertEquals(1, server.received("/video/a_video_bufferstart.php").size());
		assertTrue(server.received("/video/a_video_bufferfinish.php").isEmpty());
		// The mismatching file is not kept, so the download directory stays empty.
		assertFalse(new File(FileUtils.getVideoDirectory(activity, "video_download")).list().length > 0);
		assertEquals(3, ad.checkVideoAvailable());
	}

	@Test
	public void playOnAnInstanceThatCouldNotStartTellsThePlayListener() {
		// An empty app id gives an instance that never loaded; play reports error 1 synchronously,
		// since events is checked with no wait.
		new DianVideoAd(activity, "", "reward-none").play(ScreenOrientationTpye.AUTO, new VideoAdPlayListener() {
			public void onVideoPlayBegin() { }
			public void onVideoPlaySkip() { }
			public void onVideoPlayComplete() { }
			public void onVideoPlayError(int code, String msg) { events.add("play error " + code); }
			public void onVideoPlayAwardSuccess() { }
			public void onVideoPlayAwardFail() { }
			public void onVideoPlayClose() { }
		});
		assertEquals(List.of("play error 1"), events);
	}

	@Test
	public void aFileServedWithoutALengthIsKept() {
		// chunked makes the server send the file without a content length.
		server.chunked = true;
		String dir = FileUtils.getVideoDirectory(activity, "video_apk_download");
		FileDownloader.downloadIfAbsent("http://" + ZalbevoEndpoints.HOST + "/media/zalbevo-demo.apk", dir, "zalbevo-demo.apk");
		// The kept file must be as long as the file the server serves from AdServer.DATA, so
		// nothing is cut short without a length.
		assertEquals(new File(AdServer.DATA, ZalbevoEndpoints.HOST + "/media/zalbevo-demo.apk").length(), new File(dir, "zalbevo-demo.apk").length());
	}

	@Test
	public void anInterstitialLoadFailsWhenTheCacheDirectoryCannotBeMade() throws Exception {
		File dir = new File(FileUtils.getVideoDirectory(activity, "video_download"));
		// Replacing the cache directory with a plain file makes creating the directory fail, so
		// the load reports the cache failure message through onAdFailed.
		assertTrue(dir.delete() && dir.createNewFile());
		InterstitialAd ad = new InterstitialAd(activity, "zb-app", "pop-nodir");
		ad.setAdListener(interstitialRecorder());
		ad.loadAd();
		assertTrue(waitFor(() -> events.contains("failed resources cache failed.")));
	}

	@Test
	public void aServerErrorKeepsItsStatusCode() {
		server.route(ZalbevoEndpoints.HOST, "/busy", r -> AdServer.Response.text(503, "busy"));
		String url = "http://" + ZalbevoEndpoints.HOST + "/busy";
		// Both request helpers must throw ServerResponse carrying 503; fail() throws an
		// AssertionError, which the catch does not take, if either returns normally.
		for (Runnable request : List.<Runnable>of(() -> VideoHttp.get(url, ""), () -> VideoHttp.getWithSence(url, "scene"))) {
			try {
				request.run();
				fail();
			} catch (ServerResponse error) {
				assertEquals(503, error.getCode());
			}
		}
	}
}
