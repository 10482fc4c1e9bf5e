/*
 * Receives page commands through the invoke method exposed to JavaScript, parses them and runs
 * every handler that JsBridge registered under the command's func name. It also listens on
 * NotificationCenter for login and lifecycle events and forwards them to JsBridge, passing on
 * lifecycle events only when they carry this bridge's own context. The constructor adds the three
 * observers and destroy removes them, so destroy must be called to stop notifications reaching a
 * page that is gone.
 */
package com.velreren.zt.live.room.info.jsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.velreren.live.qylwebview.QyWebViewHolder;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class WebBridge implements QyWebViewHolder.JsInterface, NotificationCenter.NotificationObserver {

    private final JsHandlerRegistry registry;
    private final WebView webView;

    private final Context context;

    private final JsBridge jsBridge;

    /**
     * Building the JsBridge and calling init here fills the registry before any page command can
     * arrive.
     */
    public WebBridge(Context context, WebView view) {
        this.context = context;
        this.webView = view;
        this.registry = new JsHandlerRegistry();
        this.jsBridge = new JsBridge(this.registry);
        this.jsBridge.init();

        NotificationCenter.getInstance().addObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_LIFECYCLE_RESUME);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_LIFECYCLE_PAUSE);
    }

    @Override
    public void destroy() {
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_LIFECYCLE_RESUME);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_LIFECYCLE_PAUSE);
    }

    /**
     * Expects JSON such as {"func":"JSBRIDGE_GET_IQID","callback_handle":3,"arguments":{}}.
     * Unparsable input, a missing func or an unknown name is ignored without any reply. Missing
     * arguments reach the handlers as null.
     */
    @JavascriptInterface
    public void invoke(String command) {
        if (command == null) return;
        if (webView == null) return;
        JSONObject json = null;
        try {
            json = new JSONObject(command);
        } catch (JSONException e) {
        }

        String func = null;
        int handle = 0;
        JSONObject arguments = null;
        if (null != json) {
            func = json.optString("func");
            handle = json.optInt("callback_handle");
            arguments = json.optJSONObject("arguments");
        }
        if (func != null && func.length() > 0) {
            Set<JsHandlerRegistry.JsHandler> hs = registry.getHandlers(func);
            if (hs != null) {
                // One JsCallback carrying the page's handle is shared by all handlers for this
                // name.
                JsCallback callback = new JsCallback(webView, handle, func);
                for (JsHandlerRegistry.JsHandler h : hs) {
                    h.handle(this.context, this.webView, arguments, callback);
                }
            }
        }
    }

    public void onLoginStatusChanged() {
        jsBridge.resumePendingLogin();
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> aps) {
        // Login changes go straight to resumePendingLogin, which checks for itself whether a login
        // is pending.
        if (id == R.id.NID_LOGIN_STATUS_CHANGE) {
            onLoginStatusChanged();
        } else if (id == R.id.NID_LIFECYCLE_RESUME) {
            if (aps == null || context == null || webView == null) return;
            // The notification's single parameter holds a context hash code. Only the bridge whose
            // own context hashes to that value answers, so lifecycle events of other pages are
            // ignored.
            int hashCode = (int) aps.get("notification_center_args_single_parameter");
            if (hashCode == context.hashCode()) {
                jsBridge.onResume();
            }
        } else if (id == R.id.NID_LIFECYCLE_PAUSE) {
            if (aps == null || context == null || webView == null) return;
            int hashCode = (int) aps.get("notification_center_args_single_parameter");
            if (hashCode == context.hashCode()) {
                jsBridge.onStop();
            }
        }
    }
}
