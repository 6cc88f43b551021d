/*
 * Splits a URL's query string into a map of decoded names and values.
 */
package com.quaralia.app.v820.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class UrlParse {

    /**
     * 解析 url 中 ? 之后、# 之前的参数（已解码）；没有参数时返回空 Map
     */
    public static Map<String, String> getUrlParams2(String url) {
        Map<String, String> map = new HashMap<>();
        int start = url == null ? -1 : url.indexOf('?');
        if (start < 0) {
            return map;
        }
        String query = url.substring(start + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without "=" or with an empty name are skipped, and a repeated name keeps its
            // last value, e.g. "?a=1&a=2&=3&b" gives {a=2}.
            if (eq > 0) {
                map.put(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }
}
