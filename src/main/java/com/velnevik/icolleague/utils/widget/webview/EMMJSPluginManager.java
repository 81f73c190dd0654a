/*
 * Routes custom URLs intercepted by the web view to native plugins. The constructor registers
 * DefaultPlugin's method names, and each name maps to one shared entry. conversionLink and
 * conversionICLink turn a URL into an EMMJSMethod and look up the entry by its apiname. On first
 * use they create the plugin with the held activity and web view, then call execute. Both return
 * true whenever their prefix matches, even when parsing fails or no plugin is registered, so the
 * caller never loads such URLs.
 */
package com.velnevik.icolleague.utils.widget.webview;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.velnevik.icolleague.utils.entity.EMMJSMethod;
import com.velnevik.icolleague.utils.widget.webview.plugin.DefaultPlugin;
import com.velnevik.icolleague.utils.widget.webview.plugin.EMMJSPlugin;
import com.velnevik.icolleague.utils.widget.webview.plugin.EMMJSPluginEntry;
import com.velnevik.icolleague.utils.widget.webview.plugin.PluginList;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class EMMJSPluginManager {

    /**
     * Keyed by service (API) name. Several names can point to the same entry object, so they share
     * one plugin instance.
     */
    private final HashMap<String, EMMJSPluginEntry> entries = new HashMap<String, EMMJSPluginEntry>();
    private final FragmentActivity     mActivity;
    private final EMMWebView mWebView;

    public EMMJSPluginManager(FragmentActivity activity, EMMWebView webView) {
        mActivity = activity;
        mWebView = webView;
        loadPlugin();
    }

    private void loadPlugin() {
        addPlugin(new DefaultPlugin(), DefaultPlugin.class);
    }

    boolean conversionLink(String url) {
        if (url.startsWith("emm-services")) {
            try {
                String param = url.substring(url.indexOf("://?") + 4);


                String[] params = param.split("&");


                Map<String, String> map = new HashMap<String, String>();


                for (String key : params) {
                    String[] kv = key.split("=", 2);
                    if (kv.length == 1) {
                        map.put(kv[0], "");
                    } else {
                        map.put(kv[0], kv[1] == null ? "" : URLDecoder.decode(kv[1], "UTF-8"));
                    }
                }


                String apiname = map.get("apiname");
                String oncallback = map.get("oncallback");
                String errorcallback = map.get("errorcallback");
                String invokeID = map.get("invokeID");
                String jsMethodParam = map.get("param");

                EMMJSMethod jsMethod = new EMMJSMethod(apiname, oncallback, errorcallback, jsMethodParam, invokeID);
                EMMJSPluginEntry entry = entries.get(apiname);
                // An unknown apiname is silently ignored, yet the URL still counts as handled.
                if (entry != null) {
                    if (entry.plugin == null) {
                        entry.createPlugin(mActivity,mWebView);
                    }
                    entry.plugin.execute(jsMethod);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;

        }
        return false;
    }

    /**
     * Handles "jq" URLs of the form name:param, with empty strings for both callbacks and
     * invokeID. For example, "jqScan:abc" runs apiname "jqScan" with param "abc". A URL with no
     * ':' throws inside the try and is only logged.
     */
    boolean conversionICLink(String url) {
        if (url.startsWith("jq")) {
            try {
                int p = url.indexOf(":");

                String apiname = url.substring(0, p);
                String oncallback = "";
                String errorcallback = "";
                String invokeID = "";
                String jsMethodParam = url.substring(p + 1);

                EMMJSMethod jsMethod = new EMMJSMethod(apiname, oncallback, errorcallback, jsMethodParam, invokeID);
                EMMJSPluginEntry entry = entries.get(apiname);
                if (entry != null) {
                    if (entry.plugin == null) {
                        entry.createPlugin(mActivity,mWebView);
                    }
                    entry.plugin.execute(jsMethod);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    public void addPlugin(PluginList pluginlist, Class cls) {
        EMMJSPluginEntry entry = new EMMJSPluginEntry(pluginlist.getMethodList(), cls.getName());
        addPlugin(entry);
    }

    /**
     * A later registration of the same service name replaces the earlier mapping.
     */
    private void addPlugin(EMMJSPluginEntry entry) {
        for (String service : entry.service) {
            entries.put(service, entry);
        }
    }

    /**
     * Returns null for an unknown service; otherwise returns the entry's plugin, creating it on
     * demand if it does not exist yet.
     */
    public EMMJSPlugin getPlugin(String service) {
        final EMMJSPluginEntry ret = entries.get(service);
        if (ret == null) {
            return null;
        }
        EMMJSPlugin plugin = ret.plugin;
        if (plugin == null) {
            plugin = ret.createPlugin(mActivity,mWebView);
        }
        return plugin;

    }

    public Activity getActivity() {
        return mActivity;
    }
}
