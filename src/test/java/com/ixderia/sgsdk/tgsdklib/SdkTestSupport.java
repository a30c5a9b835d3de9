package com.ixderia.sgsdk.tgsdklib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.counter.CounterQueue;
import com.md.videosdkshell.VideoSdk;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.vungle.publisher.VunglePub;
import com.zalbevo.video.DianViewAdManager;

import mobi.oneway.sdk.OnewaySdk;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Test help: the SDK's singletons back to "app not started", and waiting on the main looper. */
public final class SdkTestSupport {

    /** As after a process restart: files and preferences stay, the singletons go. */
    public static void restart() throws Exception {
        settleZalbevoRequests();
        set(TGSDK.class, "instance", null);
        set(TGSDK.class, "sdkConfig", new Properties());
        set(TGSDKAD.class, "instance", null);
        set(CounterQueue.class, "Instance", null);
        // the network SDK stand-ins' process state (issue 5)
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
        Field f = Class.forName("com.zalbevo.video.RequestExecutor").getDeclaredField("instance");
        f.setAccessible(true);
        ThreadPoolExecutor pool = f.get(null) == null ? null : (ThreadPoolExecutor) get(f.get(null), "executor");
        // an answer handled on the main looper may start the next request
        for (int round = 0; pool != null && round < 5; round++) {
            for (int i = 0; i < 1000 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
                break;
            }
        }
        // the zalbevo placements (DianVideoAd instances, each holding the last run's activity) go too
        ((Map<?, ?>) get(DianViewAdManager.getInstance(), "videoAdMap")).clear();
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** A private field's value. */
    public static Object get(Object obj, String name) throws Exception {
        Field f = obj.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(obj);
    }

    private static void set(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
