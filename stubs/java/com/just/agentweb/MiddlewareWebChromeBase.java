/*
 * Stand-in for AgentWeb 4.x (com.just.agentweb.MiddlewareWebChromeBase), which no registry serves: a
 * chrome client callers subclass (onJsAlert, onProgressChanged) on android.webkit.WebChromeClient.
 */
package com.just.agentweb;

public class MiddlewareWebChromeBase extends android.webkit.WebChromeClient {
}
