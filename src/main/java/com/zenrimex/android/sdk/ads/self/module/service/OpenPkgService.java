/*
 * Handles a package name passed in the "pkg" extra. If that package matches a row in the
 * pending-install table read through DbHelper, the app is treated as installed through the ad SDK:
 * an activation AdEvent is built, the downloaded APK file is deleted, activation is reported
 * through ActivateReporter, the row is removed and the app is launched. An unmatched package is
 * only logged. Every start ends with stopSelf for its own startId.
 */
package com.zenrimex.android.sdk.ads.self.module.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.zenrimex.android.sdk.ads.self.report.ActivateReporter;
import com.zenrimex.android.sdk.ads.self.util.db.DbHelper;
import com.zenrimex.android.sdk.ads.self.util.LogUtil;
import com.zenrimex.android.sdk.ads.self.util.prefs.PrefsUtil;
import com.zenrimex.android.sdk.ads.self.entity.AdEvent;
import com.zenrimex.android.sdk.ads.self.entity.PendingInstall;

import java.io.File;

/**
 * 拉起app启动服务
 *
 */
public class OpenPkgService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.info("OpenPkgService", "服务创建！");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Context context = this.getApplicationContext();

        String pkg = intent.getStringExtra("pkg");
        DbHelper helper = DbHelper.getInstance(context);
        // The lookup is by the "packagename" column, and a null result means the package is not
        // tracked.
        PendingInstall pendingInstall = helper.findBy("packagename", pkg);
        if (null != pendingInstall) {
            LogUtil.info("OpenPkgService", "包名：" + pkg + "存在于待安装的表中，认为是广告sdk下载的该应用安装成功...");

            LogUtil.info("OpenPkgService", "将激活事件上报到服务器...");
            String appKey = PrefsUtil.getString(context, "appkey");
            String uuid = PrefsUtil.getString(context, "uuid");
            String requestId = pendingInstall.getRequestId();
            String adId = pendingInstall.getAdId();
            // 读取结果未使用
            PrefsUtil.getString(context, "initBackData");

            // The identifiers come from stored prefs and from the pending row. The constant
            // arguments are the same for every activation.
            AdEvent adEvent = new AdEvent(appKey, uuid, requestId, adId, 5, 1, 9999,
                    1, pendingInstall.getBackData(),
                    null, null, null, 0L, 0L, 0, 0);

            // The APK is removed only if the file still exists, and the result of delete is
            // ignored.
            File oldApk = new File(pendingInstall.getApkPath());
            if (oldApk.exists()) {
                oldApk.delete();
            }

            ActivateReporter.reportActivation(context, pendingInstall.getActivateTrackers(), pendingInstall.getChangeUrl(), adEvent);
            // The row is removed by its id after reporting starts, so a later start for the same
            // package takes the untracked branch.
            DbHelper.getInstance(context).deleteBy("id", String.valueOf(pendingInstall.getId()));
            try {
                Intent launchIntent = new Intent();
                // getLaunchIntentForPackage returns null for a package with no launcher activity.
                // The resulting NullPointerException, like a failed start, is caught so the
                // service still stops.
                launchIntent = context.getPackageManager().getLaunchIntentForPackage(pkg);
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.info("OpenPkgService", "上报激活：getAdactivateTrackerUrl：" + pendingInstall.getAdactivateTrackerUrl() + "  ||  getChangeUrl:" + pendingInstall.getChangeUrl());

        } else {
            LogUtil.info("OpenPkgService", "包名：" + pkg + "不存在于待安装的表中，认为不是广告sdk下载的该应用，不进行任何处理...");
        }
        // stopSelf(startId) stops the service only if no newer start command has arrived since
        // this one.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
