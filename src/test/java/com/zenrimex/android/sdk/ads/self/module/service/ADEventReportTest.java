/*
 * Robolectric tests for ad event reporting. AdReporter.report only starts services, and
 * runStartedServices then runs each one as ADEventReport. That service posts the event to the
 * local test server and pings every tracker URL once its click-area placeholders are filled in.
 * Each test gets its own server from SdkTestSupport.startServer, and tearDown stops it. One test
 * needs no server: it checks that DeviceInfo.parseXml gives an empty result for malformed XML.
 */
package com.zenrimex.android.sdk.ads.self.module.service;

import static com.ixderia.sgsdk.tgsdklib.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ixderia.sgsdk.tgsdklib.SdkTestSupport;
import com.zenrimex.android.sdk.ads.self.report.AdReporter;
import com.zenrimex.android.sdk.ads.self.support.device.DeviceInfo;
import com.zenrimex.android.sdk.ads.selfmedia.model.ReportRequest;
import com.zenrimex.android.sdk.ads.selfmedia.util.param.AppParamUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class ADEventReportTest {

    private AdServer server;
    /**
     * Robolectric's application, whose shadow records the services AdReporter starts.
     * AppParamUtil.setParam also stores its values through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // A new server for each test, so that received() counts only this test's requests.
        // tearDown stops it even when the test fails, because JUnit always runs the After method.
        server = SdkTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the event-report services AdReporter started, as the system would. */
    private void runStartedServices() {
        Intent intent;
        // Robolectric records startService calls without running them. getNextStartedService
        // removes each intent as it returns it, so the loop ends once the queue is empty and
        // returns null.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Every service AdReporter starts must be the event reporter; any other class fails
            // the test here.
            assertEquals(ADEventReport.class.getName(), intent.getComponent().getClassName());
            // create() followed by startCommand(flags 0, startId 1) runs onCreate and then
            // onStartCommand with the reporter's intent, as the system would.
            Robolectric.buildService(ADEventReport.class, intent).create().startCommand(0, 1);
        }
    }

    @Test
    public void eventIsPostedAndTrackersArePingedWithTheClickArea() throws Exception {
        // The stored value must come back as the initBackData parameter of the posted event.
        AppParamUtil.setParam(app, "media_initBackData", "init-data");
        Map<String, String> area = new HashMap<>();
        area.put("downX", "1.0");
        area.put("downY", "2.0");
        area.put("clickX", "3.0");
        area.put("clickY", "4.0");
        area.put("showAreaWidth", "320");
        area.put("showAreaHeight", "480");
        // The tracker URL carries placeholders that the report fills in from area: down X,Y become
        // 1.0,2.0, up X,Y become 3.0,4.0, and width,height become 320,480. Of the request's
        // arguments, the 5 comes back as type and 1500L as clickPeriod in the assertions below.
        AdReporter.report(app, new String[] {"http://track.yumi.example/click?d=YUMI_ADSERVICE_CLICK_DOWN_X,YUMI_ADSERVICE_CLICK_DOWN_Y"
                + "&u=YUMI_ADSERVICE_CLICK_UP_X,YUMI_ADSERVICE_CLICK_UP_Y&a=YUMI_ADSERVICE_SHOW_AREA_WIDTH,YUMI_ADSERVICE_SHOW_AREA_HEIGHT"},
                "ad", new ReportRequest("app-key", "uuid-1", "req-1", "ad-1", 5, 1, 9999, 1, "back", "[]", "[]", null,
                        null, area, 0L, 1500L, 0, 0));
        runStartedServices();
        // The service does its network work off the test thread, so waitFor polls. Both counts
        // must be exactly 1, so a second post or a second ping also fails the test.
        assertTrue(waitFor(() -> server.received("yumi.adserver.example/media/event").size() == 1
                && server.received("track.yumi.example/click").size() == 1));

        AdServer.Request event = server.received("yumi.adserver.example/media/event").get(0);
        assertEquals("POST", event.method);
        assertEquals("5", event.param("type"));
        assertEquals("ad-1", event.param("adId"));
        assertEquals("req-1", event.param("requestId"));
        assertEquals("init-data", event.param("initBackData"));
        assertEquals("1500", event.param("clickPeriod"));
        // clickArea arrives as JSON text, and its values are read back as strings.
        assertEquals("320", new org.json.JSONObject(event.param("clickArea")).getString("showAreaWidth"));
        // Traced from the template: d=YUMI_ADSERVICE_CLICK_DOWN_X,…_Y gives d=1.0,2.0,
        // u=…UP_X,…UP_Y gives u=3.0,4.0, and a=…WIDTH,…HEIGHT gives a=320,480.
        assertEquals("d=1.0,2.0&u=3.0,4.0&a=320,480", server.received("track.yumi.example/click").get(0).query);
    }

    @Test
    public void configXmlThatFailsToParseGivesNoValues() {
        // The XML is cut off after an opening tag. The parse failure must yield an empty result,
        // not an exception.
        assertTrue(DeviceInfo.parseXml(new ByteArrayInputStream("<infos><ChannelID>".getBytes())).isEmpty());
    }

    @Test
    public void trackersWithoutClickAreaGetTheNoValueMark() throws Exception {
        // Here the request's click area is null, so the placeholder has no value to take.
        AdReporter.report(app, new String[] {"http://track.yumi.example/end?x=YUMI_ADSERVICE_CLICK_UP_X"}, "ad",
                new ReportRequest("app-key", "uuid-1", "req-1", "ad-1", 1, 1, 9999, 1, "back", "[]", "[]", null, null,
                        null, 0L, 0L, 0, 0));
        runStartedServices();
        assertTrue(waitFor(() -> server.received("track.yumi.example/end").size() == 1));
        // With no area, the placeholder becomes -999, not an empty string and not the raw
        // placeholder name.
        assertEquals("x=-999", server.received("track.yumi.example/end").get(0).query);
    }
}
