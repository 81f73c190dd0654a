/*
 * Stand-in for AgentWeb 4.x (com.just.agentweb.WebCreator), which no registry serves: gives the web
 * view that AgentWeb made.
 */
package com.just.agentweb;

import android.webkit.WebView;

public class WebCreator {

    private final WebView mWebView;

    WebCreator(WebView webView) {
        mWebView = webView;
    }

    public WebView getWebView() {
        return mWebView;
    }
}
