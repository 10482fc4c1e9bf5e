/*
 * Read-only view of a request's URL, method, headers and body.
 */
package com.iqiyi.video.qyplayersdk.interceptor;

import java.util.Map;

public interface PlayRequestInfo {
    String getUrl();

    String getMethod();

    Map<String, String> getHeaders();

    String getBody();
}
