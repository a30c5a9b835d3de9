/*
 * Exercises one network's reward and interstitial scenes through TGSDK. setUp resets the SDK and
 * preloads for the app id, and every test waits for its scene with waitUntilShowable before
 * showing it. The reward video plays in a YumiFullScreenActivity that the test brings up from the
 * recorded start, while the interstitial is drawn into the host activity's own window. Listener
 * callbacks are collected as strings, and the award report to the portal is checked among the
 * server's requests.
 */
package com.ixderia.sgsdk.adsdk;

import static com.ixderia.sgsdk.tgsdklib.SdkTestSupport.find;
import static com.ixderia.sgsdk.tgsdklib.SdkTestSupport.waitFor;
import static com.ixderia.sgsdk.tgsdklib.SdkTestSupport.waitUntilShowable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ixderia.sgsdk.tgsdklib.SdkTestSupport;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.zenrimex.android.sdk.ads.activity.YumiBrowserActivity;
import com.zenrimex.android.sdk.ads.selfmedia.activity.YumiFullScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;

/** The yumi network's scenes of the portal's APPID config, shown through the SDK. */
@RunWith(RobolectricTestRunner.class)
public class TGSDKADYumiTest {

    private AdServer server;
    private Activity activity;
    /**
     * Listener callbacks in call order; two tests compare them as one string.
     */
    private final List<String> events = new ArrayList<>();


    @Before
    public void setUp() throws Exception {
        SdkTestSupport.restart();
        server = SdkTestSupport.startServer();
        activity = SdkTestSupport.newActivity();
        // Preload starts here for every test; each test waits for its own scene.
        SdkTestSupport.initializeAndPreload(activity, "APPID", events, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Shows reward_yumi and plays its video to the end: the screen, its landing page uncovered. */
    private YumiFullScreenActivity playRewardVideo() throws Exception {
        assertTrue(waitUntilShowable("reward_yumi"));
        TGSDK.showAd(activity, "reward_yumi");
        YumiFullScreenActivity screen = SdkTestSupport.bringUpYumiScreen().get();
        // the award goes to the portal only with the ad id its answer to the show report brings
        assertTrue(waitFor(() -> events.contains("show yumi") && SdkTestSupport.adId().length() > 0));
        // 3 s of looper time passes the 2 s video length that bringUpYumiScreen registers, so the
        // video ends and the page layer is uncovered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return screen;
    }

    @Test
    public void rewardVideoClosedAfterPlayingIsRewardedAndTheAwardReportedAsSuccess() throws Exception {
        YumiFullScreenActivity screen = playRewardVideo();
        // The close control is the first image of the page layer, uncovered once the video ends.
        find(screen.getWindow().getDecorView(), ImageView.class).performClick();

        assertTrue(waitFor(() -> events.contains("close yumi")));
        // In this flow the award is heard before complete, and both come between show and close.
        assertEquals("[show yumi, award yumi, complete yumi, close yumi]", events.toString());
        assertTrue(waitFor(() -> {
            for (AdServer.Request r : server.received("api.adportal.example/api.php")) {
                // Only the first award request is checked: it must carry success 1.
                if ("award".equals(r.param("a"))) return "1".equals(r.param("success"));
            }
            return false;
        }));
        // The next ad was fetched meanwhile.
        assertTrue(waitUntilShowable("reward_yumi"));
    }

    @Test
    public void rewardVideoClosedBeforeItStartsIsClosedWithoutAnAward() throws Exception {
        assertTrue(waitUntilShowable("reward_yumi"));
        TGSDK.showAd(activity, "reward_yumi");
        // the screen's close broadcast, with no play start before it
        activity.sendBroadcast(new Intent("com.zplay.android.action.LISTENER").putExtra("number", 2));

        assertTrue(waitFor(() -> events.contains("close yumi")));
        // The close arrives without an award because no play start came before it.
        assertFalse(events.contains("award yumi"));
    }

    @Test
    public void aLinkOnTheLandingPageIsAClick() throws Exception {
        YumiFullScreenActivity screen = playRewardVideo();
        WebView page = find(screen.getWindow().getDecorView(), WebView.class);
        // A link load inside the landing page, intercepted by the page's client, is reported as a
        // click.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://yumi.adserver.example/creative/landing.html");

        assertTrue(waitFor(() -> events.contains("click yumi")));
    }

    @Test
    public void interstitialSceneShowsClicksAndCloses() throws Exception {
        assertTrue(waitUntilShowable("interstitial_yumi"));
        TGSDK.showAd(activity, "interstitial_yumi");
        assertTrue(waitFor(() -> events.contains("show yumi")));
        // The interstitial is added to the host activity's window, so the search starts there.
        View decor = activity.getWindow().getDecorView();
        WebView page = find(decor, WebView.class);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://yumi.adserver.example/creative/landing.html");
        // The link's page opens in the network's browser.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The start is recorded on the application, so it is read from the application's shadow.
        assertEquals(YumiBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://yumi.adserver.example/creative/landing.html", browser.getStringExtra("url"));
        // The first ImageView in the window is the close control.
        find(decor, ImageView.class).performClick();

        assertTrue(waitFor(() -> events.contains("close yumi")));
        assertEquals("[show yumi, click yumi, close yumi]", events.toString());
        // The layer is gone and the next ad is requested.
        assertEquals(null, find(decor, WebView.class));
        assertTrue(waitUntilShowable("interstitial_yumi"));
    }
}
