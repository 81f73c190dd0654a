/*
 * WebViewClient that decides which URLs the web view may navigate to and passes load events to an
 * optional LoadListener. shouldOverrideUrlLoading checks URLs in a fixed order. Empty, "intent:"
 * and "file:" URLs are blocked, and plugin URLs go to EMMJSPluginManager. Mail, map, phone and SMS
 * links open in an external app through the manager's activity. Any other URL is reported to the
 * listener and left to the default handling.
 */
package com.velnevik.icolleague.utils.widget.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class EMMWebViewClient extends WebViewClient {

    /**
     * Provides both the URL conversion and the activity used to start external apps.
     */
    private EMMJSPluginManager jsManager;

    public EMMWebViewClient(EMMJSPluginManager jsManager) {
        this.jsManager = jsManager;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        if (url.startsWith("intent:")) {
            return true;
        }
        if (url.startsWith("file:")) {
            return true;
        }
        // Runs before the "jq" check, so an "emm-services" URL never reaches conversionICLink.
        if (jsManager.conversionLink(url)) {
            return true;
        }

        // icCode:xxxx
        if (jsManager.conversionICLink(url))
        {
            return true;
        }
        if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:") || url.startsWith("sms:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // If no installed app handles the link, the exception is swallowed and the link is
            // still consumed.
            try {
                jsManager.getActivity().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no app on the device handles this link
            }
            return true;
        }
        // The listener only observes the URL; its void return cannot change whether the view loads
        // it.
        if (null != mLoadListener) {
            mLoadListener.shouldOverrideUrlLoading(view, url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }



    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书校验失败时不继续加载
        handler.cancel();
        // The listener is told only after the load has already been cancelled.
        if (null != mLoadListener) {
            mLoadListener.onReceivedSslError(view, handler, error);
        }
    }



    /**
     * This overload is delivered from API 23, and the deprecated one below covers older versions.
     * Each forwards to the listener after the default handling.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (null != mLoadListener) {
            mLoadListener.onReceivedError(view, request, error);
        }

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (null != mLoadListener) {
            mLoadListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        if (null != mLoadListener) {
            mLoadListener.onPageFinished(view, url);
        }
        super.onPageFinished(view, url);
    }

    /**
     * 提供API 21以下 正常加载资源
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    /**
     * 提供API 21之上 正常加载资源
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * Null until setLoadListener is called; every callback checks it before forwarding.
     */
    private LoadListener mLoadListener;

    public void setLoadListener(LoadListener mLoadListener) {
        this.mLoadListener = mLoadListener;
    }

}
