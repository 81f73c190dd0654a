/*
 * Stand-in for AgentWeb 4.x (com.just.agentweb.JsAccessEntrace), which no registry serves: calls a
 * function of the page, its arguments passed as JavaScript strings.
 */
package com.just.agentweb;

import android.webkit.WebView;

public class JsAccessEntrace {

    private final WebView mWebView;

    JsAccessEntrace(WebView webView) {
        mWebView = webView;
    }

    /** quickCallJs("f", "a", "b") runs f('a','b') in the page. */
    public void quickCallJs(String method, String... params) {
        StringBuilder js = new StringBuilder(method).append('(');
        for (int i = 0; params != null && i < params.length; i++) {
            if (i > 0) {
                js.append(',');
            }
            js.append('\'').append(params[i] == null ? "" : params[i]
                    .replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n")).append('\'');
        }
        js.append(')');
        mWebView.evaluateJavascript(js.toString(), null);
    }
}
