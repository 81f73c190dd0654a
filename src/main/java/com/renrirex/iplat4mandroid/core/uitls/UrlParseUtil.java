/*
 * Splits the query part of a URL into a name-to-value map, without decoding.
 */
package com.renrirex.iplat4mandroid.core.uitls;

import java.util.HashMap;
import java.util.Map;

/**
 * URL参数解析
 */
public class UrlParseUtil {

    /**
     * 解析URL中的参数，如 http://host/page?4mnavbar=hidden&a=1 得到 {4mnavbar=hidden, a=1}
     *
     * @param url 地址
     * @return 参数名到参数值（未解码），没有参数时为空
     */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> params = new HashMap<>();
        if (url == null) {
            return params;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        String query = url.substring(start + 1);
        // The fragment is dropped. For example "p?x=1&&y&k=a=b#top" gives {x=1, y="", k=a=b}:
        // empty pairs are skipped, a bare name maps to "", only the first '=' splits, and a
        // repeated name keeps its last value.
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                params.put(pair, "");
            } else {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }
}
