package com.brasavia.android;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.commons.activity.BaseActivity;

/**
 * Shows the url of the URLTOLOAD extra in a WebView
 */
public class InAppBrowser extends BaseActivity {

	private static final String TAG = "IN_APP_BROWSER";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WebView webView = new WebView(this);
		// Links followed in the page stay in this browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("URLTOLOAD"));
	}

	@Override
	public String getTag() {
		return TAG;
	}
}
