/*
 * Receives the web view events that EMMWebViewClient forwards: SSL and load errors, page
 * completion, and URLs left for default loading. Every method returns void, so it observes events
 * without changing the client's decisions.
 */
package com.velnevik.icolleague.utils.widget.webview;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public interface LoadListener {
    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

    void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void shouldOverrideUrlLoading(WebView view, String url);

    void onPageFinished(WebView view, String url);
}
