/*
 * Declares one callback, showBack, whose flag says whether to show or hide back.
 */
package com.velnevik.icolleague.utils.widget.webview;

public interface ICPluginBackInterface {

    void showBack(boolean isShow);
}
