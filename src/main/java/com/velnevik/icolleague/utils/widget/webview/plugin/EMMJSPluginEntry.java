/*
 * Holds the service names and class name of one plugin. It creates that plugin lazily by
 * reflection, initializes it with the activity and web view, and caches it in plugin.
 */
package com.velnevik.icolleague.utils.widget.webview.plugin;

import android.support.v4.app.FragmentActivity;

import com.velnevik.icolleague.utils.widget.webview.EMMWebView;

/**
 * 利用反射来加载插件
 */

public class EMMJSPluginEntry {
    public String[] service;
    public EMMJSPlugin plugin = null;
    private String pluginClass;

    public EMMJSPluginEntry(String[] service, String pluginClass) {
        this.service = service;
        this.pluginClass = pluginClass;
    }

    public EMMJSPlugin createPlugin(FragmentActivity activity, EMMWebView emmWebView) {// make the plugin
        // After the first successful creation the cached instance is returned and the arguments
        // are ignored.
        if (this.plugin != null) {
            return this.plugin;
        }
        Class<?> c = null;
        try {
            c = getClassByName(pluginClass);
            if (isEMMPlugin(c)) {
                // newInstance needs an accessible no-argument constructor; any failure is printed
                // and null is returned.
                EMMJSPlugin p = (EMMJSPlugin)c.newInstance();
                p.initialize(activity,emmWebView);
                this.plugin = p;
                return this.plugin;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    private Class<?> getClassByName(final String clazz) throws ClassNotFoundException {
        Class<?> c = null;
        // A null or empty name gives a null class, which isEMMPlugin rejects, so createPlugin
        // returns null.
        if (clazz != null && !"".equals(clazz)) {
            c = Class.forName(clazz);
        }
        return c;
    }

    private boolean isEMMPlugin(Class<?> c){
        return (null != c) && EMMJSPlugin.class.isAssignableFrom(c);
    }
}
