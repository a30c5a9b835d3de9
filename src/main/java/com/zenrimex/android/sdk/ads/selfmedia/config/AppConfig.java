/*
 * browserDownload starts false and has no setter here, so isEnabled returns false.
 */
package com.zenrimex.android.sdk.ads.selfmedia.config;

/**
 * 媒体广告配置. When enabled, a download ad's click opens its URL in a browser instead of
 * downloading.
 */
public final class AppConfig {

    private static Boolean browserDownload = Boolean.FALSE;

    public static Boolean isEnabled() {
        return browserDownload;
    }
}
