/*
 * Tests YumiInterstitial against the local AdServer: a known app id gets an ad that is prepared,
 * shown and closed with back, while an unknown app id fails with no fill. Listener calls are
 * appended in order to events, so each test checks the whole call sequence as a single string.
 */
package com.zenrimex.android.sdk.ads.publish;

import static com.ixderia.sgsdk.tgsdklib.SdkTestSupport.find;
import static com.ixderia.sgsdk.tgsdklib.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixderia.sgsdk.tgsdklib.SdkTestSupport;
import com.zenrimex.android.sdk.ads.publish.enumbean.LayerErrorCode;
import com.zenrimex.android.sdk.ads.publish.listener.IYumiInterstititalListener;
import com.zenrimex.android.sdk.ads.selfmedia.view.TouchWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class YumiInterstitialTest {

    private AdServer server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    /**
     * Every callback appends its name, and failures also append their code, so the list records
     * the exact order of calls.
     */
    private final IYumiInterstititalListener listener = new IYumiInterstititalListener() {
        public void onInterstitialPrepared() { events.add("prepared"); }
        public void onInterstitialPreparedFailed(LayerErrorCode code) { events.add("failed " + code); }
        public void onInterstitialExposure() { events.add("exposure"); }
        public void onInterstitialClicked() { events.add("clicked"); }
        public void onInterstitialClosed() { events.add("closed"); }
    };

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.startServer();
        activity = SdkTestSupport.newActivity();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void backClosesTheShownAd() throws Exception {
        YumiInterstitial interstitial = new YumiInterstitial(activity, "portal_yumi_appid", false);
        interstitial.setInterstitialEventListener(listener);
        interstitial.requestYumiInterstitial();
        // Showing is only valid once the ad is prepared, so the test waits for that call first.
        assertTrue(waitFor(() -> events.contains("prepared")));
        interstitial.showInterstitial(false);
        interstitial.onBackPressed();
        // Back after showing removes the ad's TouchWebView from the activity window.
        assertNull(find(activity.getWindow().getDecorView(), TouchWebView.class));
        // The sequence is exposure then closed, with no click in between.
        assertEquals("[prepared, exposure, closed]", events.toString());
    }

    @Test
    public void unknownAppFailsWithNoFill() throws Exception {
        YumiInterstitial interstitial = new YumiInterstitial(activity, "unknown-app", true);
        interstitial.setInterstitialEventListener(listener);
        interstitial.requestYumiInterstitial();
        // The test waits for the first listener call and then requires it to be the only one, a
        // failure with ERROR_NO_FILL and no prepared call.
        assertTrue(waitFor(() -> !events.isEmpty()));
        assertEquals("[failed ERROR_NO_FILL]", events.toString());
    }
}
