package com.iqiyi.webcontainer.webview;

import android.webkit.WebChromeClient;

/**
 * Base of the container's chrome clients. release() is called when the container page is
 * destroyed; a client that holds the page overrides it to let go of it.
 */
public class BaseWebChromeClient extends WebChromeClient {
    public void release() {
    }
}
