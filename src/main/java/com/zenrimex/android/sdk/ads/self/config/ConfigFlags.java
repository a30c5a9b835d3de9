/*
 * Builds both endpoint URLs from one base address, so changing SERVER moves the event-report and
 * ad-request endpoints together.
 */
package com.zenrimex.android.sdk.ads.self.config;

/**
 * SDK 配置: the network's server addresses.
 */
public final class ConfigFlags {

    public static final class Env {
        /** The network's ad server. */
        private static final String SERVER = "http://yumi.adserver.example";

        /** Where ADEventReport posts ad events. */
        public static String getEventReportUrl() {
            return SERVER + "/media/event";
        }

        /** Where YumiMedia and YumiInterstitial request their ads. */
        public static String getMediaRequestUrl() {
            return SERVER + "/media/request";
        }
    }
}
