/*
 * Base for bridge message handlers. It holds the web view holder that JsBridgeManager assigns and
 * lets subclasses reply to the page through sendEvent, which always delivers the script on the
 * main thread.
 */
package com.velreren.zt.live.room.liveroom.tab.h5.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velreren.live.qylwebview.JsBridgeHandler;
import com.velreren.live.qylwebview.JsCallbackHelper;
import com.velreren.live.qylwebview.QyWebViewHolder;

public abstract class BaseJsHandler extends JsBridgeHandler
{
    protected QyWebViewHolder webView;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    protected void setWebView(QyWebViewHolder webView) {
        this.webView = webView;
    }

    protected Context getContext() {
        if (webView != null && webView.getWebView() != null) {
            return webView.getWebView().getContext();
        }

        return null;
    }

    /**
     * Does nothing without a holder or with an empty callback id. The holder is checked again when
     * the posted task runs, since it may have been cleared in between.
     */
    public void sendEvent(String callbackId, String status) {
        if (webView == null || TextUtils.isEmpty(callbackId)) {
            return;
        }
        final String script = JsCallbackHelper.buildScript(callbackId, status);
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.loadScript(script);
                    }
                }
            });
        }
    }

}
