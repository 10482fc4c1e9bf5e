package com.iqiyi.webcontainer.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Base of the container's web view clients. release() is called when the container page is
 * destroyed; a client that holds the page overrides it to let go of it.
 */
public class QYWebViewClient extends WebViewClient {
    /** The web view this client serves. */
    protected final WebView webView;

    public QYWebViewClient(WebView webView) {
        this.webView = webView;
    }

    public void release() {
    }
}
