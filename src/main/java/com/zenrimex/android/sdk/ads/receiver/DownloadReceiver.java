/*
 * Matches each finished download against the id stored under media_downloadId and, for that
 * download only, passes the downloaded package's URI to an installer activity.
 */
package com.zenrimex.android.sdk.ads.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenrimex.android.sdk.ads.selfmedia.util.param.AppParamUtil;

/**
 * 下载完成: when the download AdActionUtil started completes, opens the installer for the app.
 */
public class DownloadReceiver extends BroadcastReceiver {

    private final AppParamUtil helper;

    public DownloadReceiver(AppParamUtil helper) {
        this.helper = helper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
        // Other apps' downloads are ignored, as is a broadcast with no id extra (-1). When no id
        // is stored, getParam gives null, which never equals the id text.
        if (!String.valueOf(id).equals(helper.getParam(context, "media_downloadId"))) {
            return;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // This is null when the download failed, so no installer opens.
        Uri apk = manager.getUriForDownloadedFile(id);
        if (apk != null) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(apk, "application/vnd.android.package-archive");
            // NEW_TASK is needed because a receiver's context is not an activity; the read grant
            // lets the installer open the content URI.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(install);
        }
    }
}
