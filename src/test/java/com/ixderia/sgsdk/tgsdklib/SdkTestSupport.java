/*
 * Shared Robolectric test helpers. restart clears the static singletons of the SDK and of the
 * network SDKs through reflection, after letting one network's background requests finish, so each
 * test starts as a fresh process with files and preferences kept. startServer, newActivity and
 * initializeAndPreload set a test up in that order, and the listeners they install record
 * callbacks as short strings. The wait helpers run the main looper without moving its clock,
 * checking a condition every 20 ms for up to 20 s. bringUpStarted and bringUpYumiScreen turn
 * recorded activity starts into running screens.
 */
package com.ixderia.sgsdk.tgsdklib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.counter.CounterQueue;
import com.md.videosdkshell.VideoSdk;
import com.zenrimex.android.sdk.ads.selfmedia.activity.YumiFullScreenActivity;
import com.zenrimex.android.sdk.ads.selfmedia.model.MediaInfo;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.vungle.publisher.VunglePub;
import com.zalbevo.video.DianViewAdManager;

import adserver.AdServer;
import mobi.oneway.sdk.OnewaySdk;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Test help: the SDK's singletons back to "app not started", the app's start with the stand-in server, and waiting on the main looper. */
public final class SdkTestSupport {

    /** As after a process restart: files and preferences stay, the singletons go. */
    public static void restart() throws Exception {
        // Done before the singletons go, so answers to the last run's requests land while their
        // SDK still exists rather than during the next test.
        settleZalbevoRequests();
        set(TGSDK.class, "instance", null);
        set(TGSDK.class, "sdkConfig", new Properties());
        set(TGSDKAD.class, "instance", null);
        set(CounterQueue.class, "Instance", null);
        // the network SDK stand-ins' process state
        set(OnewaySdk.class, "inited", false);
        set(OnewaySdk.class, "ready", false);
        set(VunglePub.class, "instance", new VunglePub());
        set(MobVistaSDKFactory.class, "sdk", null);
        set(VideoSdk.class, "inited", false);
        set(VideoSdk.class, "canPlay", false);
    }

    /**
     * The zalbevo SDK's requests of the last run end and their answers reach the main looper while that run's SDK is
     * still there (its background pool outlives a test, where a process restart would end it).
     */
    private static void settleZalbevoRequests() throws Exception {
        // Looked up by class name through reflection; a null instance makes pool null, and the
        // waiting loop is skipped.
        Field f = Class.forName("com.zalbevo.video.RequestExecutor").getDeclaredField("instance");
        f.setAccessible(true);
        ThreadPoolExecutor pool = f.get(null) == null ? null : (ThreadPoolExecutor) get(f.get(null), "executor");
        // an answer handled on the main looper may start the next request
        for (int round = 0; pool != null && round < 5; round++) {
            // Each round waits up to 1000 × 20 ms = 20 s for the pool to be idle with an empty
            // queue.
            for (int i = 0; i < 1000 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
                Thread.sleep(20);
            }
            // Then runs the answers posted to the main looper; the pool is checked again because
            // those handlers may queue more work.
            shadowOf(Looper.getMainLooper()).idle();
            // Still idle after the looper ran means nothing new started, so the loop ends; at most
            // 5 rounds are made.
            if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
                break;
            }
        }
        // the zalbevo placements (DianVideoAd instances, each holding the last run's activity) go too
        ((Map<?, ?>) get(DianViewAdManager.getInstance(), "videoAdMap")).clear();
    }

    /** The stand-in ad server, started, not printing what it receives. */
    public static AdServer startServer() throws Exception {
        AdServer server = new AdServer().start();
        server.print = false;
        return server;
    }

    /** A plain activity, brought up, to host the SDK. */
    public static Activity newActivity() {
        // setup takes the activity through create, start and resume, so it is resumed when
        // returned.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Initializes the SDK for the appid with ad and reward listeners that write what they hear to heard
     * ("show S", "show failed E", "complete S", "click S", "close S", "award S", "award failed E"), and starts the preload.
     */
    public static void initializeAndPreload(Activity activity, String appid, final List<String> heard,
            ITGPreloadListener preloadListener) {
        TGSDK.initialize(activity, appid, null);
        TGSDK.setADListener(new ITGADListener() {
            @Override public void onShowSuccess(String scene) { heard.add("show " + scene); }
            // Failure entries carry the error text instead of the scene, e.g. "show failed adinfo
            // is null".
            @Override public void onShowFailed(String scene, String error) { heard.add("show failed " + error); }
            @Override public void onADComplete(String scene) { heard.add("complete " + scene); }
            @Override public void onADClick(String scene) { heard.add("click " + scene); }
            @Override public void onADClose(String scene) { heard.add("close " + scene); }
        });
        TGSDK.setRewardVideoADListener(new ITGRewardVideoADListener() {
            @Override public void onADAwardSuccess(String scene) { heard.add("award " + scene); }
            @Override public void onADAwardFailed(String scene, String error) { heard.add("award failed " + error); }
        });
        // The preload listener may be null; tests that need load callbacks pass their own.
        TGSDK.preloadAd(activity, preloadListener);
    }

    /** Runs the main looper until the scene could show (20 s at most). */
    public static boolean waitUntilShowable(String scene) throws InterruptedException {
        return waitFor(() -> TGSDKAD.getInstance().couldShow(scene));
    }

    /** Brings up the screen last started from the activity (Robolectric only records the start). */
    public static ActivityController<? extends Activity> bringUpStarted(Activity from) throws Exception {
        // Takes and removes the latest recorded start, so a second call sees the one before it.
        Intent started = shadowOf(from).getNextStartedActivity();
        // The class is loaded from the intent's component name and built with that same intent, so
        // its extras reach onCreate.
        return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class),
                started).setup();
    }

    /** As bringUpStarted(from), where the started screen must be of that class. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> bringUpStarted(Activity from, Class<T> type) throws Exception {
        ActivityController<? extends Activity> screen = bringUpStarted(from);
        // The exact class must match; a subclass fails here.
        assertEquals(type, screen.get().getClass());
        return (ActivityController<T>) screen;
    }

    /** Brings up the yumi video screen last started in the app, its ad's video (2 s) known to the media player. */
    public static ActivityController<YumiFullScreenActivity> bringUpYumiScreen() {
        // Read from the application, where this screen's start is recorded.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(YumiFullScreenActivity.class.getName(), intent.getComponent().getClassName());
        MediaInfo ad = (MediaInfo) intent.getSerializableExtra("adResponse");
        // Registering a 2000 ms length for the ad's video path lets the shadow player prepare and
        // play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ad.getVideoPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        return Robolectric.buildActivity(YumiFullScreenActivity.class, intent).setup();
    }

    /** The names of the counter events the stand-in portal received, in order. */
    public static List<String> counterEvents(AdServer server) {
        List<String> names = new ArrayList<>();
        for (AdServer.Request r : server.received("api.adportal.example/api.php")) {
            // Only requests with c=counter are events; their event parameter holds the name.
            if ("counter".equals(r.param("c"))) names.add(r.param("event"));
        }
        return names;
    }

    /** The first view of the type in the view's tree, itself included. */
    public static <T extends View> T find(View view, Class<T> type) {
        // Pre-order, depth first: the view itself, then each child's subtree from left to right;
        // null when nothing matches.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            // idle runs only what is already due and never moves the clock, so delayed posts stay
            // pending; 1000 rounds with 20 ms sleeps give about 20 s.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The ad id the portal gave for the last show (its s2s show report's answer); empty until then. */
    public static String adId() {
        try {
            return (String) get(TGSDKAD.getInstance(), "adId");
        } catch (Exception e) {
            // Reflection failures become an AssertionError, so lambdas passed to waitFor can call
            // this without a throws clause.
            throw new AssertionError(e);
        }
    }

    /** A private field's value. */
    public static Object get(Object obj, String name) throws Exception {
        // Looks only at fields declared by the object's runtime class, not by its superclasses.
        Field f = obj.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(obj);
    }

    private static void set(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        // The null target means only static fields can be set this way.
        f.set(null, value);
    }
}
