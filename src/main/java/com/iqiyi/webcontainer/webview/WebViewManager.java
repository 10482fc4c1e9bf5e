package com.iqiyi.webcontainer.webview;

import android.content.Context;

import app.log.AppLog;

/**
 * Hands the container its web view core and counts the ones alive, so the last one closed can
 * free what web views share.
 */
public class WebViewManager {
    private static final WebViewManager INSTANCE = new WebViewManager();
    private int alive;

    public static WebViewManager getInstance() {
        return INSTANCE;
    }

    public synchronized QYWebviewCore obtainWebView(Context context) {
        alive++;
        return new QYWebviewCore(context);
    }

    public synchronized void onWebViewDestroyed() {
        if (alive > 0) {
            alive--;
        }
    }

    /** The container process is done with web views. */
    public synchronized void release() {
        AppLog.info("WebViewManager", "release, web views still alive: ", alive);
        alive = 0;
    }
}
