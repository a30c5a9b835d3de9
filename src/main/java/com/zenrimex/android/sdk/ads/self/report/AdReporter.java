/*
 * Attaches the stored initBackData to the event, then starts ADEventReport once with just the
 * event and, when tracking URLs are given, a second time with the event and the URLs.
 */
package com.zenrimex.android.sdk.ads.self.report;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenrimex.android.sdk.ads.self.module.service.ADEventReport;
import com.zenrimex.android.sdk.ads.selfmedia.model.ReportRequest;
import com.zenrimex.android.sdk.ads.selfmedia.util.param.AppParamUtil;

/**
 * 媒体广告上报: hands an ad event to ADEventReport, which posts it to the event-report URL, and the
 * ad's tracking URLs for that event, which it pings.
 */
public final class AdReporter {

    public static void report(Context context, String[] urls, String adName, ReportRequest request) {
        Log.d("AdReporter", "event " + request.getType() + " of " + adName);
        request.setInitBackData(AppParamUtil.getParam(context, "media_initBackData"));
        Intent event = new Intent(context, ADEventReport.class);
        event.putExtra("entity", request);
        context.startService(event);
        // With null or empty urls, only the single event start runs.
        if (urls != null && urls.length > 0) {
            Intent pings = new Intent(context, ADEventReport.class);
            pings.putExtra("entity", request);
            pings.putExtra("urls", urls);
            context.startService(pings);
        }
    }
}
