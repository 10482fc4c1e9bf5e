package com.velreren.live.qylwebview;

import org.json.JSONObject;

/** Builds the script that answers a JS bridge call on the page. */
public final class JsCallbackHelper {

    /** The page's bridge object; the page registers its callbacks there by callback id. */
    public static final String JS_BRIDGE = "window.QYLJsBridge";

    private JsCallbackHelper() {
    }

    public static String buildScript(String callbackId, String result) {
        return "javascript:" + JS_BRIDGE + " && " + JS_BRIDGE + ".callback(" + JSONObject.quote(callbackId) + ","
                + JSONObject.quote(result == null ? "" : result) + ");";
    }
}
