/*
 * Stand-in for AgentWeb 4.x (com.just.agentweb.JsInterfaceHolder), which no registry serves: hands
 * Java objects to the page. Under SecurityType.STRICT_CHECK an object is refused unless it has a
 * method marked @JavascriptInterface (only those are reachable from the page).
 */
package com.just.agentweb;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;

public class JsInterfaceHolder {

    private final WebView mWebView;
    private final AgentWeb.SecurityType mSecurityType;

    JsInterfaceHolder(WebView webView, AgentWeb.SecurityType securityType) {
        mWebView = webView;
        mSecurityType = securityType;
    }

    public JsInterfaceHolder addJavaObject(String name, Object object) {
        if (mSecurityType == AgentWeb.SecurityType.STRICT_CHECK && !hasJsMethod(object)) {
            Log.w("JsInterfaceHolder", "refused " + name + ": no @JavascriptInterface method");
            return this;
        }
        mWebView.addJavascriptInterface(object, name);
        return this;
    }

    private static boolean hasJsMethod(Object object) {
        for (Method method : object.getClass().getMethods()) {
            if (method.isAnnotationPresent(JavascriptInterface.class)) {
                return true;
            }
        }
        return false;
    }
}
