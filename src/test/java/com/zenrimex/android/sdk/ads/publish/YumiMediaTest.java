/*
 * Tests YumiMedia and its full-screen activity against the local AdServer. A media request is
 * awaited until prepared, showMedia starts YumiFullScreenActivity, and the support helper or
 * Robolectric brings that screen up so its views can be clicked or inspected. Listener calls are
 * recorded in order in events. Broadcasts and the main looper are driven by hand to deliver
 * callbacks that would otherwise arrive later.
 */
package com.zenrimex.android.sdk.ads.publish;

import static com.ixderia.sgsdk.tgsdklib.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;

import com.ixderia.sgsdk.tgsdklib.SdkTestSupport;
import com.zenrimex.android.sdk.ads.publish.listener.IYumiMediaListener;
import com.zenrimex.android.sdk.ads.selfmedia.activity.YumiFullScreenActivity;
import com.zenrimex.android.sdk.ads.selfmedia.model.MediaInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class YumiMediaTest {

    private AdServer server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    private final IYumiMediaListener listener = new IYumiMediaListener() {
        public void onMediaExposure() { events.add("exposure"); }
        public void onMediaClicked() { events.add("clicked"); }
        public void onMediaClosed() { events.add("closed"); }
        public void onMediaIncentived() { events.add("incentived"); }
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

    /**
     * Requests an ad and waits until isMediaPrepared reports true, so every caller starts from a
     * ready ad.
     */
    private YumiMedia prepared() throws Exception {
        final YumiMedia media = new YumiMedia(activity, "portal_yumi_appid");
        media.setMediaEventListner(listener);
        media.requestYumiMedia();
        assertTrue(waitFor(media::isMediaPrepared));
        return media;
    }

    /** Shows the prepared ad: returns the screen, with the cached video known to the media player. */
    private ActivityController<YumiFullScreenActivity> show(YumiMedia media) {
        media.showMedia();
        return SdkTestSupport.bringUpYumiScreen();
    }

    @Test
    public void downloadButtonOnTheVideoIsAClick() throws Exception {
        ActivityController<YumiFullScreenActivity> screen = show(prepared());
        // The screen's own download button (shown for a download ad that asks for it).
        java.lang.reflect.Field field = YumiFullScreenActivity.class.getDeclaredField("downloadButton");
        field.setAccessible(true);
        View download = (View) field.get(screen.get());
        assertNotNull(download);
        download.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.toString(), events.contains("clicked"));
        // Off Wi-Fi the download waits for the user's yes, then the app's apk is downloaded.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first request handed to DownloadManager must carry the apk address of the ad's app.
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("http://yumi.adserver.example/creative/skytower.apk",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    @Test
    public void screenOpenedWithoutAnAdCloses() {
        // Without an ad in its intent the screen finishes itself during setup.
        assertTrue(Robolectric.buildActivity(YumiFullScreenActivity.class).setup().get().isFinishing());
    }

    @Test
    public void unreadableVideoUncoversTheCloseButton() throws Exception {
        prepared().showMedia();
        // The intent that showMedia started carries the MediaInfo under adResponse, which is where
        // the video path comes from.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String video = ((MediaInfo) intent.getSerializableExtra("adResponse")).getVideoPath();
        // Registering an IOException for that path makes the screen's media player fail to open
        // the video.
        ShadowMediaPlayer.addException(DataSource.toDataSource(video), new IOException("unreadable"));
        YumiFullScreenActivity screen = Robolectric.buildActivity(YumiFullScreenActivity.class, intent).setup().get();
        // the video layer (its surface) is gone, the page with the close button is on top
        assertNull(SdkTestSupport.find(screen.getWindow().getDecorView(), SurfaceView.class));
    }

    @Test
    public void closeWithoutPlayStartGivesNoReward() throws Exception {
        YumiMedia media = new YumiMedia(activity, "portal_yumi_appid");
        media.setMediaEventListner(listener);
        Application app = RuntimeEnvironment.getApplication();
        // This broadcast reaches the media's receiver; since no play was started, it reports only
        // closed and gives no incentive.
        app.sendBroadcast(new Intent("com.zplay.android.action.LISTENER").putExtra("number", 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[closed]", events.toString());
    }

    @Test
    public void unknownAppGetsNoMedia() throws Exception {
        YumiMedia media = new YumiMedia(activity, "unknown-app");
        media.requestYumiMedia();
        // The request is counted at the server first, then a short sleep and looper idle let the
        // reply be handled before the check.
        assertTrue(waitFor(() -> server.received("yumi.adserver.example/media/request").size() == 1));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(media.isMediaPrepared());
    }
}
