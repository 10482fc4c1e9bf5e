/*
 * Keeps one start time per web view in a weak map, so the entries do not keep views alive; a new
 * start for the same view overwrites the previous one.
 */
package com.velreren.tracker;

import android.os.SystemClock;
import android.webkit.WebView;

import java.util.Map;
import java.util.WeakHashMap;

import app.log.AppLog;

/**
 * Times each web page load, from page start to page finished, per web view.
 */
public class WebPageTracker {
    private static final Map<WebView, Long> STARTS = new WeakHashMap<>();

    public static synchronized void onPageStarted(WebView webView, String pageKey) {
        STARTS.put(webView, SystemClock.elapsedRealtime());
    }

    public static synchronized void onPageFinished(WebView webView, String pageKey) {
        // Removing the entry means a repeated finish without a new start logs nothing.
        Long start = STARTS.remove(webView);
        if (start != null) {
            AppLog.info("WebPageTracker", pageKey, " loaded in ", SystemClock.elapsedRealtime() - start, " ms");
        }
    }
}
