/*
 * Covers the SDK's own promotion scene. Its image is fetched at preload and is either shown in
 * TGCPADActivity or handed to the host by path, in which case the host reports view, click and
 * close itself. Listener callbacks collect in heard, while the counter events the SDK sends are
 * read back from the server's api.php requests. Show counts are kept per cached image file name,
 * persist across restart and limit showing. Each test preloads on its own, so the last test can
 * replace the image route before the preload starts.
 */
package com.ixderia.sgsdk.adsdk;

import static com.ixderia.sgsdk.tgsdklib.SdkTestSupport.bringUpStarted;
import static com.ixderia.sgsdk.tgsdklib.SdkTestSupport.counterEvents;
import static com.ixderia.sgsdk.tgsdklib.SdkTestSupport.find;
import static com.ixderia.sgsdk.tgsdklib.SdkTestSupport.waitFor;
import static com.ixderia.sgsdk.tgsdklib.SdkTestSupport.waitUntilShowable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;

import com.ixderia.sgsdk.tgsdklib.SdkTestSupport;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;

import adserver.AdServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;

/** The SDK's own cross-promotion ad: the tgcpad scene cp_promo of APPID, shown by TGCPADActivity or drawn by the host. */
@RunWith(RobolectricTestRunner.class)
public class TGSDKADTgcpadTest {

    private static final String SCENE = "cp_promo";
    private AdServer server;
    private Activity activity;
    /**
     * Listener callbacks in call order; show() clears it so that each show's sequence is compared
     * on its own.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.restart();
        server = SdkTestSupport.startServer();
        activity = SdkTestSupport.newActivity();
    }

    @After
    public void tearDown() {
        // Debug mode is switched off again because one test turns it on.
        TGSDK.setDebugModel(false);
        server.stop();
    }

    private void preload() throws Exception {
        SdkTestSupport.initializeAndPreload(activity, "APPID", heard, null);
        assertTrue(waitUntilShowable(SCENE));
    }

    /** Shows the scene and brings up the screen it started (Robolectric only records it). */
    private ActivityController<TGCPADActivity> show() throws Exception {
        heard.clear();
        TGSDK.showAd(activity, SCENE);
        ActivityController<TGCPADActivity> screen = bringUpStarted(activity, TGCPADActivity.class);
        // Runs what the new screen posted during setup, so the image view and its listeners exist
        // before the test looks for them.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private String hashimg() throws Exception {
        // The cached image's file name is the key under which the SDK counts shows and sends those
        // counts with the preload.
        return new File(TGSDKAD.getInstance().getCPImagePath(SCENE)).getName();
    }

    private List<String> events() {
        return counterEvents(server);
    }

    @Test
    public void theCpSceneShowsTheServedImageAndTapOrCloseComeBackThroughTheListeners() throws Exception {
        preload();
        // The image is fetched once, during preload.
        assertEquals(1, server.received("api.adportal.example/img/cp_sample.png").size());

        TGCPADActivity screen = show().get();
        ImageView image = find(screen.getWindow().getDecorView(), ImageView.class);
        // Checks that the view holds the decoded served bitmap, 120 pixels wide.
        assertEquals(120, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        image.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://api.adportal.example/promo/20001.html",
                shadowOf(screen).getNextStartedActivity().getDataString());
        assertTrue(screen.isFinishing());
        // A tap opens the promotion page and finishes the screen; the award is heard on showing,
        // before the tap.
        assertEquals(Arrays.asList("show tgcpad", "award tgcpad", "click tgcpad", "close tgcpad"), heard);

        // A second show of the same scene, this time closed without a tap.
        screen = show().get();
        Button close = find(screen.getWindow().getDecorView(), Button.class);
        assertEquals("Close", close.getText().toString());
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // A close without a tap fails the award with the SDK's reason, between show and close.
        assertEquals(Arrays.asList("show tgcpad", "award failed user close ad", "close tgcpad"), heard);
        // The first show's tap also reaches the portal as a cp_adclick counter event.
        assertTrue(waitFor(() -> events().contains("cp_adclick")));
    }

    @Test
    public void showsAreCountedAgainstTheShowLimit() throws Exception {
        preload();
        // Starting the count at 4 means one more show brings it to 5.
        TGSDKAD.getInstance().setTGCPADCount(hashimg(), 4);

        show().get().onBackPressed();
        // Runs what the back press posted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(5, TGSDKAD.getInstance().getTGCPADCount(hashimg()));
        // At 5 the scene can no longer show, while at 4 it still could.
        assertFalse(TGSDKAD.getInstance().couldShow(SCENE));
        heard.clear();
        TGSDK.showAd(activity, SCENE);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is started, and the refusal reaches the listener as a show failure.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Arrays.asList("show failed adinfo is null"), heard);
    }

    @Test
    public void showCountsAreKeptAcrossARestartAndSentWithThePreload() throws Exception {
        preload();
        show().get().onBackPressed();
        String hashimg = hashimg();
        // Files and preferences survive the restart, the singletons do not.
        SdkTestSupport.restart();

        preload();

        // The count of 1 is read back from storage by the new SDK instance.
        assertEquals(1, TGSDKAD.getInstance().getTGCPADCount(hashimg));
        List<String> sent = new ArrayList<>();
        for (AdServer.Request r : server.received("api.adportal.example/api.php")) {
            // The count travels as a request parameter named after the image file.
            if ("adsense".equals(r.param("c"))) sent.add(r.param(hashimg));
        }
        // The first preload had no count to send (null); the second sends 1.
        assertEquals(Arrays.asList(null, "1"), sent);
    }

    @Test
    public void theHostDrawsTheCpAdThroughTheCpCalls() throws Exception {
        preload();
        String path = TGSDKAD.getInstance().getCPImagePath(SCENE);
        // The host gets the path of a non-empty file and draws it itself.
        assertTrue(new File(path).length() > 0);

        TGSDKAD.getInstance().showCPView(SCENE);
        // The host reports the show and the click; each becomes a counter event to the portal.
        TGSDKAD.getInstance().reportCPClick(SCENE);

        assertTrue(waitFor(() -> events().containsAll(Arrays.asList("ad_adshow", "cp_adview", "cp_adclick"))));
    }

    @Test
    public void unpairedCpCallsWarnAndReportTheMissingShowOrClose() throws Exception {
        preload();
        // Warnings are logged only in debug mode; the log is cleared so that only warnings from
        // the calls below are counted.
        TGSDK.setDebugModel(true);
        ShadowLog.clear();

        // a close without a show: warned, the show is reported first
        TGSDKAD.getInstance().reportCPClose(SCENE);
        // a second show without a click or close: warned, the close is reported first
        TGSDKAD.getInstance().showCPView(SCENE);
        // Counter totals: the lone close adds a cp_adview and a cp_adclose, the first showCPView
        // adds one cp_adview, and the second adds a cp_adclose then a cp_adview, giving 3 views
        // and 2 closes.
        TGSDKAD.getInstance().showCPView(SCENE);

        List<String> warnings = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TGSDK")) {
            // The first 38 characters cover the shared lead-in plus the start of the method name,
            // e.g. "[Waring] You need to call TGSDK.showCP", so both warnings compare as fixed
            // prefixes.
            if (item.msg.startsWith("[Waring]")) warnings.add(item.msg.substring(0, 38));
        }
        assertEquals(Arrays.asList("[Waring] You need to call TGSDK.showCP",
                "[Waring] You need to call TGSDK.report"), warnings);
        assertTrue(waitFor(() -> events().stream().filter("cp_adview"::equals).count() == 3
                && events().stream().filter("cp_adclose"::equals).count() == 2));
        // No click was reported, so none is sent.
        assertFalse(events().contains("cp_adclick"));
    }

    @Test
    public void aServedImageThatDoesNotDecodeIsAFetchFailureAndNothingIsCached() throws Exception {
        // as on a device, data that is no image decodes to null
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The image route answers 200 with text, so the download succeeds but decoding yields
        // null.
        server.route("api.adportal.example", "/img/cp_sample.png", r -> AdServer.Response.text(200, "not an image"));
        SdkTestSupport.initializeAndPreload(activity, "APPID", heard, null);

        // A failed decode is reported as ad_fetchfail.
        assertTrue(waitFor(() -> events().contains("ad_fetchfail")));
        // No path is kept for an image that did not decode.
        assertNull(TGSDKAD.getInstance().getCPImagePath(SCENE));
    }
}
