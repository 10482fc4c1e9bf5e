/*
 * Implements WebContainerView.WebViewCallback with empty defaults. A listener can extend it and
 * override only the web view events it cares about.
 */
package com.iqiyi.webcontainer.interactive;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.iqiyi.webcontainer.webview.WebContainerView;

//这里提供Webview的监听事件包装类
public class WebViewListenerAdapter implements WebContainerView.WebViewCallback{
    /**
     * Returning false declines to handle the URL.
     */
    @Override
    public boolean shouldOverrideUrl(WebContainerView containerView, WebView webView, String url) {
        return false;
    }
    /**
     * Returning null supplies no replacement response for the request.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webview, WebResourceRequest request) {
        return null;
    }

    @Override
    public void onProgressUpdate(WebContainerView containerView, int progress) {

    }

    @Override
    public void onPageStartedWithIcon(WebContainerView containerView, WebView webView, String url, Bitmap favicon) {

    }

    /**
     * Plain no-op hooks that a subclass may override.
     */
    public void onPageFinished(WebView view, String url) {

    }

    public void onLoadResource(WebView view, String url) {

    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }
    
    @Override
    public void onUrlChanged(WebContainerView containerView, String url) {

    }

    @Override
    public void onPageFinished(WebContainerView containerView, WebView view, String url) {

    }
}
