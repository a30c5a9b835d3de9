package com.ixderia.sgsdk.adsdk;

import static com.ixderia.sgsdk.tgsdklib.SdkTestSupport.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixderia.sgsdk.tgsdklib.SdkTestSupport;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The tgadsdk network (TGADSDK and its player screen TGVideoActivity) as the SDK builds its adapter, on the stand-in adx. */
@RunWith(RobolectricTestRunner.class)
public class TGSDKADTgadsdkTest {

    private static final String SCENE = "reward_tgadsdk";

    private AdServer server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.restart();
        TGADConfig.sharedInstance().creatives = null;
        AdVideoDownloader.creativeIndex = 0;
        server = new AdServer().start();
        server.print = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TGSDK.initialize(activity, "APPID", null);
        TGSDK.setADListener(new ITGADListener() {
            @Override public void onShowSuccess(String scene) { events.add("show"); }
            @Override public void onShowFailed(String scene, String error) { events.add("failed " + error); }
            @Override public void onADComplete(String scene) { events.add("complete"); }
            @Override public void onADClick(String scene) { events.add("click"); }
            @Override public void onADClose(String scene) { events.add("close"); }
        });
        TGSDK.setRewardVideoADListener(new ITGRewardVideoADListener() {
            @Override public void onADAwardSuccess(String scene) { events.add("reward " + scene); }
            @Override public void onADAwardFailed(String scene, String error) { events.add("no reward"); }
        });
        TGSDK.preloadAd(activity, null);
        assertTrue(waitFor(() -> TGSDKAD.getInstance().couldShow(SCENE)));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Shows the scene and brings up the screen TGADSDK starts; the player's video lasts 3 s. */
    private ActivityController<TGVideoActivity> show() {
        TGSDK.showAd(activity, SCENE);
        Intent started = shadowOf(activity).getNextStartedActivity();
        ActivityController<TGVideoActivity> screen = Robolectric.buildActivity(TGVideoActivity.class, started).setup();
        shadowOf(player(screen.get())).setDuration(3000);
        return screen;
    }

    private ActivityController<TGVideoActivity> playToEnd() throws Exception {
        ActivityController<TGVideoActivity> screen = show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(events.toString(), waitFor(() -> events.contains("reward tgadsdk")));
        return screen;
    }

    /** Runs the main looper, its clock moving on (the downloader reports 800 ms after the file is in), until the condition holds. */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static AdVideoView player(Activity screen) {
        return find(screen.getWindow().getDecorView(), AdVideoView.class);
    }

    private List<String> pings() {
        List<String> found = new ArrayList<>();
        for (AdServer.Request r : server.received("adxapi.pelnotra.com/track")) found.add(r.param("ad") + " " + r.param("e"));
        return found;
    }

    @Test
    public void loadFetchesTheAdxCreativesAndDownloadsTheFirstVideo() throws Exception {
        AdServer.Request adx = server.received("adxapi.pelnotra.com/adx/adsense/video").get(0);
        assertFalse(adx.param("appid").isEmpty());
        assertEquals(1, server.received("adxapi.pelnotra.com/video/tgad.mp4").size());
        assertEquals(2955, new File(TGADConfig.sharedInstance().currentADPath).length());
        assertTrue(waitFor(() -> pings().containsAll(List.of("1 loadBegin", "1 loadSuccess"))));
    }

    @Test
    public void showPlaysTheVideoToItsEndAndRewards() throws Exception {
        String downloaded = TGADConfig.sharedInstance().currentADPath;
        ActivityController<TGVideoActivity> screen = playToEnd();
        assertEquals(List.of("show", "complete", "reward tgadsdk"), events);
        assertEquals(downloaded, shadowOf(player(screen.get())).getVideoPath());
        assertEquals(View.VISIBLE, ((View) get(screen.get(), "closeButton")).getVisibility());
        assertEquals(View.VISIBLE, ((View) get(screen.get(), "ctaButton")).getVisibility());
        assertTrue(waitFor(() -> pings().containsAll(List.of("1 start", "1 complete"))));
    }

    @Test
    public void callToActionOpensTheLinkAndReportsTheClick() throws Exception {
        ActivityController<TGVideoActivity> screen = playToEnd();
        ((View) get(screen.get(), "ctaButton")).performClick();
        assertTrue(waitFor(() -> events.contains("click")));
        Intent link = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://adxapi.pelnotra.com/landing?ad=1", link.getDataString());
        assertTrue(waitFor(() -> pings().contains("1 click")));
    }

    @Test
    public void closeFinishesTheScreenAndReachesTheListener() throws Exception {
        ActivityController<TGVideoActivity> screen = playToEnd();
        ((View) get(screen.get(), "closeButton")).performClick();
        assertTrue(screen.get().isFinishing());
        assertTrue(waitFor(() -> events.contains("close")));
    }

    @Test
    public void brokenVideoFailsTheShowWithoutReward() throws Exception {
        ActivityController<TGVideoActivity> screen = show();
        shadowOf(player(screen.get())).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertTrue(screen.get().isFinishing());
        assertTrue(waitFor(() -> events.contains("failed Ad resource is null")));
        assertFalse(events.contains("reward tgadsdk"));
        assertTrue(waitFor(() -> pings().contains("1 fail")));
    }

    /** After a show TGADSDK loads the next creative itself; that one has a companion page, so its end shows no close button and back closes. */
    @Test
    public void nextShowPlaysTheNextCreativeWithItsCompanion() throws Exception {
        ActivityController<TGVideoActivity> first = playToEnd();
        first.get().finish();
        assertTrue(waitFor(() -> TGSDKAD.getInstance().couldShow(SCENE)));
        events.clear();
        ActivityController<TGVideoActivity> screen = playToEnd();
        assertEquals(1, TGADConfig.sharedInstance().playedAdTag);
        assertNotEquals(shadowOf(player(first.get())).getVideoPath(), shadowOf(player(screen.get())).getVideoPath());
        WebView companion = (WebView) get(screen.get(), "companionWebView");
        assertEquals("http://adxapi.pelnotra.com/companion/2.html", shadowOf(companion).getLastLoadedUrl());
        assertEquals(View.GONE, ((View) get(screen.get(), "closeButton")).getVisibility());
        screen.get().onBackPressed();
        assertTrue(waitFor(() -> events.contains("close")));
    }
}
