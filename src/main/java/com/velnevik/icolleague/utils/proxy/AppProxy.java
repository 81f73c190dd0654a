/*
 * Abstract contract for a per-app proxy. An implementation is initialized with a context, an app
 * id and a data map, reports the outcome through AppProxyInitCallback, and then serves local
 * ports, rewrites URLs through formatUrl, and shuts down with close.
 */
package com.velnevik.icolleague.utils.proxy;

import android.content.Context;

import java.util.Map;

public abstract class AppProxy {

    public abstract void initialize(Context context, String appId, Map<String, Object> data, AppProxyInitCallback initCallback);

    /**
     * 如果参数中没有要获取的端口在这里也没有根据ID来区分，走AppProxy.getLocalPort()。
     */
    public abstract int getLocalPort();

    /**
     * 如果不同的应用需要单独的端口在这里可以根据ID来区分。
     */
    public abstract int getLocalPort(String appId);

    public abstract String formatUrl(String originalUrl);

    public abstract boolean close();

}
