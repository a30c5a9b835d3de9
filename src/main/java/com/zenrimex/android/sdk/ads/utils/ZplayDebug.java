/*
 * A switchable error logger: each call decides whether its message and exception reach the log.
 */
package com.zenrimex.android.sdk.ads.utils;

import android.util.Log;

/**
 * SDK 调试日志
 */
public final class ZplayDebug {

    /** Logs an error with its exception; onoff false keeps it quiet. */
    public static void e(String tag, String msg, Throwable e, boolean onoff) {
        if (onoff) {
            Log.e(tag, msg, e);
        }
    }
}
