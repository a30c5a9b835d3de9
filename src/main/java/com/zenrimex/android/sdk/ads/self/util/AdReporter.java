package com.zenrimex.android.sdk.ads.self.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;

import com.zenrimex.android.sdk.ads.receiver.DownloadReceiver;

/**
 * Registers the download receiver for the system's download-complete broadcast.
 */
public final class AdReporter {

    public static void registerReceiver(Context context, DownloadReceiver receiver) {
        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public static void unregisterReceiver(Context context, DownloadReceiver receiver) {
        context.getApplicationContext().unregisterReceiver(receiver);
    }
}
