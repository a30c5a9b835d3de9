/*
 * Reads and writes string values in one private preferences file. The class holds no state, so
 * calling through an instance is the same as calling through the class.
 */
package com.zenrimex.android.sdk.ads.selfmedia.util.param;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 媒体广告参数: the values YumiMedia stores for the reports (media_appKey, media_uuid,
 * media_initBackData), kept in the app's preferences.
 */
public class AppParamUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("zplayad_media_params", Context.MODE_PRIVATE);
    }

    /** The stored value, or null if none. */
    public static String getParam(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void setParam(Context context, String key, String value) {
        // commit writes to disk synchronously and blocks the caller until done; its success result
        // is not checked.
        prefs(context).edit().putString(key, value).commit();
    }
}
