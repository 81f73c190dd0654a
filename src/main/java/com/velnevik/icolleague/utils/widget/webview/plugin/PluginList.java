package com.velnevik.icolleague.utils.widget.webview.plugin;

/**
 * 插件方法列表接口
 */

public interface PluginList {
    /**
     * 返回插件支持的方法名集合
     */
    String[] getMethodList();
}
