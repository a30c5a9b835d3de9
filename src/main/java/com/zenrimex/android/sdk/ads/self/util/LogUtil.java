/*
 * debug starts false and the shown code never sets it, so debug() drops its messages, while info
 * and error always log.
 */
package com.zenrimex.android.sdk.ads.self.util;

import android.util.Log;

/**
 * SDK 日志. In debug mode the event reporter also reads and logs the trackers' replies.
 */
public final class LogUtil {

    private static boolean debug = false;

    public static boolean isDebug() {
        return debug;
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
