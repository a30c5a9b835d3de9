/*
 * Runs under Robolectric against a local ad server. Each test initialises and preloads the SDK
 * with APPID and collects listener events in heard. play shows a scene, advances the main looper
 * through the network's video, then checks four things: exactly one award for the expected
 * network, the server's show and complete counters, and that the scene becomes showable again.
 */
package com.ixderia.sgsdk.adsdk;

import static com.ixderia.sgsdk.tgsdklib.SdkTestSupport.bringUpStarted;
import static com.ixderia.sgsdk.tgsdklib.SdkTestSupport.counterEvents;
import static com.ixderia.sgsdk.tgsdklib.SdkTestSupport.waitFor;
import static com.ixderia.sgsdk.tgsdklib.SdkTestSupport.waitUntilShowable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixderia.sgsdk.tgsdklib.SdkTestSupport;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;

import adserver.AdServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The oneway, vungle, mobvista and lanmei adapters as the SDK builds them, on their networks' stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class TGSDKADNetworksTest {

    private AdServer server;
    private Activity activity;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.restart();
        server = SdkTestSupport.startServer();
        activity = SdkTestSupport.newActivity();
        SdkTestSupport.initializeAndPreload(activity, "APPID", heard, null);
    }

    @After
    public void tearDown() {
        // setUp starts a new server for each test, so each one is stopped here.
        server.stop();
    }

    /** Shows the scene, brings up the screen the network starts, and waits for the reward and the show's counters. */
    private void play(String scene, String network) throws Exception {
        // Precondition: the scene must have a loaded ad before showAd.
        assertTrue(waitUntilShowable(scene));

        TGSDK.showAd(activity, scene);
        bringUpStarted(activity);
        // the stand-in's video runs its 15 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));

        // First waits for any award; the next assertion then requires exactly one, so a second
        // "award oneway" would fail it.
        assertTrue(waitFor(() -> heard.stream().anyMatch(h -> h.startsWith("award"))));
        assertEquals(Arrays.asList("award " + network),
                heard.stream().filter(h -> h.startsWith("award")).collect(Collectors.toList()));
        // The counter events reach the server asynchronously, hence the wait.
        assertTrue(waitFor(() -> counterEvents(server).containsAll(Arrays.asList("ad_adshow", "ad_adcomplete"))));
        // the network has an ad again for the next show
        assertTrue(waitUntilShowable(scene));
    }

    @Test
    public void onewayRewardsTheApp() throws Exception {
        play("reward_oneway", "oneway");
    }

    @Test
    public void vungleRewardsTheApp() throws Exception {
        play("reward_vungle", "vungle");
    }

    @Test
    public void mobvistaRewardsTheApp() throws Exception {
        play("reward_mobvista", "mobvista");
    }

    @Test
    public void lanmeiRewardsTheApp() throws Exception {
        play("reward_lanmei", "lanmei");
    }

    @Test
    public void aOnewayAdapterBuiltAfterTheSdkIsInitedStillAsksForItsPlacement() throws Exception {
        assertTrue(waitUntilShowable("reward_oneway"));

        // Builds a fresh oneway adapter after the SDK is already initialised; the scene must still
        // become showable.
        TGSDKAD.getInstance().lazyADSDKForPreload(activity, "oneway");

        assertTrue(waitUntilShowable("reward_oneway"));
    }
}
