/*
 * Shows a splash ad inside a caller-supplied container. The constructor builds a full-size frame
 * holding a WebView, a countdown label and a skip label, then builds request parameters on an
 * AsyncTask and sends them through ReportRequest. A filled response becomes AdData, stored as the
 * WebView's tag and loaded as HTML. SplashWebViewClient waits for full progress, attaches the
 * views, reports the show and runs a five-second countdown ending in closeAd. The destroyed and
 * paused flags and the shared handler coordinate the countdown, timeout and progress polling with
 * teardown.
 */
package com.zenrimex.android.sdk.ads.self.ads.s;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;

import com.zenrimex.android.sdk.ads.self.common.ActivateReporter;
import com.zenrimex.android.sdk.ads.self.common.TouchWebView;
import com.zenrimex.android.sdk.ads.self.config.ConfigFlags;
import com.zenrimex.android.sdk.ads.self.entity.AdData;
import com.zenrimex.android.sdk.ads.self.entity.AdEvent;
import com.zenrimex.android.sdk.ads.self.entity.Failed;
import com.zenrimex.android.sdk.ads.self.utils.LogUtil;
import com.zenrimex.android.sdk.ads.self.utils.dialog.ClickHandler;
import com.zenrimex.android.sdk.ads.self.utils.net.ReportRequest;
import com.zenrimex.android.sdk.ads.self.utils.net.RequestCallback;
import com.zenrimex.android.sdk.ads.self.utils.prefs.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 开屏广告轮询类
 */
public class SplashAD implements View.OnClickListener
{

    Activity activity;
    private SplashADListener listener;
    /**
     * Set only by destory; the network callback, countdown label updates and the final close post
     * check it and return without touching the views.
     */
    boolean destroyed;
    /**
     * Only ever the empty string in the code shown; buildParams sends it as the adLocationID
     * request parameter.
     */
    String adLocationId;//广告位id


    /**
     * Also carries the parsed AdData as its tag; shouldOverrideUrlLoading and the show, fail and
     * click reports read the ad back from there.
     */
    WebView webView;
    private ViewGroup container;
    /**
     * True while the root frame lacks window focus or while the inner browser from a type-2 click
     * is open; the countdown thread skips its decrement while it is set.
     */
    boolean paused;
    TextView countdownView;
    private TextView skipView;
    /**
     * Bound to the looper of the thread running the constructor; it carries the page-load timeout,
     * the progress re-checks and the countdown label updates, and destory clears all of them at
     * once.
     */
    Handler handler;
    private FrameLayout rootLayout;


    //用于上报激活 启动时间
    private long createTime;
    /**
     * Set in onSplashShow; the show report sends showTime minus createTime, and the click report
     * sends click time minus showTime.
     */
    private long showTime;

    /**
     * Validates the three required arguments and builds every view before any network work;
     * nothing is displayed until the page finishes loading, and every failure reaches the listener
     * through onSplashFailed.
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public SplashAD(Activity activity, String appId, ViewGroup adContainer, int adContext, int timeout, SplashADListener listener)
    {
        if (activity == null)
        {
            throw new RuntimeException("The param \"activity\" should not be null!!");
        }
        if (adContainer == null)
        {
            throw new RuntimeException("The param \"container\" should not be null!!");
        }
        if (listener == null)
        {
            throw new RuntimeException("The param \"listener\" should not be null!!");
        }

        adLocationId = "";

        destroyed = false;
        paused = false;

        this.activity = activity;
        this.listener = listener;
        this.container = adContainer;

        handler = new Handler();

        // Stored first because buildParams and every report read the app id back from preferences
        // rather than from a field.
        PrefsUtil.putString(activity, "appkey", appId);

        createTime = System.currentTimeMillis();

        // Overriding focus changes turns loss of window focus, such as a dialog or another window
        // on top, into the paused flag, so the countdown holds while the splash is covered.
        rootLayout = new FrameLayout(this.activity)
        {
            @Override
            public void onWindowFocusChanged(boolean hasWindowFocus)
            {
                super.onWindowFocusChanged(hasWindowFocus);
                if (hasWindowFocus)
                {
                    paused = false;
                }
                else
                {
                    paused = true;
                }
            }
        };
        // Only the empty root frame is attached here; the WebView and labels are added in
        // onPageFinished once progress reaches 100, so a half-loaded ad is not shown.
        this.container.addView(rootLayout, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        Activity context = this.activity;
        // TouchWebView is required because onSplashClick casts webView to it to read the tap and
        // press coordinates.
        WebView webView = new TouchWebView(context);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 启用JS脚本
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(false); // 设置不支持缩放

        webSettings.setBuiltInZoomControls(false); // 不使用内置缩放控件
        webSettings.setUseWideViewPort(false);
        webView.setHorizontalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        this.webView = webView;
        webView.setWebViewClient(new SplashWebViewClient());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);

        this.countdownView = new TextView(this.activity);
        this.countdownView.setTextSize(16);
        this.countdownView.setBackgroundColor(0x88888888);
        this.countdownView.setTextColor(Color.WHITE);
        this.countdownView.setGravity(Gravity.CENTER);
        // Both labels are 60 by 35 dp converted to pixels, while the margins are raw pixels.
        LayoutParams countdownlp = new LayoutParams(ActivateReporter.dip2px(this.activity, 60), ActivateReporter.dip2px(this.activity, 35));
        countdownlp.gravity = Gravity.RIGHT | Gravity.TOP;
        countdownlp.rightMargin = 10;
        countdownlp.topMargin = 10;
        this.countdownView.setLayoutParams(countdownlp);
        // Clickable with no listener, so taps on the countdown are consumed by the label instead
        // of reaching the WebView beneath it.
        this.countdownView.setClickable(true);
        this.countdownView.setText("0");

        this.skipView = new TextView(this.activity);
        this.skipView.setTextSize(16);
        this.skipView.setBackgroundColor(0x88888888);
        this.skipView.setTextColor(Color.WHITE);
        this.skipView.setGravity(Gravity.CENTER);
        LayoutParams skiplp = new LayoutParams(ActivateReporter.dip2px(this.activity, 60), ActivateReporter.dip2px(this.activity, 35));
        skiplp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        skiplp.rightMargin = 10;
        skiplp.bottomMargin = 10;
        this.skipView.setLayoutParams(skiplp);
        this.skipView.setClickable(true);
        this.skipView.setText("跳过");
        // The skip label is the only view routed to onClick, which closes the ad.
        this.skipView.setOnClickListener(this);

        if (this.activity == null)
        {
            this.onSplashFailed(Failed.FAILED_REQUEST_PARAMS_ERROR);
            return;
        }

        String url = ConfigFlags.AdManager.getRequestUrl();
        // Declared final so that buildParams on the background thread and the request in
        // onPostExecute share this one instance.
        final ReportRequest reportRequest = new ReportRequest(url, activity);

        // Gathering device and app info runs in doInBackground; onPostExecute then starts the
        // network request with the parameters already set on reportRequest.
        AsyncTask<Void, Void, Boolean> paramAsyncTask = new AsyncTask<Void, Void, Boolean>()
        {

            @Override
            protected Boolean doInBackground(Void... voids)
            {
                return buildParams();
            }

            /** 如果一切ok，就下载广告信息 */
            @Override
            protected void onPostExecute(Boolean success)
            {
                if (!success)
                {
                    onSplashFailed(Failed.FAILED_REQUEST_PARAMS_ERROR);
                    LogUtil.w("SplashAD", "参数获取错误");
                    return;
                }
                reportRequest.request(new RequestCallback()
                {
                    @Override
                    public void onResponse(String responseText, String message)
                    {
                        // A response arriving after destory is dropped, so neither a failure
                        // report nor a page load touches torn-down views.
                        if (destroyed)
                        {
                            return;
                        }

                        // A null body is treated as a request timeout.
                        if (responseText == null)
                        {// 超时
                            onSplashFailed(Failed.FAILED_REQUEST_OUTTIME);
                            return;
                        }

                        try
                        {
                            JSONObject responseJson = new JSONObject(responseText);
                            String responseCode = responseJson.getString("code");
                            // Only code "0" with a non-null seatbid counts as a fill; every other
                            // code, including the text "null", takes the no-fill branch.
                            if (responseCode != null && !"null".equals(responseCode) && "0".equals(responseCode)
                                    && !responseJson.isNull("seatbid"))
                            {
                                AdData adData = ActivateReporter.parseAd(activity, responseJson);
                                if (adData == null)
                                {// 解析错误
                                    onSplashFailed(Failed.FAILED_SHOW_UNPARSING);
                                    LogUtil.w("SplashAD", "插屏 广告返回解析失败！");
                                    return;
                                }
                                // The tag must be set before loading, because the page callbacks
                                // and all reports read the ad from it.
                                webView.setTag(adData);
                                webView.loadDataWithBaseURL(null, adData.getHtml(), "text/html", "UTF-8", null);
                            }
                            else
                            {
                                onSplashFailed(Failed.FAILED_REQUEST_NO_FILL);
                                LogUtil.w("SplashAD", "开屏 无广告");
                                // optString gives null if "message" is absent, so the no-fill
                                // stays the only failure.
                                String responseMessage = responseJson.optString("message", null);
                                if (responseMessage != null)
                                {
                                    LogUtil.w("SplashAD", "response message : " + responseMessage);
                                }
                            }
                        }
                        catch (JSONException e)
                        {
                            // Reached for malformed JSON and also when "code" is missing, since
                            // getString throws in that case.
                            onSplashFailed(Failed.FAILED_SHOW_UNPARSING);
                            LogUtil.e("SplashAD", "开屏请求失败", e);
                        }
                    }
                });
                super.onPostExecute(success);
            }

            /*** 用于记录向服务端发送的请求内容 广告请求的参数 */
            private boolean buildParams()
            {
                // Any exception while gathering device or app info makes this return false, which
                // onPostExecute turns into a request-params failure instead of a crash.
                try
                {
                    JSONObject params = new JSONObject();
                    params.put("id", "0");
                    params.put("adLocationID", adLocationId);
                    params.put("sdkVersion", "android2.0.7");
                    params.put("initBackData", new JSONObject());
                    params.put("device", ActivateReporter.getDeviceInfo(activity, false));
                    params.put("app", ActivateReporter.getAppInfo(activity, PrefsUtil.getString(activity, "appkey")));
                    params.put("imp", ActivateReporter.getImp());

                    params.put("is_tail", 0);
                    params.put("test", 0);
                    reportRequest.setParams(params);
                    return true;
                }
                catch (Exception e)
                {
                    LogUtil.e("SplashAD", "", e);
                    return false;
                }
            }
        };
        paramAsyncTask.execute();
    }

    @Override
    public void onClick(View v)
    {
        if (v == skipView)
        {
            closeAd();
        }
    }

    /**
     * The listener hears the close before teardown; both the skip label and the countdown's final
     * post end the ad through here.
     */
    final void closeAd()
    {
        onSplashClose();
        destory();
    }

    /**
     * Sets the flag, drops the pending timeout and progress checks, takes the splash views out of
     * the container and destroys the WebView; a running countdown thread keeps sleeping, but its
     * posted updates return early.
     */
    public void destory()
    {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        container.removeView(rootLayout);
        webView.destroy();
    }

    final class SplashWebViewClient extends WebViewClient
    {
        /**
         * Keeps the views from being added twice when onPageFinished runs again, either from the
         * framework or from the one-second re-check.
         */
        private boolean pageLoaded;

        /**
         * Runs 3000 ms after onPageStarted; if the page has not been shown by then it marks the
         * client timed out, stops loading and reports a show timeout, leaving the views
         * unattached.
         */
        public final void onTimeout(WebView view)
        {
            if (!this.pageLoaded)
            {
                this.timedOut = true;
                view.stopLoading();
                splashAd.onSplashFailed(Failed.FAILED_SHOW_OUTTIME);
            }
        }

        /**
         * Once set, onPageFinished returns at once, which also ends the one-second re-check loop.
         */
        private boolean timedOut;

        SplashAD splashAd;

        SplashWebViewClient()
        {
            super();
            // Held as an explicit reference so the nested runnables can reach the outer instance's
            // handler, views and flags.
            this.splashAd = SplashAD.this;
        }

        @Override
        public void onPageStarted(final WebView view, String url, Bitmap favicon)
        {
            // Each page start resets both flags and schedules its own timeout on the shared
            // handler.
            this.pageLoaded = false;
            this.timedOut = false;
            final SplashWebViewClient client = this;
            this.splashAd.handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    client.onTimeout(view);
                }
            }, 3000);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            LogUtil.d("SplashAD", "errorCode=" + errorCode);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(final WebView view, final String url)
        {
            if (this.timedOut)
            {
                return;
            }
            // When progress is below 100 the method schedules itself again one second later; a
            // timeout stops that loop through timedOut, and destory drops the pending re-check.
            int progress = view.getProgress();
            LogUtil.d("SplashAD", "开屏进度=" + progress + "%");
            if (progress >= 100 && !this.pageLoaded)
            {
                this.pageLoaded = true;
                // The labels are added after the WebView so they draw on top of it.
                this.splashAd.rootLayout.addView(this.splashAd.webView);
                this.splashAd.rootLayout.addView(this.splashAd.countdownView);
                this.splashAd.rootLayout.addView(this.splashAd.skipView);
                this.splashAd.onSplashShow();
                // With duration 5 and no pause, the label reads 4, 3, 2, 1, 0 at one-second steps
                // and the close is posted after the fifth sleep, about 5 s after showing; each
                // paused second adds one loop without a decrement.
                final int duration = 5;
                // Counting and sleeping run on a plain thread, and every view change is posted to
                // the handler so it runs on the handler's thread.
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        int times = duration;
                        // 倒计时只在开屏未被遮挡时递减
                        while (times > 0)
                        {
                            if (!splashAd.paused)
                            {
                                times--;
                                LogUtil.d("SplashAD", "开屏倒计时" + times);
                            }
                            final int seconds = times;
                            splashAd.handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if (destroyed)
                                    {// 已经关闭
                                        return;
                                    }
                                    splashAd.countdownView.setText(String.valueOf(seconds));
                                }
                            });
                            try
                            {
                                Thread.sleep(1000);
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        splashAd.handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (destroyed)
                                {// 已经关闭
                                    return;
                                }
                                if (splashAd.activity != null)
                                {
                                    closeAd();
                                }
                            }
                        });
                    }
                }).start();
                return;
            }
            final SplashWebViewClient client = this;
            this.splashAd.handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    LogUtil.d("SplashAD", "过1秒后再次检测进度");
                    client.onPageFinished(view, url);
                }
            }, 1000);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            final AdData adData = (AdData) view.getTag();
            // With click mode 0 any navigation counts as a click and its URL replaces the ad's
            // click URL; otherwise only URLs holding the clickFlag marker count, and every other
            // navigation is swallowed by returning true.
            if (adData.getClickMode() == 0)
            {
                LogUtil.d("SplashAD", "服务器无法处理，跳转地址为：" + url);
                adData.setClickUrl(url);
            }
            else if (!url.contains("clickFlag=zplay"))
            {
                return true;
            }
            else
            {
                LogUtil.d("SplashAD", "检测到跳转 url=" + url);
            }
            onSplashClick();
            int clickType = adData.getClickType();
            // The browser-download config turns a download click (type 1) into a system-browser
            // open (type 3).
            if (ConfigFlags.isBrowserDownload() && clickType == 1)
            {
                clickType = 3;
            }
            switch (clickType)
            {
                case 1:
                {
                    // When direct download is allowed the download starts at once; otherwise a
                    // confirm dialog chooses between downloading and the declined-download
                    // handling.
                    if (ReportRequest.canDownloadDirectly(this.splashAd.activity))
                    {
                        LogUtil.d("SplashAD", "点击下载");
                        ActivateReporter.startDownload(this.splashAd.activity, adData, false);
                        return true;
                    }
                    final SplashWebViewClient client = this;
                    ClickHandler.showDownloadConfirm(this.splashAd.activity, new ClickHandler.ClickCallback()
                    {
                        @Override
                        public void onResult(boolean flag)
                        {
                            if (flag)
                            {
                                LogUtil.d("SplashAD", "点击下载");
                                ActivateReporter.startDownload(client.splashAd.activity, adData, false);
                                return;
                            }
                            ClickHandler.handleDeclinedDownload(client.splashAd.activity, adData);
                        }
                    });
                    return true;
                }
                case 2:
                {
                    LogUtil.d("SplashAD", "点击打开网页");
                    // Pausing freezes the countdown while the inner browser is open, and the
                    // dismiss listener resumes it.
                    this.splashAd.paused = true;
                    final SplashWebViewClient client = this;
                    ClickHandler.openInnerBrowser(this.splashAd.activity, adData, new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {
                            client.splashAd.paused = false;
                        }
                    });
                    return true;
                }
                case 3:
                {
                    LogUtil.d("SplashAD", "点击打开系统浏览器");
                    Uri uri = Uri.parse(adData.getTargetUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try
                    {
                        this.splashAd.activity.startActivity(intent);
                        return true;
                    }
                    catch (Exception e)
                    {
                        // Reached when startActivity throws, for example when no app handles the
                        // view intent; this fallback passes no dismiss listener, so paused stays
                        // as it was.
                        LogUtil.d("SplashAD", "无法调用系统浏览器，改用内置浏览器");
                        ClickHandler.openInnerBrowser(this.splashAd.activity, adData, null);
                        return true;
                    }
                }
            }
            // Other click types get only the click report; returning true on every path keeps the
            // WebView from navigating away from the ad.
            return true;
        }
    }

    /** 广告界面展示回调 */
    public void onSplashShow()
    {
        // Notifies the listener, records showTime, then sends a show event to the ad's show-report
        // URL; a missing tag or report error is only logged, so the display goes on.
        if (this.listener != null)
        {
            this.listener.onSplashShow();
        }

        showTime = System.currentTimeMillis();
        AdData adData;
        try
        {
            // 上报展示事件
            adData = (AdData) webView.getTag();
            String appId = PrefsUtil.getString(activity, "appkey");
            String yumiUserid = PrefsUtil.getString(activity, "uuid");
            String oid = adData.getOid();
            String adSpaceId = adData.getAdSpaceId();
            String initBackData = PrefsUtil.getString(activity, "initBackData");
            String backData = adData.getBackData();
            String adLocationId = adData.getAdLocationId();
            String adOrientation = adData.getAdOrientation();
            String url = adData.getShowReportUrl();
            String wbUrl = adData.getWbUrl();

            long downloadClickTime = 0;
            // Example: created at 1000 ms and shown at 3400 ms gives a show period of 2400.
            long showPeriod = showTime - createTime;

            AdEvent event = new AdEvent(appId, yumiUserid, oid, adSpaceId, 0, 1, 9999, 1,
                    backData, adLocationId, adOrientation, null, downloadClickTime, showPeriod, 0, 0);
            ActivateReporter.reportEvent(this.activity, url, wbUrl, event);
        }
        catch (Exception e)
        {
            LogUtil.e("SplashAD", "onSplashShow report error", e);
        }
    }

    /** 广告请求错误 */
    public void onSplashFailed(Failed failed)
    {
        // The listener always receives the failure message; codes above 100 stop there without any
        // report.
        if (this.listener != null)
        {
            this.listener.onSplashFailed(failed.getMsg());
        }
        if (failed.getCode() > 100)
        {
            return;
        }
        try
        {
            AdData adData = null;
            // Codes 0 and 1 report through the ad's show-report URL and so need a tagged AdData;
            // without one the getter call throws and the catch only logs it.
            if (failed.getCode() == 0 || failed.getCode() == 1)
            {
                adData = (AdData) webView.getTag();

                String appId = PrefsUtil.getString(activity, "appkey");
                String yumiUserid = PrefsUtil.getString(activity, "uuid");
                String oid = adData.getOid();
                String adSpaceId = adData.getAdSpaceId();
                String initBackData = PrefsUtil.getString(activity, "initBackData");
                String backData = adData.getBackData();
                String adLocationId = adData.getAdLocationId();
                String adOrientation = adData.getAdOrientation();
                String url = adData.getShowReportUrl();
                String wbUrl = adData.getWbUrl();

                long downloadClickTime = 0;
                long showPeriod = 0;

                int errorCode = failed.getCode();

                AdEvent event = new AdEvent(appId, yumiUserid, oid, adSpaceId, 0, 1, 9999,
                        1, backData, adLocationId, adOrientation, null, downloadClickTime, showPeriod, 1, errorCode);
                ActivateReporter.reportEvent(this.activity, url, wbUrl, event);
            }
            else
            {
                // Other codes go to the failure report and tolerate a missing ad by sending empty
                // strings and a fixed default back-data JSON.
                if (webView != null)
                {
                    Object tag = webView.getTag();
                    if (tag != null)
                    {
                        adData = (AdData) tag;
                    }
                }
                String appId = PrefsUtil.getString(activity, "appkey");
                String yumiUserid = PrefsUtil.getString(activity, "uuid");
                String oid = adData == null ? "" : adData.getOid();
                String adSpaceId = adData == null ? "" : adData.getAdSpaceId();
                String initBackData = PrefsUtil.getString(activity, "initBackData");
                String backData = adData == null ? "{\"adPrice\":\"\",\"adChannel\":\"\",\"sspId\":\"\",\"adType\":\"6\",\"adLocationID\":\"\"}" : adData.getBackData();
                String adLocationId = adData == null ? "" : adData.getAdLocationId();
                String adOrientation = adData == null ? "" : adData.getAdOrientation();

                int errorCode = failed.getCode();

                AdEvent event = new AdEvent(appId, yumiUserid, oid, adSpaceId, 9, 1, 9999,
                        1, backData, adLocationId, adOrientation, null, 0, 0, 1, errorCode);
                ActivateReporter.reportFailEvent(this.activity, event);
            }
        }
        catch (Exception e)
        {
            LogUtil.e("SplashAD", "onSplashFailed report error", e);
        }
    }

    /** 广告界面消失回调 */
    public void onSplashClose()
    {
        // Only forwards to the listener; unlike show, click and failure, a close sends no report.
        if (this.listener != null)
        {
            this.listener.onSplashClose();
        }
    }

    /** 开屏点击回调 */
    public void onSplashClick()
    {
        // Click reports carry the WebView's layout size, which is MATCH_PARENT here and so the
        // constant -1 rather than pixels, plus the tap and press coordinates from TouchWebView.
        if (this.listener != null)
        {
            this.listener.onSplashClick();
        }
        long downloadClickTime = System.currentTimeMillis();
        AdData adData;
        try
        {

            adData = (AdData) webView.getTag();

            TouchWebView touchWebView = (TouchWebView) webView;
            float[] clickArray = touchWebView.getClickPoint();// 获取点击区域(x,y)
            ViewGroup.LayoutParams layout = webView.getLayoutParams();

            Map<String, String> clickInfo = new HashMap<String, String>();
            clickInfo.put("showAreaWidth", String.valueOf(layout.width));
            clickInfo.put("showAreaHeight", String.valueOf(layout.height));
            float clickX = clickArray[0];
            float clickY = clickArray[1];
            clickInfo.put("clickX", String.valueOf(clickX));
            clickInfo.put("clickY", String.valueOf(clickY));

            float[] downClickArray = touchWebView.getDownPoint();// 获取按下位置(x,y)
            float downX = downClickArray[0];
            float downY = downClickArray[1];
            clickInfo.put("downX", String.valueOf(downX));
            clickInfo.put("downY", String.valueOf(downY));

            String appId = PrefsUtil.getString(activity, "appkey");
            String yumiUserid = PrefsUtil.getString(activity, "uuid");
            String oid = adData.getOid();
            String adSpaceId = adData.getAdSpaceId();
            String initBackData = PrefsUtil.getString(activity, "initBackData");
            String backData = adData.getBackData();
            String adLocationId = adData.getAdLocationId();
            String adOrientation = adData.getAdOrientation();
            String url = adData.getClickReportUrl();
            String wbUrl = adData.getWbUrl();

            // Example: shown at 10000 ms and clicked at 12500 ms gives 2500; it fills the event
            // slot that the show event uses for download click time.
            long clickPeriod = downloadClickTime - showTime;

            AdEvent event = new AdEvent(appId, yumiUserid, oid, adSpaceId, 1, 1, 9999,
                    1, backData, adLocationId, adOrientation, clickInfo, clickPeriod, 0, 0, 0);
            ActivateReporter.reportEvent(this.activity, url, wbUrl, event);
        }
        catch (Exception e)
        {
            LogUtil.e("SplashAD", "onSplashClick report error", e);
        }

    }
}
