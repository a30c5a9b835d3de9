package com.pelnotra.tgsdklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.pelnotra.tgsdklib.download.AdVideoDownloader;
import com.pelnotra.tgsdklib.player.AdVideoView;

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

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class TGADSDKTest {
    static final String ADX = "http://adxapi.pelnotra.com/adx/adsense/video";

    AdServer server;
    Activity host;
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AdServer().start();
        TGADConfig.sharedInstance().creatives = null;
        AdVideoDownloader.creativeIndex = 0;
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void init(String appId) {
        TGADSDK.initialize(host, appId, ADX, new TGADSDKListener() {
            public void preloadSuccess() { events.add("preloadSuccess"); }
            public void adWillLoad() { events.add("adWillLoad"); }
            public void adIsLoading(double progress) { }
            public void adDidLoad() { events.add("adDidLoad"); }
            public void adWillShow() { events.add("adWillShow"); }
            public void adVideoCompleted() { events.add("adVideoCompleted"); }
            public void videoDidClick() { events.add("videoDidClick"); }
            public void webDidClick() { events.add("webDidClick"); }
            public void adDidClosed() { events.add("adDidClosed"); }
            public void dataError(String s) { events.add("dataError " + s); }
            public void adError(String s) { events.add("adError " + s); }
        });
    }

    void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out; events " + events, condition.getAsBoolean());
    }

    void loaded() throws InterruptedException {
        init("tgtest");
        TGADSDK.sharedInstance().preloadVideoAD();
        waitFor(() -> events.contains("adDidLoad"));
    }

    /** Shows the loaded ad and brings up the screen the SDK starts. */
    ActivityController<TGVideoActivity> show() {
        TGADSDK.sharedInstance().showVideoAD();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(TGVideoActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(TGVideoActivity.class, started).setup();
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static AdVideoView player(Activity screen) {
        return find(screen.getWindow().getDecorView(), AdVideoView.class);
    }

    @Test
    public void load() throws Exception {
        loaded();
        assertEquals(List.of("preloadSuccess", "adWillLoad", "adDidLoad"), events);
        assertTrue(TGADSDK.sharedInstance().couldShowVideoAD());
        assertTrue(new File(TGADConfig.sharedInstance().currentADPath).length() > 1000);
        assertEquals("tgtest", server.received("/adx/adsense/video").get(0).param("appid"));
        waitFor(() -> server.received("/track").size() == 2);
    }

    @Test
    public void showPlaysToTheEnd() throws Exception {
        loaded();
        ActivityController<TGVideoActivity> screen = show();
        assertFalse(TGADSDK.sharedInstance().couldShowVideoAD());
        AdVideoView player = player(screen.get());
        shadowOf(player).setDuration(3000);
        waitFor(() -> events.contains("adVideoCompleted"));
        System.out.println(events);
    }
}
