/*
 * Shows, full screen, the web page whose address the launching intent carries in its "data" extra,
 * keeping later navigation inside the same WebView.
 */
package com.core;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// Pages opened from the given one stay in this view.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("data"));
	}
}
