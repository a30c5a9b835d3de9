/*
 * Converts dp to pixels and queues the download of an ad's app, recording the download id so the
 * completion receiver can recognise it.
 */
package com.zenrimex.android.sdk.ads.self.common.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.zenrimex.android.sdk.ads.selfmedia.model.MediaInfo;
import com.zenrimex.android.sdk.ads.selfmedia.util.param.AppParamUtil;

/**
 * 广告点击动作: sizes and the download of a download ad's app.
 */
public final class AdActionUtil {

    /** The answer to DownloadHelper.requestPermission. */
    public interface DownloadCallback {
        void onResult(boolean isAllowed);
    }

    public static int dipToPx(Context context, int dip) {
        // Adding 0.5 rounds to the nearest pixel. For example, 3 dip at density 1.5 gives 4.5 +
        // 0.5 = 5.0, so 5 px, where plain truncation would give 4.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Downloads the ad's app (its click URL) through the system's download manager, with a notification
     * unless silent. DownloadReceiver opens the installer when this download completes.
     */
    public static void startDownload(Context context, MediaInfo adData, boolean silent) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(adData.getClickUrl());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setMimeType("application/vnd.android.package-archive");
        // The file name is the last path segment of the click URL, saved in the app's own external
        // downloads folder.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        request.setNotificationVisibility(silent ? DownloadManager.Request.VISIBILITY_HIDDEN
                : DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        long id = manager.enqueue(request);
        // Only the latest id is kept. If a second download starts before the first completes,
        // DownloadReceiver ignores the first one's completion.
        AppParamUtil.setParam(context, "media_downloadId", String.valueOf(id));
    }
}
