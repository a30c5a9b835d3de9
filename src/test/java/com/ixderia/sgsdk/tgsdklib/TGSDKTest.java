/*
 * Checks under Robolectric that lifecycle calls made before initialize leave the ad engine unset,
 * and that initialize then records the app id, the package name and version and the bundled
 * settings, and creates the ad engine and the counter queue. setUp resets the SDK state first, so
 * the null check on the ad engine cannot see an engine left over from another test.
 */
package com.ixderia.sgsdk.tgsdklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.counter.CounterQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TGSDKTest {

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.restart();
    }

    @Test
    public void initializeFillsTheIdsLoadsTheSettingsAndSetsUpTheAdEngine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // lifecycle calls before initialize do nothing
        TGSDK.onResume(activity);
        TGSDK.onStart(activity);
        assertNull(TGSDKAD.getInstance());

        TGSDK.initialize(activity, "APPID", null);

        assertEquals("APPID", TGSDK.getInstance().appID);
        // bundleID and bundleVersion are not passed to initialize, so these values can only come
        // from the test app's own package.
        assertEquals("org.cocos2dx.javascript", TGSDK.getInstance().bundleID);
        assertEquals("1.0", TGSDK.getInstance().bundleVersion);
        assertEquals("sample_yumi_appid", TGSDK.getSDKConfig("YumiAppid"));
        assertNotNull(TGSDKAD.getInstance());
        assertNotNull(CounterQueue.getInstance());
    }
}
