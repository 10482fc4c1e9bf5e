package com.iqiyi.webcontainer.webview;

import android.webkit.WebViewClient;

/**
 * Base of the container's web view clients. release() is called when the container page is
 * destroyed; a client that holds the page overrides it to let go of it.
 */
public class QYWebViewClient extends WebViewClient {
    public void release() {
    }
}
