/*
 * Manages one interstitial from request to close on the main thread. requestYumiInterstitial
 * fetches on a new thread and posts the result back through a main-looper handler, which stores it
 * in ad and tells the listener. showInterstitial moves ad into shown, builds a dimmed layer
 * holding the page and a close button, adds it to the activity and reports exposure. A non-null
 * layer marks an ad on screen; close removes it, reports closing and may request again.
 */
package com.zenrimex.android.sdk.ads.publish;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenrimex.android.sdk.ads.publish.listener.IYumiInterstititalListener;
import com.zenrimex.android.sdk.ads.self.common.util.AdActionUtil;
import com.zenrimex.android.sdk.ads.self.report.AdReporter;
import com.zenrimex.android.sdk.ads.selfmedia.model.MediaInfo;
import com.zenrimex.android.sdk.ads.selfmedia.model.ReportRequest;
import com.zenrimex.android.sdk.ads.selfmedia.util.LogUtil;
import com.zenrimex.android.sdk.ads.selfmedia.util.download.DownloadHelper;
import com.zenrimex.android.sdk.ads.selfmedia.util.param.AppParamUtil;
import com.zenrimex.android.sdk.ads.selfmedia.view.ResourceHelper;
import com.zenrimex.android.sdk.ads.selfmedia.view.TouchWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * The network's interstitial: the served page in a TouchWebView over the activity, with a close
 * control. Exposure when shown, a click when the page opens a link (the link's page opens in the
 * SDK's browser), closed by the control or back; with autoRequest the next ad is then requested.
 */
public class YumiInterstitial {

    private final Activity activity;
    private final String appId;
    private final boolean autoRequest;
    /**
     * Bound to the main looper, so request results update the fields and call the listener on the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IYumiInterstititalListener listener;
    /** The prepared ad, null while none is. */
    private MediaInfo ad;
    /** The ad on screen and its layer. */
    private MediaInfo shown;
    private FrameLayout layer;
    /**
     * Set when a request starts and cleared in the main-thread callback; while it is set, further
     * requests are ignored.
     */
    private boolean loading;

    public YumiInterstitial(Activity activity, String appId, boolean autoRequest) {
        this.activity = activity;
        this.appId = appId;
        this.autoRequest = autoRequest;
        // Stores the app id as the media app key and creates the device uuid once; MediaRequest
        // needs both before any request.
        MediaRequest.storeParams(activity, appId);
    }

    public void setInterstitialEventListener(IYumiInterstititalListener listener) {
        this.listener = listener;
    }

    public void requestYumiInterstitial() {
        // A call while another request is in flight is ignored, so the listener hears about only
        // one result.
        if (loading) {
            return;
        }
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new MediaRequest for each attempt, so its error field belongs to this attempt
                // only.
                final MediaRequest request = new MediaRequest();
                final MediaInfo info = request.request(activity, appId, "interstitial");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        // A failed request also clears any ad prepared earlier, because ad is set
                        // to null.
                        ad = info;
                        // Without a listener the result is still kept in ad for showInterstitial.
                        if (listener == null) {
                            return;
                        }
                        if (info != null) {
                            listener.onInterstitialPrepared();
                        } else {
                            listener.onInterstitialPreparedFailed(request.error);
                        }
                    }
                });
            }
        }).start();
    }

    /** Shows the prepared ad over the whole activity, or in a centred box of 80% when not fullScreen. */
    public void showInterstitial(boolean fullScreen) {
        // Does nothing when no ad is prepared or one is already shown; the caller is not told.
        if (ad == null || layer != null) {
            return;
        }
        shown = ad;
        // Each prepared ad is shown at most once; another request is needed before the next show.
        ad = null;
        layer = new FrameLayout(activity);
        // Semi-transparent black behind the box.
        layer.setBackgroundColor(0x99000000);
        // Taps outside the page stay on the layer.
        layer.setClickable(true);

        FrameLayout box = new FrameLayout(activity);
        box.setBackgroundColor(Color.WHITE);
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        if (!fullScreen) {
            // For example, a 1080x1920 screen gives an 864x1536 box; integer division rounds down.
            width = activity.getResources().getDisplayMetrics().widthPixels * 4 / 5;
            height = activity.getResources().getDisplayMetrics().heightPixels * 4 / 5;
        }
        FrameLayout.LayoutParams boxParams = new FrameLayout.LayoutParams(width, height);
        boxParams.gravity = Gravity.CENTER;
        layer.addView(box, boxParams);

        final TouchWebView webView = new TouchWebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation the page tries is handled as a click and cancelled by returning
                // true, so the WebView stays on the ad's markup.
                onClick(webView, url);
                return true;
            }
        });
        box.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // With a null base URL, relative links in the markup have no site to resolve against.
        webView.loadDataWithBaseURL(null, shown.getHtml(), "text/html", "UTF-8", null);

        ImageView close = new ImageView(activity);
        close.setBackgroundDrawable(ResourceHelper.loadDrawable("zplayad_media_close", activity));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // A 35 dp square placed 6 dp from the box's top-right corner. It is added after the
        // WebView, so it draws on top of it.
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(AdActionUtil.dipToPx(activity, 35),
                AdActionUtil.dipToPx(activity, 35));
        closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        closeParams.topMargin = AdActionUtil.dipToPx(activity, 6);
        closeParams.rightMargin = AdActionUtil.dipToPx(activity, 6);
        box.addView(close, closeParams);

        // addContentView puts the layer above the activity's existing content without replacing
        // it.
        activity.addContentView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The report type is 4 for exposure here, 5 for a click and 3 for a close.
        report(shown.getExposureTracks(), 4, null);
        if (listener != null) {
            listener.onInterstitialExposure();
        }
    }

    public void onBackPressed() {
        if (layer != null) {
            close();
        }
    }

    /**
     * Removes the layer without reporting or telling the listener. Calling it again, or with
     * nothing shown, only clears layer.
     */
    public void onDestory() {
        if (layer != null && layer.getParent() != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        layer = null;
    }

    private void onClick(TouchWebView webView, String url) {
        LogUtil.d("YumiInterstitial", "click " + url);
        Map<String, String> area = new HashMap<String, String>();
        // Up and down positions from TouchWebView go into the click report together with the
        // view's size in pixels.
        float[] up = webView.getUpPosition();
        float[] down = webView.getDownPosition();
        area.put("showAreaWidth", String.valueOf(webView.getWidth()));
        area.put("showAreaHeight", String.valueOf(webView.getHeight()));
        area.put("clickX", String.valueOf(up[0]));
        area.put("clickY", String.valueOf(up[1]));
        area.put("downX", String.valueOf(down[0]));
        area.put("downY", String.valueOf(down[1]));
        report(shown.getClickTracks(), 5, area);
        if (listener != null) {
            listener.onInterstitialClicked();
        }
        // Action 1 starts the download; any other action opens the tapped link's page through
        // DownloadHelper.
        if (shown.getType() == 1) {
            AdActionUtil.startDownload(activity, shown, false);
        } else {
            DownloadHelper.openWebPage(activity, shown, url);
        }
    }

    private void close() {
        // The layer is removed before reporting, but shown is kept, so the close report still has
        // the ad's data.
        onDestory();
        report(shown.getCloseTracks(), 3, null);
        if (listener != null) {
            listener.onInterstitialClosed();
        }
        // With autoRequest the next ad is fetched at once, so it can be ready for the next
        // showInterstitial.
        if (autoRequest) {
            requestYumiInterstitial();
        }
    }

    /**
     * All events share one report shape: the app key and uuid saved by storeParams, the shown ad's
     * ids, back data and exposure and click track lists; only type and clickArea vary.
     */
    private void report(String[] urls, int type, Map<String, String> clickArea) {
        AdReporter.report(activity, urls, shown.getAdName(), new ReportRequest(
                AppParamUtil.getParam(activity, "media_appKey"),
                AppParamUtil.getParam(activity, "media_uuid"),
                shown.getRequestId(), shown.getAdId(), type, 1, 9999, 1, shown.getRequestBackData(),
                shown.getExposureTracksJson(), shown.getClickTracksJson(), null, shown.getReportUrl(), clickArea,
                0L, 0L, 0, 0));
    }
}
