/*
 * Robolectric tests that call AppActivity's static entry points as the game would: getOpenUDID,
 * doLogin, doAds, doPay, goAlipayPay and goWeChatPay. They check the JavaScript strings sent back
 * through Cocos2dxJavascriptJavaBridge, which collects them in its static evaluated list. Answers
 * from background work reach the main looper, so js() idles that looper until enough strings have
 * arrived. Each test clears the list and starts a fresh activity. Afterwards the stub payment SDKs
 * are reset to their cancel answers, so that one test's answer() call does not leak into the next.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.alipay.sdk.app.PayTask;
import adserver.AdServer;
import com.ixderia.sgsdk.tgsdklib.SdkTestSupport;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.javascript.wxapi.WXPayEntryActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private ActivityController<AppActivity> controller;

    @Before
    public void start() {
        // evaluated is static and outlives each test. Clearing it first is what makes indexes such
        // as get(0) refer to this test's strings.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        // setup() drives the activity through create, start and resume, so later calls find the
        // engine view and the SDKs in place.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
    }

    @After
    public void reset() {
        // answer() on both stubs sets static state. Restoring 6001 and -2, the cancel answers,
        // keeps later tests on the defaults.
        PayTask.answer("6001");
        WXAPIFactory.answer(-2);
    }

    /** Waits for background work to post back to the main thread, and returns what the game got. */
    private static List<String> js(int count) throws InterruptedException {
        // Runs at most 100 rounds of 50 ms, about 5 seconds, then returns whatever has arrived. If
        // too few strings came, the caller's get(index) fails instead of this method.
        for (int i = 0; i < 100 && Cocos2dxJavascriptJavaBridge.evaluated.size() < count; i++) {
            // idle() runs the tasks already posted to the main looper. The sleep gives background
            // threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return Cocos2dxJavascriptJavaBridge.evaluated;
    }

    @Test
    public void startSetsEngineViewAndDeviceIdWhichStaysAcrossStarts() {
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        String id = AppActivity.getOpenUDID("x");
        assertFalse(id.isEmpty());
        // A second activity runs the start path again, and the device id must come out unchanged.
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals(id, AppActivity.getOpenUDID("x"));
        assertTrue(AppActivity.doLogin("x"));
    }

    @Test
    public void initGivesTheSdkTheAppId() {
        // The text after the comma becomes the SDK's app id, and the app's package name becomes
        // its bundle id.
        assertTrue(AppActivity.doAds("init,APPID"));
        assertEquals("APPID", TGSDK.getInstance().appID);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), TGSDK.getInstance().bundleID);
    }

    private static long sdkReceivers() {
        // Counts only the receivers whose class name ends in TGSDKAD$ConnectivityReceiver, so
        // other registered receivers do not affect the numbers.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver.getClass().getName().endsWith("TGSDKAD$ConnectivityReceiver")).count();
    }

    @Test
    public void lifecycleCallsReachTheSdkOnceInitialized() throws Exception {
        SdkTestSupport.restart();
        controller.pause().resume();
        // Before init, pause and resume register no SDK receiver.
        assertEquals(0, sdkReceivers());
        AppActivity.doAds("init,APPID");
        controller.pause();
        // After init, pause alone still leaves none. Only the following resume registers exactly
        // one, so a second registration would show as 2.
        assertEquals(0, sdkReceivers());
        controller.resume();
        assertEquals(1, sdkReceivers());
    }

    @Test
    public void loadAndPlayAnswerTheGame() throws Exception {
        SdkTestSupport.restart();
        // Stopped in the finally block, so a failed assertion does not leave the server running.
        AdServer server = SdkTestSupport.startServer();
        try {
            AppActivity.doAds("init,APPID");
            AppActivity.doAds("load");
            // load answers the game with doAds,load,true as the first callback string.
            assertEquals("require('SDKManage').callbackSdk(\"doAds,load,true\");", js(1).get(0));
            // play is only tried once the reward_oneway scene reports that it can show.
            assertTrue(SdkTestSupport.waitUntilShowable("reward_oneway"));
            AppActivity.doAds("play,reward_oneway");
            SdkTestSupport.bringUpStarted(controller.get());
            // Advances the main looper by 15 s, which matches the 15000 ms after which the stub
            // video screens report their end. That end produces the second callback,
            // doAds,play,true.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            assertEquals("require('SDKManage').callbackSdk(\"doAds,play,true\");", js(2).get(1));
        } finally {
            server.stop();
        }
    }

    @Test
    public void alipayResultIsMappedToTheGamesCallbacks() throws Exception {
        // With the reset default 6001 (cancelled), the game is told SetAlipayInitialize.
        AppActivity.goAlipayPay("ORDER");
        assertEquals("require('SetSDKCallback').SetAlipayInitialize();", js(1).get(0));
        PayTask.answer("9000");
        AppActivity.goAlipayPay("ORDER");
        // Status 9000 is passed through unchanged as SetAlipaySDKCallBack(9000).
        assertEquals("require('SetSDKCallback').SetAlipaySDKCallBack(9000);", js(2).get(1));
        PayTask.answer("6004");
        AppActivity.goAlipayPay("ORDER");
        // Status 6004 is reported to the game as 8000, not as 6004.
        assertEquals("require('SetSDKCallback').SetAlipaySDKCallBack(8000);", js(3).get(2));
    }

    /**
     * Passes six comma-separated values. The stub WeChat API starts WXPayEntryActivity, which is
     * taken from the started activities and built so that it handles the result intent. The method
     * then waits for one string beyond those already recorded and returns the newest one.
     */
    private String weChatPay() throws Exception {
        AppActivity.goWeChatPay("a,b,c,d,e,f");
        Intent result = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull(result);
        Robolectric.buildActivity(WXPayEntryActivity.class, result).setup();
        List<String> got = js(Cocos2dxJavascriptJavaBridge.evaluated.size() + 1);
        return got.get(got.size() - 1);
    }

    @Test
    public void weChatResultComesBackThroughTheEntryActivity() throws Exception {
        // The default code -2 (cancelled) gives SetWeChatInitialize. After answer(0), success is
        // reported as SetWeChatSDKCallBack(9000).
        assertEquals("require('SetSDKCallback').SetWeChatInitialize();", weChatPay());
        WXAPIFactory.answer(0);
        assertEquals("require('SetSDKCallback').SetWeChatSDKCallBack(9000);", weChatPay());
    }

    @Test
    public void doPayInitAndBuyRunToTheirCallback() throws Exception {
        // Init takes seven values after its keyword and Buy takes four, and both calls return
        // true. The first callback string is the same one a cancelled Alipay payment produces in
        // the Alipay test.
        assertTrue(AppActivity.doPay("Init,a,b,c,d,e,f,g"));
        assertTrue(AppActivity.doPay("Buy,1,6,u1,p1"));
        assertEquals("require('SetSDKCallback').SetAlipayInitialize();", js(1).get(0));
    }
}
