/*
 * Gives web content the ability to open store pages, popup web views, other apps and deep links,
 * and to download and install an APK. Web-exposed entry points first pick an activity through
 * getStartingActivity, preferring the ad-showing activity over the current one. A download tries
 * DownloadManager and falls back to the browser. The enqueued id is saved in preferences under
 * "download_id", and a static receiver matches the completion broadcast against it. The static
 * session and campaign ids set by launchDownloader tag the start, finish and error events.
 * appStorePackageName and isShowGooglePlayButton are static state read later when a popup web view
 * is built.
 */
package mobi.oneway.sdk.port;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import mobi.oneway.sdk.data.Messages;
import mobi.oneway.sdk.event.EventCategory;
import mobi.oneway.sdk.event.TrackEvent;
import mobi.oneway.sdk.properties.ClientProperties;
import mobi.oneway.sdk.properties.SdkProperties;
import mobi.oneway.sdk.util.BrowserUtil;
import mobi.oneway.sdk.util.Logger;
import mobi.oneway.sdk.util.PreferencesUtil;
import mobi.oneway.sdk.util.SystemServiceUtil;
import mobi.oneway.sdk.util.ThreadUtil;
import mobi.oneway.sdk.views.PopupWebView;
import mobi.oneway.sdk.webview.WebCallback;
import mobi.oneway.sdk.webview.WebViewApp;
import mobi.oneway.sdk.webview.WebViewExposed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Intent {

    /**
     * Read by showPopupWebview's runnable when the popup is built, so a later launch or setter
     * call can change what an already-posted popup receives.
     */
    private static String appStorePackageName = "";
    /**
     * Set by each launchDownloader call and read when events are sent, so a newer download's ids
     * replace an older one's.
     */
    private static String currentSessionId = "";
    private static String currentCampaignId = "";

    /***
     * broadcast for download apk.
     */
    private static BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            Logger.debug("on action_download_complete.");
            DownloadManager downloadManager = (DownloadManager) SystemServiceUtil.getSystemService(Context.DOWNLOAD_SERVICE);
            if (downloadManager == null) {
                Logger.warning("downloadManager is null on receiver.");
                return;
            }

            // Falls back to -1L when no id has been stored. Comparing it with the broadcast's id
            // unboxes the Long.
            Long downloadId = (Long) PreferencesUtil.get(getStartingActivity(), "download_id", -1L);
            long targetDownloadId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, 0);

            // if not invoke from current app, then ignore it
            if (downloadId == null || downloadId != targetDownloadId) {
                return;
            }
            context.unregisterReceiver(this);

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = downloadManager.query(query);
            // An empty cursor means the download record is gone, so there is nothing to report.
            if (!c.moveToFirst()) {
                c.close();
                return;
            }

            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
            // Only success and failure are handled; any other status closes the cursor without
            // sending an event.
            if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                // 下载完成事件
                WebViewApp.getInstance().sendEvent(EventCategory.BUFFER, TrackEvent.DOWNLOAD_APK_FINISH, currentSessionId, currentCampaignId);
                Log.e("tag", "DOWNLOAD_APK_FINISH");
                String uriString =
                        c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                promptInstall(Uri.parse(uriString));
            } else if (DownloadManager.STATUS_FAILED == c.getInt(columnIndex)) {
                //下载失败处理
                Log.e("tag", "DOWNLOAD_APK_FAIL");
                int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                WebViewApp.getInstance().sendEvent(EventCategory.BUFFER, TrackEvent.DOWNLOAD_APK_ERROR, currentSessionId, currentCampaignId, reason);
            }
            c.close();
        }
    };

    /**
     * Fallback used by startDownload: hands the URL to the browser and reports true once
     * BrowserUtil.openUrl returns without throwing.
     */
    private static boolean downloadWithBrowser(String uriToDownload) {
        Logger.debug("try download apk with browser.");
        Activity activity = getStartingActivity();
        if (activity == null) {
            Logger.error("error on startDownload: activity is null.");
            return false;
        }
        try {
            BrowserUtil.openUrl(activity, uriToDownload);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns false on any setup problem or exception, so startDownload can fall back to the
     * browser. On success it stores the id, registers the receiver, sends DOWNLOAD_APK_START,
     * opens the system downloads list and shows a toast.
     */
    private static boolean downloadWithDownloadManager(String uriToDownload, String title, String description, String filename) {
        try {
            Activity startingActivity = getStartingActivity();
            if (startingActivity == null) {
                Logger.warning("downloadWithDownloadManager error: activity is null.");
                return false;
            }

            StrictMode.VmPolicy vmPolicy =
                    new StrictMode.VmPolicy.Builder().build();
            StrictMode.setVmPolicy(vmPolicy);
            Uri source = Uri.parse(uriToDownload);
            DownloadManager.Request request = new DownloadManager.Request(source);
            request.setShowRunningNotification(true);
            request.setTitle(title);
            request.setDescription(description);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                request.setRequiresDeviceIdle(false);
                request.setRequiresCharging(false);
            }

            request.setMimeType("application/vnd.android.package-archive");
            File downloadDir = new File(SdkProperties.downloadDir(), "");
            File destination = new File(SdkProperties.downloadDir(), filename);
            // Rejects file names that resolve outside the download directory; an IOException from
            // canonicalisation is caught below and also yields false.
            if (!isInsideDir(downloadDir, destination)) {
                Logger.warning("download with downloadmanager failed. invalid file name: " + filename);
                return false;
            }
            request.setDestinationUri(Uri.fromFile(destination));
            DownloadManager downloadManager = (DownloadManager) SystemServiceUtil.getSystemService(Context.DOWNLOAD_SERVICE);
            if (downloadManager == null) {
                Logger.warning("download with downloadmanager failed. downloadManager is null.");
                return false;
            }

            Long id = downloadManager.enqueue(request);
            // The receiver reads this id back to recognise its own completion broadcast, so it
            // must be stored before the receiver is registered.
            PreferencesUtil.put(startingActivity, "download_id", id);

            startingActivity.getApplicationContext().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            // 下载事件
            WebViewApp.getInstance().sendEvent(EventCategory.BUFFER, TrackEvent.DOWNLOAD_APK_START, currentSessionId, currentCampaignId);
            startingActivity.startActivity(new android.content.Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
            Toast.makeText(getStartingActivity(), Messages.downloadToast, Toast.LENGTH_SHORT).show();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getAppStorePackageName() {
        return appStorePackageName;
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. Example: dir
     * "/d/dl" gives base "/d/dl/"; "../a.apk" resolves to "/d/a.apk" and fails, and the added
     * separator also keeps "/d/dl2/a.apk" from passing as a prefix match.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * May return null when neither source has an activity; callers that check for it report
     * failure.
     */
    private static Activity getStartingActivity() {
        // we have activity
        if (Unit.getActAdShow() != null) {
            return Unit.getActAdShow();
        } else if (ClientProperties.currentActivity() != null) {
            return ClientProperties.currentActivity();
        } else {
            return null;
        }
    }

    private static boolean isShowGooglePlayButton = false;

    /**
     * Needs both "uri" and "appStoreId". If either is missing, the JSONException is printed and
     * nothing is shown. eventDispatcher is never called, and launchView receives null so it skips
     * its callbacks.
     */
    @WebViewExposed
    public static void launch(JSONObject parameters, WebCallback eventDispatcher) {
        try {
            String uri = parameters.getString("uri");
            appStorePackageName = parameters.getString("appStoreId");
            launchView(uri, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @WebViewExposed
    public static void launchApp(String target, String action, String category, WebCallback eventDispatcher) {
        // An empty or null package name fails at once without touching the PackageManager.
        if (target == null || target.length() < 1) {
            eventDispatcher.onResult(false);
            return;
        }
        PackageManager pm = ClientProperties.getContext().getPackageManager();
        android.content.Intent intent;
        try {
            pm.getLaunchIntentForPackage(target);
            // Throws NameNotFoundException for a package that is not installed, which the catch
            // below turns into a false result.
            PackageInfo packageInfo = pm.getPackageInfo(target, 0);
            // Finds the package's ACTION_MAIN activities and takes the first match as the
            // component to start.
            android.content.Intent resolveIntent = new android.content.Intent(android.content.Intent.ACTION_MAIN, null);
            resolveIntent.setPackage(packageInfo.packageName);
            List<ResolveInfo> resolveInfoList = pm
                    .queryIntentActivities(resolveIntent, 0);
            Iterator<ResolveInfo> iterator = resolveInfoList.iterator();
            ResolveInfo resolveInfo = iterator.hasNext() ? iterator.next() : null;
            if (resolveInfo == null) {
                eventDispatcher.onResult(false);
                return;
            }
            String packageName = resolveInfo.activityInfo.packageName;
            String className = resolveInfo.activityInfo.name;
            intent = new android.content.Intent(
                    android.content.Intent.ACTION_MAIN);
            ComponentName componet = new ComponentName(packageName, className);
            intent.setComponent(componet);
            // The optional action replaces ACTION_MAIN and the optional category is added, both on
            // top of the explicit component.
            if (action != null && action.length() > 1) {
                intent.setAction(action);
            }

            if (category != null && category.length() > 1) {
                intent.addCategory(category);
            }

            Activity activity = getStartingActivity();
            if (activity == null) {
                eventDispatcher.onResult(false);
                return;
            }
            activity.startActivity(intent);
            eventDispatcher.onResult(true);
        } catch (PackageManager.NameNotFoundException e) {
            eventDispatcher.onResult(false);
        }
    }

    @WebViewExposed
    public static void launchAppByData(JSONObject data, WebCallback eventDispatcher) {
    }

    @WebViewExposed
    public static void launchDownloader(JSONObject data, WebCallback eventDispatcher) {
        // The ids go into static fields before any other step, so events for this download carry
        // them, even when it is started later from the dialog.
        String sessionId = data.optString("sessionId", "");
        String campaignId = data.optString("campaignId", "");
        currentSessionId = sessionId;
        currentCampaignId = campaignId;
        final String caseName = data.optString("caseName", "此应用");
        final String apkUrl = data.optString("apkUrl", "");
        // Defaults use the current time in milliseconds, so two calls normally get different
        // titles and file names.
        final String downloadTitle = data.optString("downloadTitle", "Game_"
                + System.currentTimeMillis());
        final String downloadDesc = data.optString("downloadDesc", "");
        final String apkFileName = data.optString("apkFileName", "Game_"
                + System.currentTimeMillis() + ".apk");

        // Confirmation defaults to on. Without it the download starts at once; with it, only the
        // positive button starts it and reports the result.
        boolean isNeedConfirm = data.optBoolean("isNeedConfirm", true);
        if (!isNeedConfirm) {
            boolean success = startDownload(apkUrl, downloadTitle, downloadDesc, apkFileName);
            eventDispatcher.onResult(success);
            return;
        }

        new AlertDialog.Builder(getStartingActivity())
                .setTitle("确认")
                .setMessage("确定下载 " + caseName + "?")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        boolean success = startDownload(apkUrl, downloadTitle, downloadDesc, apkFileName);
                        eventDispatcher.onResult(success);
                    }
                })
                .setNegativeButton("否", null)
                .show();
    }

    @WebViewExposed
    public static void launchSchemes(JSONArray schemes, WebCallback eventDispatcher) {
        try {
            // Tries the schemes in order and stops at the first one that starts an activity. A
            // non-string entry throws ClassCastException, and the catch reports false.
            for (int i = 0; i < schemes.length(); ++i) {
                String scheme = (String) schemes.opt(i);
                if (tryOpenScheme(scheme)) {
                    eventDispatcher.onResult(true);
                    return;
                }
            }
            eventDispatcher.onResult(false);
        } catch (Exception e) {
            eventDispatcher.onResult(false);
            return;
        }
    }

    /**
     * Shows the popup with the store button enabled; true means the popup was posted to the UI
     * thread, not that it appeared.
     */
    @WebViewExposed
    public static void launchView(String url, WebCallback eventDispatcher) {
        android.content.Intent intent = new android.content.Intent();
        try {
            // Must be set before showPopupWebview, because the posted runnable reads this flag
            // when it runs.
            isShowGooglePlayButton = true;
            showPopupWebview(url, intent);
            if (eventDispatcher != null) {
                eventDispatcher.onResult(true);
            }
        } catch (Exception e) {
            if (eventDispatcher != null) {
                eventDispatcher.onResult(false);
            }
        }
    }

    /**
     * Same as launchView but without the store button; unlike launchView it needs a non-null
     * eventDispatcher.
     */
    @WebViewExposed
    public static void launchWebView(String url, WebCallback eventDispatcher) {
        android.content.Intent intent = new android.content.Intent();
        try {
            isShowGooglePlayButton = false;
            showPopupWebview(url, intent);
            eventDispatcher.onResult(true);
        } catch (Exception e) {
            eventDispatcher.onResult(false);
        }
    }

    /**
     * Called by the receiver with the finished file's local URI. FLAG_ACTIVITY_NEW_TASK lets the
     * installer start in its own task.
     */
    static void promptInstall(Uri uri) {
        android.content.Intent install = new android.content.Intent(android.content.Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive");
        install.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        getStartingActivity().startActivity(install);
    }

    public static void setAppStorePackageName(String name) {
        appStorePackageName = name;
    }

    /**
     * A null or empty array counts as success. Any bad entry logs and returns false, and
     * categories added before it stay on the intent.
     */
    private static boolean setCategories(android.content.Intent intent, JSONArray categories) {
        if (categories != null) {
            if (categories.length() == 0) {
                // don't want to bomb out if the only thing we care about is this block
                // that happens to have no data.
                return true;
            }

            try {
                for (int i = 0; i < categories.length(); ++i) {
                    intent.addCategory(categories.getString(i));
                }
            } catch (Exception e) {
                Logger.exception("Couldn't parse categories for intent", e);
                return false;
            }
        }

        return true;
    }

    /**
     * Supports only String, Integer, Double and Boolean values; anything else, such as a nested
     * JSON object, logs an error and returns false.
     */
    private static boolean setExtra(android.content.Intent intent, String key, Object val) {
        if (val instanceof String) {
            intent.putExtra(key, (String) val);
        } else if (val instanceof Integer) {
            intent.putExtra(key, ((Integer) val).intValue());
        } else if (val instanceof Double) {
            intent.putExtra(key, ((Double) val).doubleValue());
        } else if (val instanceof Boolean) {
            intent.putExtra(key, ((Boolean) val).booleanValue());
        } else {
            Logger.error("Unable to parse launch intent extra " + key);
            return false;
        }

        return true;
    }

    /**
     * Each element must be an object with "key" and "value". Processing stops at the first bad
     * element, and extras already added stay on the intent.
     */
    private static boolean setExtras(android.content.Intent intent, JSONArray extras) {
        if (extras == null) {
            return true;
        }

        for (int i = 0; i < extras.length(); ++i) {
            try {
                JSONObject obj = extras.getJSONObject(i);
                String key = obj.getString("key");
                Object val = obj.get("value");
                if (!setExtra(intent, key, val)) {
                    return false;
                }
            } catch (Exception e) {
                Logger.exception("Couldn't parse extras", e);
                return false;
            }
        }

        return true;
    }

    /**
     * Builds the popup on the UI thread with the current activity, flag and store package name.
     * Exceptions thrown there never reach the launch methods' catch blocks.
     */
    private static void showPopupWebview(final String url, final android.content.Intent intent) {
        Log.e("http", url);
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                (new PopupWebView(getStartingActivity(), url, isShowGooglePlayButton, appStorePackageName, intent)).show();
            }
        });
    }

    /**
     * Tries the download manager first and falls back to the browser only when it reports failure.
     */
    private static boolean startDownload(String uriToDownload, String title, String description, String filename) {
        boolean success = downloadWithDownloadManager(uriToDownload, title, description, filename);

        if (!success) {
            return downloadWithBrowser(uriToDownload);
        }

        return success;
    }

    /**
     * Returns true once startActivity returns. An exception, such as no app handling the scheme,
     * is caught and gives false, so launchSchemes moves to the next scheme.
     */
    private static boolean tryOpenScheme(String url) {
        try {
            Uri uri = Uri.parse(url);
            android.content.Intent deepLinkIntent = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                    uri);
            Activity activity = getStartingActivity();
            if (activity != null) {
                activity.startActivity(deepLinkIntent);
                return true;
            }

            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
