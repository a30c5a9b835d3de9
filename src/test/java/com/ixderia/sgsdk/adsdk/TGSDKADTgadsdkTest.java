/*
 * Drives one reward scene from start to finish under Robolectric. setUp clears the SDK singletons
 * and the player's own static creative state, preloads, and waits until the scene can show. Each
 * test then shows the scene, brings up the recorded TGVideoActivity by hand, and moves the main
 * looper's clock on so the 3 s video finishes. Listener callbacks land in events as short strings,
 * and the server's tracking requests are read back as "ad event" pairs. The assertions therefore
 * cover both what the host hears and what was reported.
 */
package com.ixderia.sgsdk.adsdk;

import static com.ixderia.sgsdk.tgsdklib.SdkTestSupport.bringUpStarted;
import static com.ixderia.sgsdk.tgsdklib.SdkTestSupport.find;
import static com.ixderia.sgsdk.tgsdklib.SdkTestSupport.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.ixderia.sgsdk.tgsdklib.SdkTestSupport;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.pelnotra.tgsdklib.TGADConfig;
import com.pelnotra.tgsdklib.TGVideoActivity;
import com.pelnotra.tgsdklib.download.AdVideoDownloader;
import com.pelnotra.tgsdklib.player.AdVideoView;

import adserver.AdServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The tgadsdk network (TGADSDK and its player screen TGVideoActivity) as the SDK builds its adapter, on the stand-in adx. */
@RunWith(RobolectricTestRunner.class)
public class TGSDKADTgadsdkTest {

    private static final String SCENE = "reward_tgadsdk";

    private AdServer server;
    private Activity activity;
    /**
     * Filled by the SDK's listeners through initializeAndPreload in the order the callbacks
     * arrive; tests compare it as an ordered list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.restart();
        // These statics are not among what SdkTestSupport.restart resets; clearing them makes
        // every test start from the first creative, which the single video fetch and the
        // playedAdTag check rely on.
        TGADConfig.sharedInstance().creatives = null;
        AdVideoDownloader.creativeIndex = 0;
        server = SdkTestSupport.startServer();
        activity = SdkTestSupport.newActivity();
        SdkTestSupport.initializeAndPreload(activity, "APPID", events, null);
        // Preload runs asynchronously; this wait advances the looper clock so that the
        // downloader's delayed report gets through.
        assertTrue(waitFor(() -> TGSDKAD.getInstance().couldShow(SCENE)));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Shows the scene and brings up the screen TGADSDK starts; the player's video lasts 3 s. */
    private ActivityController<TGVideoActivity> show() throws Exception {
        TGSDK.showAd(activity, SCENE);
        ActivityController<TGVideoActivity> screen = bringUpStarted(activity, TGVideoActivity.class);
        // Gives the shadowed player a 3000 ms video, so playToEnd's 4 s idle runs past its end.
        shadowOf(player(screen.get())).setDuration(3000);
        return screen;
    }

    private ActivityController<TGVideoActivity> playToEnd() throws Exception {
        ActivityController<TGVideoActivity> screen = show();
        // 4 s is past the 3000 ms duration set in show, so the completion callback fires during
        // this idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The award is delivered asynchronously; if it never comes, the failure message prints the
        // events heard so far.
        assertTrue(events.toString(), waitFor(() -> events.contains("award tgadsdk")));
        return screen;
    }

    /** Runs the main looper, its clock moving on (the downloader reports 800 ms after the file is in), until the condition holds. */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of 100 ms of looper time, so up to 30 s of posted delays can run,
        // while each round's 20 ms of real sleep lets background threads move on; the condition is
        // checked once more after the loop, so a success in the last round still counts.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    private static AdVideoView player(Activity screen) {
        // Searches the whole window from its decor view and returns the first AdVideoView in tree
        // order.
        return find(screen.getWindow().getDecorView(), AdVideoView.class);
    }

    private List<String> pings() {
        List<String> found = new ArrayList<>();
        // Each tracking request becomes a pair such as "1 start", for ad 1 and event start, in the
        // order the server received them.
        for (AdServer.Request r : server.received("adxapi.pelnotra.com/track")) found.add(r.param("ad") + " " + r.param("e"));
        return found;
    }

    @Test
    public void loadFetchesTheAdxCreativesAndDownloadsTheFirstVideo() throws Exception {
        AdServer.Request adx = server.received("adxapi.pelnotra.com/adx/adsense/video").get(0);
        assertFalse(adx.param("appid").isEmpty());
        // Exactly one video fetch shows that the preload downloaded only the first creative.
        assertEquals(1, server.received("adxapi.pelnotra.com/video/tgad.mp4").size());
        // Comparing the file length checks that the whole body was written to currentADPath.
        assertEquals(2955, new File(TGADConfig.sharedInstance().currentADPath).length());
        // loadBegin and loadSuccess may arrive after the download, so they are awaited rather than
        // read once.
        assertTrue(waitFor(() -> pings().containsAll(List.of("1 loadBegin", "1 loadSuccess"))));
    }

    @Test
    public void showPlaysTheVideoToItsEndAndRewards() throws Exception {
        // Read before showing, so the check below ties the file that played to the one that was
        // preloaded.
        String downloaded = TGADConfig.sharedInstance().currentADPath;
        ActivityController<TGVideoActivity> screen = playToEnd();
        // Exact order: show before complete, and the award only after completion.
        assertEquals(List.of("show tgadsdk", "complete tgadsdk", "award tgadsdk"), events);
        assertEquals(downloaded, shadowOf(player(screen.get())).getVideoPath());
        assertEquals(View.VISIBLE, ((View) get(screen.get(), "closeButton")).getVisibility());
        assertEquals(View.VISIBLE, ((View) get(screen.get(), "ctaButton")).getVisibility());
        assertTrue(waitFor(() -> pings().containsAll(List.of("1 start", "1 complete"))));
    }

    @Test
    public void callToActionOpensTheLinkAndReportsTheClick() throws Exception {
        ActivityController<TGVideoActivity> screen = playToEnd();
        ((View) get(screen.get(), "ctaButton")).performClick();
        assertTrue(waitFor(() -> events.contains("click tgadsdk")));
        // Robolectric only records the link's start; getNextStartedActivity returns that record
        // and consumes it.
        Intent link = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://adxapi.pelnotra.com/landing?ad=1", link.getDataString());
        assertTrue(waitFor(() -> pings().contains("1 click")));
    }

    @Test
    public void closeFinishesTheScreenAndReachesTheListener() throws Exception {
        ActivityController<TGVideoActivity> screen = playToEnd();
        ((View) get(screen.get(), "closeButton")).performClick();
        // The screen finishes synchronously inside the click handler, while the close callback has
        // to be awaited.
        assertTrue(screen.get().isFinishing());
        assertTrue(waitFor(() -> events.contains("close tgadsdk")));
    }

    @Test
    public void brokenVideoFailsTheShowWithoutReward() throws Exception {
        ActivityController<TGVideoActivity> screen = show();
        // Calls the registered error listener directly, with a null player, as a playback failure
        // would.
        shadowOf(player(screen.get())).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertTrue(screen.get().isFinishing());
        // The failure reaches the listener as a show failure that carries the SDK's message.
        assertTrue(waitFor(() -> events.contains("show failed Ad resource is null")));
        assertFalse(events.contains("award tgadsdk"));
        assertTrue(waitFor(() -> pings().contains("1 fail")));
    }

    /** After a show TGADSDK loads the next creative itself; that one has a companion page, shown in the screen at its end under the close button. */
    @Test
    public void nextShowPlaysTheNextCreativeWithItsCompanion() throws Exception {
        ActivityController<TGVideoActivity> first = playToEnd();
        // The first screen is finished before the next show; the SDK then loads the next creative
        // on its own, which is awaited through couldShow.
        first.get().finish();
        assertTrue(waitFor(() -> TGSDKAD.getInstance().couldShow(SCENE)));
        // Cleared so that playToEnd's wait for the award cannot be met by the first show's award.
        events.clear();
        ActivityController<TGVideoActivity> screen = playToEnd();
        // playedAdTag reads 1 after the second show.
        assertEquals(1, TGADConfig.sharedInstance().playedAdTag);
        // Different paths prove that another file was played, not the first one again.
        assertNotEquals(shadowOf(player(first.get())).getVideoPath(), shadowOf(player(screen.get())).getVideoPath());
        WebView companion = (WebView) get(screen.get(), "companionWebView");
        assertEquals("http://adxapi.pelnotra.com/companion/2.html", shadowOf(companion).getLastLoadedUrl());
        // assertSame against the tree search checks that the companion is the first WebView in the
        // window.
        assertSame(companion, find(screen.get().getWindow().getDecorView(), WebView.class));
        assertEquals(View.VISIBLE, companion.getVisibility());
        assertEquals(View.VISIBLE, ((View) get(screen.get(), "closeButton")).getVisibility());
        ((View) get(screen.get(), "closeButton")).performClick();
        assertTrue(waitFor(() -> events.contains("close tgadsdk")));
    }
}
