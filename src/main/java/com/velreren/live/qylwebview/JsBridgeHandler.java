package com.velreren.live.qylwebview;

import android.webkit.WebView;

import org.json.JSONObject;

/** A handler of the page's JS bridge calls: action id, callback id and JSON parameters. */
public abstract class JsBridgeHandler extends QyWebViewHandler {

    /** Returns true when the call was handled. */
    public abstract boolean handle(int id, String callbackId, WebView view, JSONObject param);
}
