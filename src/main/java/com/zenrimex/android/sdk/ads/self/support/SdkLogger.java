/*
 * Sends every message to the debug log, with no switch to turn it off.
 */
package com.zenrimex.android.sdk.ads.self.support;

import android.util.Log;

/**
 * SDK 日志
 */
public final class SdkLogger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
