package com.iqiyi.webcontainer.webview;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.AppLog;

/**
 * The object the container page's JS reaches as __$$$_native_call_: invoke(action, params,
 * callbackId) runs the action's handler from JsApiRegistry on the main thread; the handler's answer
 * goes back to window.__$$$_native_callback_(callbackId, result, keepAlive).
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
