package com.iqiyi.webcontainer.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Base of the container's web view clients: a page's start and finish reach the container view
 * the web view belongs to. release() is called when the container page is destroyed; a client
 * that holds the page overrides it to let go of it.
 */
public class QYWebViewClient extends WebViewClient {
    /** The web view this client serves. */
    protected final WebView webView;

    public QYWebViewClient(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (view instanceof QYWebviewCore && ((QYWebviewCore) view).webPanel != null) {
            ((QYWebviewCore) view).webPanel.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (view instanceof QYWebviewCore && ((QYWebviewCore) view).webPanel != null) {
            ((QYWebviewCore) view).webPanel.onPageFinished(view, url);
        }
    }

    public void release() {
    }
}
