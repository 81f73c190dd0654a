package com.velnevik.icolleague.utils.widget.webview;

import android.content.Intent;

import com.velnevik.icolleague.utils.widget.webview.plugin.EMMJSPlugin;

public interface DefaultInterface {
    /**
     * @param plugin 传递给 activity发起跳转的方法
     * @param intent
     * @param requestCode
     */
    void startActivityForResult(EMMJSPlugin<DefaultInterface> plugin, Intent intent, int requestCode);

}
