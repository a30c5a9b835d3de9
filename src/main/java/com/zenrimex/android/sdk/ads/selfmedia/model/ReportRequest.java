/*
 * Widens AdEvent's constructor. It puts showPeriod and clickPeriod back into AdEvent's order and
 * passes the shared values straight through.
 */
package com.zenrimex.android.sdk.ads.selfmedia.model;

import com.zenrimex.android.sdk.ads.self.entity.AdEvent;

import java.util.Map;

/**
 * 媒体广告事件: the event the video screen reports, with the ad's request id, ad id and request
 * back-data; the tracker lists and report url ride along and are not posted.
 */
public class ReportRequest extends AdEvent {

    public ReportRequest(String appKey, String uuid, String requestId, String adId, int type, int screenStatus,
            int dispTime, int dispStatus, String requestBackData, String exposureTracksJson, String clickTracksJson,
            String extra, String reportUrl, Map<String, String> clickArea, long showPeriod, long clickPeriod,
            int result, int resultReason) {
        // This constructor takes showPeriod then clickPeriod, while AdEvent takes clickPeriod then
        // showPeriod; this call lines them up by name.
        super(appKey, uuid, requestId, adId, type, screenStatus, dispTime, dispStatus, requestBackData, clickArea,
                clickPeriod, showPeriod, result, resultReason);
    }
}
