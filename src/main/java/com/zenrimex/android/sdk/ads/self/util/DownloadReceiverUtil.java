/*
 * Registers and unregisters a DownloadReceiver for download-complete broadcasts, using the Android
 * 13 flag form where the platform has it.
 */
package com.zenrimex.android.sdk.ads.self.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.zenrimex.android.sdk.ads.receiver.DownloadReceiver;

/**
 * Registers the download receiver for the system's download-complete broadcast.
 */
public final class DownloadReceiverUtil {

    public static void registerReceiver(Context context, DownloadReceiver receiver) {
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Sent by the system's download provider, another app.
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            // Older platforms have no flag argument, and receivers there are exported by default.
            context.registerReceiver(receiver, filter);
        }
    }

    public static void unregisterReceiver(Context context, DownloadReceiver receiver) {
        // Unregisters from the application context. Register with the application context too:
        // unregistering from a context other than the one registered with throws.
        context.getApplicationContext().unregisterReceiver(receiver);
    }
}
