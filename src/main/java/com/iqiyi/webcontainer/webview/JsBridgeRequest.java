package com.iqiyi.webcontainer.webview;

import org.json.JSONObject;

/**
 * One call from the page's JS to a native bridge action; the handler answers through it.
 */
public class JsBridgeRequest {
    private final QYWebviewCore webView;
    private final String callbackId;
    private boolean finished;

    public JsBridgeRequest(QYWebviewCore webView, String callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    /**
     * Hands the result to the page's callback. With keepAlive the callback may be answered again
     * (progress, then completion); otherwise this was the last answer.
     */
    public void sendResult(final JSONObject result, final boolean keepAlive) {
        if (finished || webView == null || callbackId == null || callbackId.isEmpty()) {
            return;
        }
        finished = !keepAlive;
        final String js = "window." + JsBridge.JS_CALLBACK + "&&window." + JsBridge.JS_CALLBACK + "("
                + JSONObject.quote(callbackId) + "," + (result == null ? "{}" : result.toString()) + "," + keepAlive + ");";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.callJs(js);
            }
        });
    }
}
