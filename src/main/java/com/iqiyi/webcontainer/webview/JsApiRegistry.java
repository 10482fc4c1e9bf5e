package com.iqiyi.webcontainer.webview;

import android.app.Activity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The native actions the pages' JS can call by name (JSBRIDGE_...), shared by all containers.
 */
public class JsApiRegistry {
    private static final JsApiRegistry INSTANCE = new JsApiRegistry();
    private final Map<String, JsApiHandler> handlers = new HashMap<>();

    public interface JsApiHandler {
        void handle(Activity activity, WebContainerView view, JSONObject params, JsBridgeRequest request);
    }

    public static JsApiRegistry getInstance() {
        return INSTANCE;
    }

    /** A later handler for the same action replaces the earlier one. */
    public synchronized void register(String action, JsApiHandler handler) {
        if (action != null && handler != null) {
            handlers.put(action, handler);
        }
    }

    /** Removes the action only while it is still bound to this handler. */
    public synchronized void unregister(String action, JsApiHandler handler) {
        if (action != null && handlers.get(action) == handler) {
            handlers.remove(action);
        }
    }

    /** Removes the action whatever handler it is bound to. */
    public synchronized void unregister(String action) {
        if (action != null) {
            handlers.remove(action);
        }
    }

    public synchronized JsApiHandler get(String action) {
        return action == null ? null : handlers.get(action);
    }
}
