package com.iqiyi.webcontainer.webview;

import android.webkit.WebView;
import android.webkit.WebChromeClient;

/**
 * Base of the container's chrome clients. release() is called when the container page is
 * destroyed; a client that holds the page overrides it to let go of it.
 */
public class BaseWebChromeClient extends WebChromeClient {
    /** The web view this client serves. */
    protected final WebView webView;

    public BaseWebChromeClient(WebView webView) {
        this.webView = webView;
    }

    public void release() {
    }
}
