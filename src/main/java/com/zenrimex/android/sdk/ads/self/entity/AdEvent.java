/*
 * Holds one ad event's values, fixed at construction except initBackData, which the constructor
 * leaves null and AdReporter fills in just before sending. Being Serializable lets the event
 * travel as an Intent extra to the report service.
 */
package com.zenrimex.android.sdk.ads.self.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * 广告事件: one ad event as ADEventReport posts it.
 */
public class AdEvent implements Serializable {

    private String appKey;
    private String uuid;
    private String requestId;
    private String adId;
    /** 0 play start, 1 play end, 2 replay, 3 close, 4 exposure, 5 click */
    private int type;
    private int screenStatus;
    private int dispTime;
    private int dispStatus;
    /**
     * Null until setInitBackData is called; the constructor has no parameter for it.
     */
    private String initBackData;
    private String requestBackData;
    /**
     * Stored as passed, so the getter returns the caller's own map.
     */
    private Map<String, String> clickArea;
    private long clickPeriod;
    private long showPeriod;
    private int result;
    private int resultReason;

    /**
     * clickPeriod comes before showPeriod here, so a positional call that swaps them stores each
     * in the other's field.
     */
    public AdEvent(String appKey, String uuid, String requestId, String adId, int type, int screenStatus, int dispTime,
            int dispStatus, String requestBackData, Map<String, String> clickArea, long clickPeriod, long showPeriod,
            int result, int resultReason) {
        this.appKey = appKey;
        this.uuid = uuid;
        this.requestId = requestId;
        this.adId = adId;
        this.type = type;
        this.screenStatus = screenStatus;
        this.dispTime = dispTime;
        this.dispStatus = dispStatus;
        this.requestBackData = requestBackData;
        this.clickArea = clickArea;
        this.clickPeriod = clickPeriod;
        this.showPeriod = showPeriod;
        this.result = result;
        this.resultReason = resultReason;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getUuid() {
        return uuid;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getAdId() {
        return adId;
    }

    public int getType() {
        return type;
    }

    public int getScreenStatus() {
        return screenStatus;
    }

    public int getDispTime() {
        return dispTime;
    }

    public int getDispStatus() {
        return dispStatus;
    }

    public String getInitBackData() {
        return initBackData;
    }

    /**
     * The only setter. AdReporter calls it with the stored media_initBackData, which may be null.
     */
    public void setInitBackData(String initBackData) {
        this.initBackData = initBackData;
    }

    public String getRequestBackData() {
        return requestBackData;
    }

    public Map<String, String> getClickArea() {
        return clickArea;
    }

    public long getClickPeriod() {
        return clickPeriod;
    }

    public long getShowPeriod() {
        return showPeriod;
    }

    public int getResult() {
        return result;
    }

    public int getResultReason() {
        return resultReason;
    }

    @Override
    public String toString() {
        // Prints only type, adId and requestId, to keep log lines short.
        return "AdEvent{type=" + type + ", adId=" + adId + ", requestId=" + requestId + "}";
    }
}
