/*
 * Shows the page at the "url" extra in a full-window WebView with JavaScript on; a missing or
 * empty extra leaves a blank page.
 */
package com.pelnotra.tgsdklib;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A page showing the URL given in the "url" extra.
 */
public class TGWebActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Without a WebViewClient, following a link would leave for an external browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		String url = getIntent().getStringExtra("url");
		if (!TextUtils.isEmpty(url))
		{
			webView.loadUrl(url);
		}
	}
}
