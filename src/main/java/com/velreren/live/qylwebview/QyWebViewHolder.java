/*
 * Builds one web view per holder and sends the page's bridge calls to whichever handler is set
 * when each call runs on the main thread. The handler can be swapped at any time, so a wrapper
 * such as a plugin bridge can stand in front of the provider's handler. release drops the native
 * bridge and the handler but keeps the page; destroy does that and then tears down the web view.
 */
package com.velreren.live.qylwebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A web view set up for the live pages: JavaScript on, the app's user agent appended, and a JS
 * bridge ("QYLNative.invoke(id, callbackId, paramJson)") whose calls go to the handler.
 */
public class QyWebViewHolder {

    /** Native object the page reaches through addJavascriptInterface. */
    public interface JsInterface {
        void destroy();
    }

    private final WebView webView;
    /**
     * Bridge calls arrive on a WebView background thread, so invoke posts each one here to run on
     * the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read when a posted call runs, not when the page made it, so a swap redirects calls that are
     * still queued.
     */
    private QyWebViewHandler handler;
    private JsInterface nativeBridge;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public QyWebViewHolder(Context context) {
        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new BaseWebViewClient());
        webView.addJavascriptInterface(new Bridge(), "QYLNative");
    }

    public WebView getWebView() {
        return webView;
    }

    public void setUserAgent(String extra) {
        WebSettings settings = webView.getSettings();
        String ua = settings.getUserAgentString();
        // Appends to the current string with no separator, so every call adds again: calling with
        // " X" twice leaves the agent followed by " X X".
        settings.setUserAgentString((ua == null ? "" : ua) + (extra == null ? "" : extra));
    }

    public void setHandler(QyWebViewHandler handler) {
        this.handler = handler;
    }

    public QyWebViewHandler getHandler() {
        return handler;
    }

    public void setNativeBridge(JsInterface nativeBridge) {
        this.nativeBridge = nativeBridge;
    }

    public void loadScript(String script) {
        webView.loadUrl(script);
    }

    public void destroy() {
        release();
        webView.destroy();
    }

    /** Lets go of the bridge and the handler; the web view stays. */
    public void release() {
        // Both are nulled so a second release or destroy does not destroy them again, and later
        // bridge calls find no handler and are dropped.
        if (nativeBridge != null) {
            nativeBridge.destroy();
            nativeBridge = null;
        }
        if (handler != null) {
            handler.destroy();
            handler = null;
        }
    }

    private final class Bridge {
        @JavascriptInterface
        public void invoke(final int id, final String callbackId, final String paramJson) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!(handler instanceof JsBridgeHandler)) {
                        return;
                    }
                    JSONObject param;
                    try {
                        param = paramJson == null ? new JSONObject() : new JSONObject(paramJson);
                    } catch (JSONException e) {
                        param = new JSONObject();
                    }
                    ((JsBridgeHandler) handler).handle(id, callbackId, webView, param);
                }
            });
        }
    }
}
