/*
 * Each failure reason carries a fixed numeric code and a short text; YumiMedia logs that text when
 * a request returns nothing.
 */
package com.zenrimex.android.sdk.ads.publish.enumbean;

/**
 * Why an ad request failed.
 */
public enum LayerErrorCode {
    ERROR_NO_FILL(1, "no fill"),
    ERROR_NETWORK_ERROR(2, "network error"),
    ERROR_INVALID(3, "invalid ad");

    private final int code;
    private final String msg;

    LayerErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
