package com.velreren.live.qylwebview;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Web view client of the live pages: http(s) links stay in the web view. */
public class BaseWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String scheme = request.getUrl().getScheme();
        return !("http".equals(scheme) || "https".equals(scheme));
    }
}
