/*
 * Stand-in for AgentWeb 4.x (com.just.agentweb.WebViewClient), which no registry serves: the page
 * client callers subclass (onPageFinished, onReceivedError); the AgentWeb stand-in hands the web
 * view's page events on to it.
 */
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
