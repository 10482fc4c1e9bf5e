package com.velreren.zt.live.room.info.jsbridge;

import android.content.Context;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

class JsHandlerRegistry {
    public interface JsHandler {
        /**
         * @param context The object of the context
         * @param view The WebView object which loads the web page to add JsBridge
         * @param args  The arguments passed from the page
         * @param callback Used to respond to the page
         */
        void handle(Context context, WebView view, JSONObject args,
                    JsCallback callback);
    }

    private HashMap<String, Set<JsHandler>> handlers = null;

    public JsHandlerRegistry() {
        handlers = new HashMap<>();
    }

    public boolean register(String func, JsHandler handler) {
        if (func == null || handler == null) {
            return false;
        }
        Set<JsHandler> set = handlers.get(func);
        if (set == null) {
            set = new HashSet();
        }
        set.add(handler);
        handlers.put(func, set);
        return true;
    }

    public Set<JsHandler> getHandlers(String func) {
        if (func == null) {
            return null;
        }
        return handlers.get(func);
    }
}
