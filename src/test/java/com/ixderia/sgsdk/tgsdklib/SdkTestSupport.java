package com.ixderia.sgsdk.tgsdklib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.counter.CounterQueue;

import java.lang.reflect.Field;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/** Test help: the SDK's singletons back to "app not started", and waiting on the main looper. */
public final class SdkTestSupport {

    /** As after a process restart: files and preferences stay, the singletons go. */
    public static void restart() throws Exception {
        set(TGSDK.class, "instance", null);
        set(TGSDK.class, "sdkConfig", new Properties());
        set(TGSDKAD.class, "instance", null);
        set(CounterQueue.class, "Instance", null);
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
