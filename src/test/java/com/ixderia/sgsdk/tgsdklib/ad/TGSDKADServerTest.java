/*
 * Drives the SDK end to end against a local AdServer that records every request it gets. Each test
 * initializes, preloads or shows, then reads back what reached the portal path and which listener
 * calls arrived. setUp resets the SDK, starts the server and makes an activity. tearDown stops
 * whichever server the field holds, so tests that restart the server must reassign it. Requests
 * are picked out by their c and a parameters, and background work is driven by idling the main
 * looper and polling with waitFor.
 */
package com.ixderia.sgsdk.tgsdklib.ad;

import static com.ixderia.sgsdk.tgsdklib.SdkTestSupport.bringUpStarted;
import static com.ixderia.sgsdk.tgsdklib.SdkTestSupport.get;
import static com.ixderia.sgsdk.tgsdklib.SdkTestSupport.startServer;
import static com.ixderia.sgsdk.tgsdklib.SdkTestSupport.waitFor;
import static com.ixderia.sgsdk.tgsdklib.SdkTestSupport.waitUntilShowable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixderia.sgsdk.tgsdklib.SdkTestSupport;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.counter.CounterQueue;
import com.ixderia.sgsdk.tgsdklib.request.PendingRequest;

import adserver.AdServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The SDK's requests and reports through the stand-in ad portal (api.adportal.example/api.php). */
@RunWith(RobolectricTestRunner.class)
public class TGSDKADServerTest {

    private AdServer server;
    private Activity activity;
    /**
     * Each preload success adds one comma-joined list of scene names, and each failure adds one
     * entry prefixed with failed:.
     */
    private final List<String> loaded = new ArrayList<>();
    /**
     * Listener calls recorded by the support helpers for the TESTAPP flows, as show, award or
     * close followed by the network name.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Only preload success and failure are recorded and the per-type loaded callbacks are ignored,
     * so the first entry in loaded marks the end of one preload.
     */
    private final ITGPreloadListener preloadListener = new ITGPreloadListener() {
        @Override public void onPreloadSuccess(String scenes) { loaded.add(scenes); }
        @Override public void onPreloadFailed(String scene, String error) { loaded.add("failed:" + error); }
        @Override public void onCPADLoaded(String scene) { }
        @Override public void onVideoADLoaded(String scene) { }
    };

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.restart();
        server = startServer();
        activity = SdkTestSupport.newActivity();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Initializes with the given appid before preloading; tests that have already initialized call
     * the no-argument form instead.
     */
    private List<String> preload(String appid) throws Exception {
        TGSDK.initialize(activity, appid, null);
        return preload();
    }

    private List<String> preload() throws Exception {
        // Clearing first makes the wait below react only to this preload's result, not an earlier
        // one.
        loaded.clear();
        TGSDK.preloadAd(activity, preloadListener);
        assertTrue(waitFor(() -> !loaded.isEmpty()));
        // The first entry is split on commas, so "a,b" gives [a, b]; after a failure the list
        // holds a single failed: entry.
        return Arrays.asList(loaded.get(0).split(","));
    }

    /**
     * Keeps portal requests in arrival order whose c and a match: adsense/api is the config fetch,
     * counter/api a counter, s2s with show or award a server-to-server report.
     */
    private List<AdServer.Request> portal(String c, String a) {
        List<AdServer.Request> found = new ArrayList<>();
        for (AdServer.Request r : server.received("api.adportal.example/api.php")) {
            if (c.equals(r.param("c")) && a.equals(r.param("a"))) found.add(r);
        }
        return found;
    }

    /**
     * Event names of counter requests, in the order the server received them, for checking which
     * counters went out and their order.
     */
    private List<String> events() {
        List<String> names = new ArrayList<>();
        for (AdServer.Request r : portal("counter", "api")) names.add(r.param("event"));
        return names;
    }

    @Test
    public void preloadGetsTheAppidsConfigFromTheServer() throws Exception {
        TGSDK.initialize(activity, "APPID", null);
        // The setting is blanked so the test can see the server's value fill it in; a setting that
        // already has a value is left alone, as the Yumi assertion shows.
        TGSDK.setSDKConfig("ZalbeVoAppID", "");

        List<String> scenes = preload();

        assertTrue(scenes.containsAll(Arrays.asList("cp_promo", "reward", "reward_zalbevo", "interstitial_yumi",
                "video_tgadsdk", "reward_oneway", "reward_vungle", "reward_mobvista", "reward_lanmei")));
        AdServer.Request request = portal("adsense", "api").get(0);
        assertEquals("APPID", request.param("appid"));
        assertEquals("org.cocos2dx.javascript", request.param("bundleid"));
        // iswifi is 0 on Robolectric's default network; the offline test at the end reports a
        // Wi-Fi network and expects 1.
        assertEquals("0", request.param("iswifi"));
        // only empty settings are filled from the server's sdk params
        assertEquals("portal_zalbevo_appid", TGSDK.getSDKConfig("ZalbeVoAppID"));
        assertEquals("sample_yumi_appid", TGSDK.getSDKConfig("YumiAppid"));
        assertEquals("portal", TGSDK.getInstance().channelID);
        assertEquals("86", TGSDKAD.getInstance().getCountryId());
        // configs is private in TGSDKAD and is read by reflection, to check the type that was
        // parsed for cp_promo from the server reply.
        assertEquals(TGAdType.TGAdTypeCP, ((java.util.Map<String, TGSDKADConfig>) get(TGSDKAD.getInstance(), "configs"))
                .get("cp_promo").type);
        // The ad_adpreload counter is sent in the background after preload, so the test polls for
        // it rather than checking once.
        assertTrue(waitFor(() -> events().contains("ad_adpreload")));
    }

    @Test
    public void anUnknownAppidGetsNoInfoAndTheSgpromoScenesAreUsed() throws Exception {
        List<String> scenes = preload("NOSUCHAPP");

        // Exactly one config request is made for the unknown appid, and preload then falls back to
        // the four local scenes and nothing else.
        assertEquals(1, portal("adsense", "api").size());
        assertEquals(4, scenes.size());
        assertTrue(scenes.containsAll(Arrays.asList("local_cp", "local_reward", "local_video", "local_interstitial")));
    }

    @Test
    public void theConfigCachedFromTheLastPreloadIsLoadedWhileTheServerIsDown() throws Exception {
        preload("APPID");
        // restart clears the in-memory SDK state and the server is then stopped, so the second
        // preload can only get its scenes from what the first one stored.
        SdkTestSupport.restart();
        server.stop();

        List<String> scenes = preload("APPID");

        // A server-only scene is present and a local fallback scene is absent, which shows the
        // stored config was used rather than the fallback.
        assertTrue(scenes.contains("reward_lanmei"));
        assertFalse(scenes.contains("local_cp"));
    }

    @Test
    public void aPersistentCounterWaitsWhileSendingFailsAndGoesOutLater() throws Exception {
        TGSDK.initialize(activity, "APPID", null);
        server.stop();
        HashMap<String, String> info = new HashMap<>();
        info.put("k", "v");
        // The third argument marks a counter as persistent; only persistent counters are kept for
        // retry when sending fails.
        TGSDK.SendCounter("kept", info, true);
        TGSDK.SendCounter("dropped", info, false);
        // With the server down, only the persistent counter reaches the queue, so the count
        // becomes 1.
        assertTrue(waitFor(() -> queued() == 1));
        // The sleep and looper idle give any retry or further queuing time to run; the count must
        // still be exactly 1 afterwards.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, queued());

        server = startServer();
        // Once the server is back, sending a new counter also flushes the queue, so the new
        // counter arrives first and the queued one follows it.
        TGSDK.SendCounter("next", info);

        assertTrue(waitFor(() -> events().contains("kept")));
        assertEquals(Arrays.asList("next", "kept"), events());
        // Index 1 is the queued counter; its info map travels as a JSON string in the content
        // parameter.
        assertEquals("{\"k\":\"v\"}", portal("counter", "api").get(1).param("content"));
        assertEquals(0, queued());
    }

    @Test
    public void aStoredCounterThatDoesNotParseIsDroppedAndTheNextOneIsSent() throws Exception {
        TGSDK.initialize(activity, "APPID", null);
        server.stop();
        ContentValues broken = new ContentValues();
        broken.put("content", "not json");
        ((SQLiteDatabase) get(CounterQueue.getInstance(), "db")).insert("counter_queue", null, broken);
        CounterQueue.getInstance().add(new PendingRequest("kept", "{}", true));

        // The first poll meets the broken row, drops it and returns null; the second poll returns
        // the valid entry, and both rows are gone afterwards.
        assertEquals(null, CounterQueue.getInstance().poll());
        assertEquals("kept", CounterQueue.getInstance().poll().event);
        assertEquals(0, queued());
    }

    /**
     * Reads CounterQueue's private count by reflection; a reflection failure becomes an
     * AssertionError, so waitFor lambdas can call this without a checked exception.
     */
    private int queued() {
        try {
            return (Integer) get(CounterQueue.getInstance(), "count");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** TESTAPP: the SDK with listeners, preloaded, until its award scene (vungle, then oneway by level) could show. */
    private void preloadTestApp() throws Exception {
        SdkTestSupport.initializeAndPreload(activity, "TESTAPP", heard, null);
        assertTrue(waitUntilShowable("award_level"));
    }

    /** Shows the award scene, brings up the network's screen and lets its video run its 15 s to the reward. */
    private void showToTheReward() throws Exception {
        heard.clear();
        TGSDK.showAd(activity, "award_level");
        bringUpStarted(activity);
        // Advancing the main looper clock by 15 s lets the video's timer run out on the looper
        // without the test waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // The close call marks the end of one show cycle, so the next showAd starts from a screen
        // that has already been closed.
        assertTrue(waitFor(() -> heard.stream().anyMatch(h -> h.startsWith("close "))));
    }

    private boolean bothNetworksReady() {
        // A network that has just shown needs to load again, so both must be back to TGADIsOK
        // before the next show can pick either one.
        return TGSDKAD.getInstance().getADStatus("award_level", "vungle") == TGAdStatus.TGADIsOK
                && TGSDKAD.getInstance().getADStatus("award_level", "oneway") == TGAdStatus.TGADIsOK;
    }

    @Test
    public void anAwardScenesShowAndRewardAreReportedServerToServer() throws Exception {
        preloadTestApp();

        TGSDK.showAd(activity, "award_level");
        bringUpStarted(activity);
        // A non-empty ad id shows that the show report went through, so its parameters can now be
        // read.
        assertTrue(waitFor(() -> SdkTestSupport.adId().length() > 0));
        AdServer.Request show = portal("s2s", "show").get(0);
        // The first show of the award scene goes to the first network in the level order, and the
        // report names both that network and the scene.
        assertEquals("vungle", show.param("adname"));
        assertEquals("award_level", show.param("scene"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(waitFor(() -> portal("s2s", "award").size() == 1));
        AdServer.Request award = portal("s2s", "award").get(0);
        // The award report must carry the same ad id that the show produced, and success 1 means
        // the video ran to its reward.
        assertEquals(SdkTestSupport.adId(), award.param("adid"));
        assertEquals("1", award.param("success"));
        // Exactly one award listener call is made, for the network that showed.
        assertEquals(Arrays.asList("award vungle"), heard.stream().filter(h -> h.startsWith("award")).collect(Collectors.toList()));
    }

    @Test
    public void aFailedShowReportIsRetriedFiveSecondsLater() throws Exception {
        preloadTestApp();
        // Stopping the server after the preload makes only the show report fail.
        server.stop();

        TGSDK.showAd(activity, "award_level");
        bringUpStarted(activity);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        server = startServer();
        // Immediately after the server restarts nothing has been resent; the retry waits on the
        // looper clock.
        assertTrue(portal("s2s", "show").isEmpty());
        // Moving the clock on by 5 s triggers the single retry, which then reaches the server
        // exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertTrue(waitFor(() -> SdkTestSupport.adId().length() > 0));
        assertEquals(1, portal("s2s", "show").size());
    }

    @Test
    public void awardScenesTakeTheLevelOrderOneNetworkAfterTheOther() throws Exception {
        preloadTestApp();
        List<String> shown = new ArrayList<>();

        // Three cycles show the order alternating between the two networks: first, second, then
        // back to the first.
        for (int i = 0; i < 3; i++) {
            // both networks have an ad again before each show
            assertTrue(waitFor(this::bothNetworksReady));
            showToTheReward();
            // heard.get(0) is this cycle's show call, because showToTheReward clears heard before
            // showing.
            shown.add(heard.get(0));
        }

        assertEquals(Arrays.asList("show vungle", "show oneway", "show vungle"), shown);
    }

    @Test
    public void theTestViewListsTheScenesNetworksAndCloses() throws Exception {
        preloadTestApp();
        assertTrue(waitFor(this::bothNetworksReady));

        // a scene the config lacks opens nothing
        TGSDKAD.getInstance().showTestView(activity, "no_such_scene");
        assertEquals(null, ShadowDialog.getLatestDialog());
        TGSDKAD.getInstance().showTestView(activity, "award_level");

        // The test view is a dialog whose rows are TextViews of the form network : status, plus a
        // Close button.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        assertTrue(texts.contains("oneway : ready, could show"));
        assertTrue(texts.contains("vungle : ready, could show"));
        assertTrue(texts.contains("Close"));
        clickClose(dialog.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Closing also clears TGSDKAD's private testView field, so a later call opens a new dialog
        // instead of reusing the closed one.
        assertEquals(null, get(TGSDKAD.getInstance(), "testView"));
    }

    /**
     * Depth-first walk collecting the text of every TextView; Buttons extend TextView, so the
     * Close button's label is collected too.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /**
     * Clicks every TextView whose text is exactly Close, found with the same walk as collect.
     */
    private static void clickClose(View view) {
        if (view instanceof TextView && "Close".contentEquals(((TextView) view).getText())) view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) clickClose(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void preloadIsHeldOfflineAndStartedWhenTheNetworkComesBack() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        TGSDK.initialize(activity, "APPID", null);
        // No active network followed by a connectivity broadcast makes the SDK treat the device as
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        TGSDK.preloadAd(activity, preloadListener);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // While offline the preload is held and sends no config request, even after the sleep and
        // a looper idle.
        assertTrue(portal("adsense", "api").isEmpty());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Reporting a connected Wi-Fi network and broadcasting again starts the held preload,
        // which then finishes with the server's scenes.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertTrue(waitFor(() -> !loaded.isEmpty()));
        assertTrue(loaded.get(0).contains("reward_lanmei"));
        // The held request is sent after the switch to Wi-Fi, so it reports iswifi as 1.
        assertEquals("1", portal("adsense", "api").get(0).param("iswifi"));
    }
}
