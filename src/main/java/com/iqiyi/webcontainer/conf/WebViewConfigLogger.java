package com.iqiyi.webcontainer.conf;

import app.log.AppLog;

/**
 * Log of how the web container resolved its configuration and URL (each step of the URL, the
 * schemes and offline resources it met).
 */
public class WebViewConfigLogger {
    private static final String TAG = "WebViewConfig";

    public static void log(String msg) {
        AppLog.debug(TAG, msg);
    }

    public static void log(String step, String url) {
        AppLog.debug(TAG, step, ": ", url);
    }

    public static void recordEvent(String event, String detail) {
        AppLog.info(TAG, "event ", event, ": ", detail);
    }

    public static void recordUrl(String url) {
        AppLog.info(TAG, "url: ", url);
    }
}
