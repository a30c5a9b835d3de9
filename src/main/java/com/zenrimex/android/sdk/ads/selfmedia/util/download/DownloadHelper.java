/*
 * Shows a two-button dialog whose choice reaches a DownloadCallback, and starts
 * YumiBrowserActivity with a page URL.
 */
package com.zenrimex.android.sdk.ads.selfmedia.util.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.zenrimex.android.sdk.ads.activity.YumiBrowserActivity;
import com.zenrimex.android.sdk.ads.self.common.util.AdActionUtil.DownloadCallback;
import com.zenrimex.android.sdk.ads.selfmedia.model.MediaInfo;

/**
 * 下载与网页: asks before a download off Wi-Fi, and opens an ad's page in the SDK's browser.
 */
public final class DownloadHelper {

    /**
     * Must run on the main thread with a live activity. The buttons report true or false. The
     * dialog stays cancelable and has no cancel listener, so dismissing it with back or an outside
     * tap calls the callback neither way.
     */
    public static void requestPermission(Activity activity, final DownloadCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("Not on Wi-Fi. Download anyway?")
                .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(true);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(false);
                    }
                })
                .show();
    }

    /** Opens url, or the ad's click URL when url is null, in YumiBrowserActivity. */
    public static void openWebPage(Activity activity, MediaInfo adData, String url) {
        Intent intent = new Intent(activity, YumiBrowserActivity.class);
        // A non-null url wins; with null, the ad's click URL is opened instead.
        intent.putExtra("url", url != null ? url : adData.getClickUrl());
        activity.startActivity(intent);
    }
}
