package com.iqiyi.webcontainer.webview;

import android.webkit.WebView;
import android.webkit.WebChromeClient;

/**
 * Base of the container's chrome clients: a page's load progress reaches the container view the
 * web view belongs to. release() is called when the container page is destroyed; a client that
 * holds the page overrides it to let go of it.
 */
public class BaseWebChromeClient extends WebChromeClient {
    /** The web view this client serves. */
    protected final WebView webView;

    public BaseWebChromeClient(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (view instanceof QYWebviewCore && ((QYWebviewCore) view).webPanel != null) {
            ((QYWebviewCore) view).webPanel.onProgressChanged(newProgress);
        }
    }

    public void release() {
    }
}
