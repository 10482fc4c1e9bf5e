/*
 * Appends key=value pairs to a URL's query in the map's iteration order. Keys and values are added
 * as given, without encoding.
 */
package org.velreren.net.toolbox;

import java.util.Map;

/**
 * Appends query parameters to URLs.
 */
public class UrlUtils {
    public static String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // The separator depends on the URL. "h/p" gets '?'. "h/p?a=1" gets '&'. "h/p?" or
        // "h/p?a=1&" get none (0) before the first pair.
        char sep = url.contains("?") ? (url.endsWith("?") || url.endsWith("&") ? 0 : '&') : '?';
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sep != 0) {
                sb.append(sep);
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
            sep = '&';
        }
        return sb.toString();
    }

    public static String appendTraceParams(String url, Map<String, String> params) {
        return appendParams(url, params);
    }

    /**
     * Example: ("h/p", 2, 1000, 0) gives "h/p?req_times=2&req_sn=1000". req_ns is added only when
     * nanos is non-zero, and the LinkedHashMap keeps this order.
     */
    public static String appendTimingParams(String url, int attempt, long startMillis, long nanos) {
        java.util.LinkedHashMap<String, String> params = new java.util.LinkedHashMap<>();
        params.put("req_times", String.valueOf(attempt));
        params.put("req_sn", String.valueOf(startMillis));
        if (nanos != 0) {
            params.put("req_ns", String.valueOf(nanos));
        }
        return appendParams(url, params);
    }
}
