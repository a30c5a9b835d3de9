package com.ixderia.sgsdk.adsdk;

import static com.ixderia.sgsdk.tgsdklib.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixderia.sgsdk.tgsdklib.SdkTestSupport;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;

import adserver.AdServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The oneway, vungle, mobvista and lanmei adapters as the SDK builds them, on their networks' stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class TGSDKADNetworksTest {

    private AdServer server;
    private Activity activity;
    private final List<String> rewards = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.restart();
        server = new AdServer().start();
        server.print = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TGSDK.initialize(activity, "APPID", null);
        TGSDK.setRewardVideoADListener(new ITGRewardVideoADListener() {
            @Override public void onADAwardSuccess(String scene) { rewards.add("success " + scene); }
            @Override public void onADAwardFailed(String scene, String error) { rewards.add("failed " + scene); }
        });
        TGSDK.preloadAd(activity, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Shows the scene, brings up the screen the network starts, and waits for the reward and the show's counters. */
    private void play(String scene, String network) throws Exception {
        assertTrue(waitFor(() -> TGSDKAD.getInstance().couldShow(scene)));

        TGSDK.showAd(activity, scene);
        Intent screen = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen)
                .setup();
        // the stand-in's video runs its 15 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));

        assertTrue(waitFor(() -> !rewards.isEmpty()));
        assertEquals(Arrays.asList("success " + network), rewards);
        assertTrue(waitFor(() -> events().containsAll(Arrays.asList("ad_adshow", "ad_adcomplete"))));
        // the network has an ad again for the next show
        assertTrue(waitFor(() -> TGSDKAD.getInstance().couldShow(scene)));
    }

    private List<String> events() {
        List<String> names = new ArrayList<>();
        for (AdServer.Request r : server.received("api.adportal.example/api.php")) {
            if ("counter".equals(r.param("c"))) names.add(r.param("event"));
        }
        return names;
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
        assertTrue(waitFor(() -> TGSDKAD.getInstance().couldShow("reward_oneway")));

        TGSDKAD.getInstance().lazyADSDKForPreload(activity, "oneway");

        assertTrue(waitFor(() -> TGSDKAD.getInstance().couldShow("reward_oneway")));
    }
}
