/*
 * Stand-in for AgentWeb 4.x (com.just.agentweb.AgentWeb), which no registry serves: the members the
 * app calls, driving a real android.webkit.WebView. with(activity) starts a builder; createAgentWeb()
 * puts a web view (with a thin progress indicator above it) into the given parent; go(url) loads the
 * page. Page events go to the caller's WebViewClient; links that are not web pages follow
 * DefaultWebClient's rules; a failed main page shows the error layout, and a tap on it reloads.
 */
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public final class AgentWeb {

    public enum SecurityType {
        DEFAULT_CHECK, STRICT_CHECK
    }

    private final WebView mWebView;
    private final AgentWebSettings mSettings;
    private final JsAccessEntrace mJsAccessEntrace;
    private final JsInterfaceHolder mJsInterfaceHolder;
    private final WebCreator mWebCreator;
    private final WebLifeCycle mWebLifeCycle;

    private AgentWeb(WebView webView, SecurityType securityType) {
        mWebView = webView;
        mSettings = new AgentWebSettings(webView);
        mJsAccessEntrace = new JsAccessEntrace(webView);
        mJsInterfaceHolder = new JsInterfaceHolder(webView, securityType);
        mWebCreator = new WebCreator(webView);
        mWebLifeCycle = new WebLifeCycle(webView);
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public AgentWebSettings getAgentWebSettings() {
        return mSettings;
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return mJsAccessEntrace;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return mJsInterfaceHolder;
    }

    public WebCreator getWebCreator() {
        return mWebCreator;
    }

    public WebLifeCycle getWebLifeCycle() {
        return mWebLifeCycle;
    }

    /** Back goes back in the page's history while there is one; true when the key was used. */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public void clearWebCache() {
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.clearFormData();
    }

    public static final class AgentBuilder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private int mIndex = -1;
        private ViewGroup.LayoutParams mLayoutParams;
        private int mIndicatorColor = -1;
        private int mIndicatorHeightDp = 3;
        private SecurityType mSecurityType = SecurityType.DEFAULT_CHECK;
        private android.webkit.WebViewClient mWebViewClient;
        private int mErrorLayout = -1;
        private int mErrorClickId = -1;
        private DefaultWebClient.OpenOtherPageWays mOpenOtherPageWays = DefaultWebClient.OpenOtherPageWays.ASK;
        private boolean mInterceptUnknownUrl;

        private AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        /** index -1 appends to the parent. */
        public AgentBuilder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams lp) {
            mParent = parent;
            mIndex = index;
            mLayoutParams = lp;
            return this;
        }

        /** color -1 keeps the indicator's default colour; height in dp. */
        public AgentBuilder useDefaultIndicator(int color, int heightDp) {
            mIndicatorColor = color;
            mIndicatorHeightDp = heightDp;
            return this;
        }

        public AgentBuilder setSecurityType(SecurityType type) {
            mSecurityType = type;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            mWebViewClient = client;
            return this;
        }

        /** clickId -1: a tap anywhere on the error view reloads. */
        public AgentBuilder setMainFrameErrorView(int layoutRes, int clickId) {
            mErrorLayout = layoutRes;
            mErrorClickId = clickId;
            return this;
        }

        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            mOpenOtherPageWays = ways;
            return this;
        }

        public AgentBuilder interceptUnkownUrl() {
            mInterceptUnknownUrl = true;
            return this;
        }

        @SuppressLint("SetJavaScriptEnabled")
        public PreAgentWeb createAgentWeb() {
            FrameLayout frame = new FrameLayout(mActivity);
            final WebView webView = new WebView(mActivity);
            frame.addView(webView, new FrameLayout.LayoutParams(-1, -1));
            final ProgressBar indicator = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
            indicator.setMax(100);
            if (mIndicatorColor != -1) {
                indicator.getProgressDrawable().setColorFilter(mIndicatorColor, PorterDuff.Mode.SRC_IN);
            }
            int height = (int) (mIndicatorHeightDp * mActivity.getResources().getDisplayMetrics().density);
            frame.addView(indicator, new FrameLayout.LayoutParams(-1, Math.max(height, 1)));
            final View errorView = mErrorLayout == -1 ? null
                    : LayoutInflater.from(mActivity).inflate(mErrorLayout, frame, false);
            if (errorView != null) {
                errorView.setVisibility(View.GONE);
                frame.addView(errorView);
                View reload = mErrorClickId == -1 ? errorView : errorView.findViewById(mErrorClickId);
                if (reload != null) {
                    reload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            errorView.setVisibility(View.GONE);
                            webView.reload();
                        }
                    });
                }
            }
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setAllowFileAccess(mSecurityType != SecurityType.STRICT_CHECK);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    indicator.setProgress(newProgress);
                    indicator.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            });
            webView.setWebViewClient(new PageClient(mActivity, mWebViewClient, errorView, mOpenOtherPageWays, mInterceptUnknownUrl));
            if (mParent != null) {
                ViewGroup.LayoutParams lp = mLayoutParams != null ? mLayoutParams : new ViewGroup.LayoutParams(-1, -1);
                mParent.addView(frame, mIndex, lp);
            }
            return new PreAgentWeb(new AgentWeb(webView, mSecurityType));
        }
    }

    public static final class PreAgentWeb {
        private final AgentWeb mAgentWeb;

        private PreAgentWeb(AgentWeb agentWeb) {
            mAgentWeb = agentWeb;
        }

        /**
         * This returns at once because createAgentWeb() has already set the web view up. In
         * AgentWeb, setup runs in ready(), and go() runs ready() first when the caller skipped it.
         */
        public PreAgentWeb ready() {
            return this;
        }

        /** Loads url (nothing for an empty one) and gives the AgentWeb. */
        public AgentWeb go(String url) {
            if (!TextUtils.isEmpty(url)) {
                mAgentWeb.mWebView.loadUrl(url);
            }
            return mAgentWeb;
        }
    }

    /** The web view's client: other-app links, the error view, then the caller's client. */
    private static final class PageClient extends android.webkit.WebViewClient {
        private final Activity mActivity;
        private final android.webkit.WebViewClient mClient;
        private final View mErrorView;
        private final DefaultWebClient.OpenOtherPageWays mWays;
        private final boolean mInterceptUnknown;

        PageClient(Activity activity, android.webkit.WebViewClient client, View errorView,
                   DefaultWebClient.OpenOtherPageWays ways, boolean interceptUnknown) {
            mActivity = activity;
            mClient = client;
            mErrorView = errorView;
            mWays = ways;
            mInterceptUnknown = interceptUnknown;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return DefaultWebClient.handleOtherPage(mActivity, url, mWays, mInterceptUnknown)
                    || (mClient != null && mClient.shouldOverrideUrlLoading(view, url));
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (mClient != null) {
                mClient.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mClient != null) {
                mClient.onPageFinished(view, url);
            }
        }

        /**
         * Only the request-based callback, which WebView calls from API 23 on, is overridden here.
         * On older platforms a failed page therefore never shows the error view in this stub,
         * whereas AgentWeb's own client also handles the older callback.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (mErrorView != null && request.isForMainFrame()) {
                mErrorView.setVisibility(View.VISIBLE);
            }
            if (mClient != null) {
                mClient.onReceivedError(view, request, error);
            }
        }
    }
}
