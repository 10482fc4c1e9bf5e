/*
 * Base class for plugins attached to a QYWebContainer. Every lifecycle, page and title bar hook is
 * a no-op, so a subclass overrides only the events it needs. The public context and container
 * fields are never assigned here.
 */
package com.iqiyi.webcontainer.interactive;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iqiyi.webcontainer.webview.JsRequest;
import com.iqiyi.webcontainer.webview.WebContainerView;

public class WebContainerPlugin {
    public Context context;
    public QYWebContainer container;

    public View createCustomView(LinearLayout parent) {
        // Returning null means the plugin contributes no custom view.
        return null;
    }
    public void onDestroy() {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}


    public void attachViews(FrameLayout baseContainer, LinearLayout mainContainer) {}

    public void attachContainer(QYWebContainer container) {}

    public void onProgressChanged(QYWebContainer container, int newProgress) {}

    public void onContainerInit(QYWebContainer container, QYWebContainerConf conf, JsRequest request) {}

    /**
     * This hook is package-private, so only classes in this package can override it.
     */
    void onUrlChanged(QYWebContainer container, String url) {}

    public void onTitleBarReady(TitleBarView titleBarView) {}

    public void onPageFinished(WebContainerView containerView, WebView view, String url) {}

    public void onPageStarted(WebContainerView containerView, WebView view, String url, Bitmap favicon) {}

    /**
     * The default ignores the drawable; TitleBarMenuPlugin applies it to its popup menu.
     */
    public void setBackground(Drawable drawable) {}
}
