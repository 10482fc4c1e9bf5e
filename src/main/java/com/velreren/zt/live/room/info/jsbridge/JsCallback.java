/*
 * Sends a handler's answer back to the page. It loads a javascript: URL that passes a JSON object
 * with status, handle and result to the page's invoke function, and the script calls that function
 * only if the page defines it.
 */
package com.velreren.zt.live.room.info.jsbridge;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class JsCallback {
    /**
     * Number chosen by the page and echoed back so the page can match the reply to its request. It
     * is 0 when the command had none.
     */
    private int handle = 0;

    /**
     * Weak, so a pending callback does not keep the WebView alive. It stays null when the callback
     * is built without a view.
     */
    private WeakReference<WebView> webViewRef = null;

    public JsCallback(WebView view, int handle, String func) {
        this.handle = handle;
        if (view != null) {
            this.webViewRef = new WeakReference(view);
        }
    }

    /**
     * Sends the result back to the page.
     * @return false if the WebView is no longer available
     */
    public boolean respond(JSONObject result, boolean status) {
        // With no view left, the answer is dropped and false is returned. A true result only means
        // the script was queued, not that it ran.
        if (webViewRef == null) {
            return false;
        }
        WebView view = webViewRef.get();
        if (view == null) {
            return false;
        }
        JSONObject response = new JSONObject();

        try {
            response.put("status", status);
            response.put("handle", handle);
            response.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String script = "javascript:if (QIYI&&QIYI.invoke) QIYI.invoke(" + response.toString() + ");";
        // loadUrl runs through view.post on the view's thread, and any exception it throws there
        // is swallowed.
        view.post(new Runnable() {
            @Override
            public void run() {
                try {
                    view.loadUrl(script);
                } catch (Exception e) {
                }
            }
        });
        return true;
    }
}
