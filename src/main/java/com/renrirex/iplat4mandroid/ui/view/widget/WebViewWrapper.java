/*
 * Builds a vertical LinearLayout holding a single WebView that fills it. JavaScript is switched
 * on, and a default WebViewClient is set. Callers add getLayout() to their own hierarchy and drive
 * the page through loadUrl or getWebView().
 */
package com.renrirex.iplat4mandroid.ui.view.widget;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/**
 * Holds a WebView inside a layout of its own; pages open in the same view.
 */
public class WebViewWrapper {

	private final LinearLayout layout;
	private final WebView webView;

	public WebViewWrapper(Context context) {
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		webView = new WebView(context);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		layout.addView(webView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	public View getLayout() {
		return layout;
	}

	public WebView getWebView() {
		return webView;
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}
}
