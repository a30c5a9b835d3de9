/*
 * Thin wrappers: d logs at debug level and i at info level, with no switch.
 */
package com.zenrimex.android.sdk.ads.selfmedia.util;

import android.util.Log;

/**
 * 媒体广告日志
 */
public final class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
