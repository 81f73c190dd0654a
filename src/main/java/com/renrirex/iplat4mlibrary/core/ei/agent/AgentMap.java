/*
 * Static registry that picks the message adapter by the request object's fully qualified class
 * name; the three adapters are created once when the class loads and are shared by every caller.
 */
package com.renrirex.iplat4mlibrary.core.ei.agent;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求类型 -> 报文适配器：键为请求对象的类名。
 */
public class AgentMap {

    /**
     * Keys are fully qualified class names; a type not listed here has no adapter in this map.
     */
    private static final Map<String, AbstractEiServiceAgent> clazz = new HashMap<String, AbstractEiServiceAgent>();

    static {
        clazz.put("com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo", new EiInfoEiServiceAgent());
        clazz.put("org.json.JSONObject", new JSONWebServiceAgent());
        clazz.put("java.lang.String", new StringWebServiceAgent());
    }

    /**
     * Returns the live shared map, so a caller's changes affect every later lookup.
     */
    public static Map<String, AbstractEiServiceAgent> getClazz() {
        return clazz;
    }
}
