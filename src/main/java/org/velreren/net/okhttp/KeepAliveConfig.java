/*
 * Holds process-wide static keep-alive settings and builds the URLs keep-alive probes use.
 * sendKeepAlive issues an uncached, non-retried string request to keepAliveUrl only while
 * keepAliveEnabled is set, and isKeepAliveRequest recognizes such requests afterwards. The
 * sampling fields are read by OkHttpStack when it builds a client's event listeners.
 */
package org.velreren.net.okhttp;

import android.text.TextUtils;

import org.velreren.net.Request;
import org.velreren.net.adapter.HostResolver;
import org.velreren.net.callback.KeepAliveCallback;

/**
 * KeepAlive配置信息
 */
public class KeepAliveConfig {

    public static String defaultHost = "api.videoservice.example";
    public static String defaultScheme = "https";

    public static boolean keepAliveEnabled;
    public static int sampleCount;
    public static int sampleWindow;
    public static int sampleLimit;
    public static int maxRetries;
    public static int gatewayTimeout;

    public static String buildUrl(Request request) {
        String originalUrl = request.getUrl();

        if (originalUrl.startsWith("http://")) {
            originalUrl = originalUrl.substring(7);
        } else if (originalUrl.startsWith("https://")) {
            originalUrl = originalUrl.substring(8);
        }
        StringBuilder sb = new StringBuilder();

        sb.append(defaultScheme).append("://");
        if (!TextUtils.isEmpty(request.getCustomHost())) {
            sb.append(request.getCustomHost());
        } else {
            sb.append(defaultHost);
        }
        sb.append("/").append("3f4").append("/").append(originalUrl);

        return sb.toString();
    }

    public static String keepAliveUrl() {
        return defaultScheme + "://" + defaultHost + "/keepalive";
    }

    /**
     * Matches when the request is flagged or targets defaultHost, and in both cases the path must
     * be exactly "/keepalive".
     */
    public static boolean isKeepAliveRequest(Request request) {
        return (request.isKeepAliveFlag() || request.getRequestHost().equals(defaultHost)) && request.getUri().getPath().equals("/keepalive");
    }

    public static String getDefaultHost() {
        return defaultHost;
    }

    /**
     * Returns silently while disabled; the probe skips cache and retry, and validate runs before
     * send.
     */
    public static void sendKeepAlive(KeepAliveCallback callback, HostResolver resolver) {
        if (!keepAliveEnabled) {
            return;
        }

        Request.Builder builder = new Request.Builder<>();
        builder.setUrl(keepAliveUrl());
        builder.setKeepAlive(true);
        builder.setHostResolver(resolver);
        builder.setCacheEnabled(false);
        builder.setRetry(false);
        builder.validate();
        builder.responseType(String.class).send(callback);
    }

}
