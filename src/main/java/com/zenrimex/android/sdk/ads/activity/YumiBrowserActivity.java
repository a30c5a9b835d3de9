/*
 * Full-screen WebView with JavaScript that loads the url extra; a missing extra leaves a blank
 * page. Unlike DianViewAdBrowser, back closes the activity directly without stepping through page
 * history.
 */
package com.zenrimex.android.sdk.ads.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 内置浏览器: shows the page of the "url" extra; back leaves it.
 */
public class YumiBrowserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
