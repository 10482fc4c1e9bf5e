package com.iqiyi.webcontainer.webview;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.AppLog;
import app.reminder.event.PageRecord;
import webcontainer.lifecycle.WebContainerManager;

/**
 * The object the container page's JS reaches as __$$$_native_call_: invoke(action, params,
 * callbackId) runs the action's handler from JsApiRegistry on the main thread; the handler's answer
 * goes back to window.__$$$_native_callback_(callbackId, result, keepAlive).
 * Made for a host activity alone it is the page's collector (qyJsCollector): the script the web
 * client injects reports JS errors and the page's timing to it, kept in the page's record.
 */
public class JsBridge {
    static final String JS_CALLBACK = "__$$$_native_callback_";
    private static final String TAG = "JsBridge";

    private final Context context;
    private final QYWebviewCore webView;
    private JsRequest request;

    public JsBridge(Context context, QYWebviewCore webView) {
        this.context = context;
        this.webView = webView;
    }

    public JsBridge(Activity hostActivity) {
        this(hostActivity, null);
    }

    @JavascriptInterface
    public void jserror(String msg, String script, String line, String col, String stack) {
        AppLog.warn(TAG, "js error: ", msg, " at ", script, ":", line, ":", col, " ", stack);
    }

    @JavascriptInterface
    public void jstiming(String url, String timing) {
        PageRecord record = WebContainerManager.getInstance().getOrCreateConcurrentEntry(url);
        if (record != null) {
            record.jsTime = timing;
        }
    }

    @JavascriptInterface
    public void resourceTiming(String url, String entries) {
        PageRecord record = WebContainerManager.getInstance().getOrCreateConcurrentEntry(url);
        if (record != null) {
            record.resourceLoadTime = entries;
        }
    }

    public void setRequest(JsRequest request) {
        this.request = request;
    }

    public JsRequest getRequest() {
        return request;
    }

    @JavascriptInterface
    public void invoke(final String action, final String params, final String callbackId) {
        AppLog.verbose(TAG, "invoke: " + action + " " + params);
        final JsApiRegistry.JsApiHandler handler = JsApiRegistry.getInstance().get(action);
        final JsBridgeRequest jsRequest = new JsBridgeRequest(webView, callbackId);
        if (handler == null) {
            JSONObject error = new JSONObject();
            try {
                error.put("result", 0);
                error.put("msg", "unsupported action " + action);
            } catch (JSONException ignored) {
            }
            jsRequest.sendResult(error, false);
            return;
        }
        JSONObject json;
        try {
            json = params == null || params.isEmpty() ? new JSONObject() : new JSONObject(params);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        final JSONObject args = json;
        webView.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = context instanceof Activity ? (Activity) context : null;
                handler.handle(activity, webView.webPanel, args, jsRequest);
            }
        });
    }
}
