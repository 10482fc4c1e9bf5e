package com.velreren.liveshow.webplugin.bridge;

import android.webkit.WebView;

import com.velreren.live.qylwebview.JsBridgeHandler;
import com.velreren.live.qylwebview.QyWebViewHolder;
import com.velreren.liveshow.webplugin.WebPluginCallback;
import com.velreren.liveshow.webplugin.view.PluginView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The JS bridge of a plugin page: it keeps the message types the page asks for (31102) on its
 * widget, hands the page's host actions (31103, switch to the tab "tab_type") to the host, and
 * passes every call on to the web view's own handler, which it stands in front of.
 */
public class JsBridge extends JsBridgeHandler {
    private WebPluginCallback callback;
    private PluginView<?> view;
    private QyWebViewHolder holder;

    public JsBridge(WebPluginCallback callback, PluginView<?> view, QyWebViewHolder holder) {
        this.callback = callback;
        this.view = view;
        this.holder = holder;
        setParentHandler(holder.getHandler());
        holder.setHandler(this);
    }

    @Override
    public boolean handle(int id, String callbackId, WebView webView, JSONObject param) {
        if (id == 31102 && view != null) {
            JSONArray types = param.optJSONArray("msg_types");
            if (types != null) {
                List<String> list = new ArrayList<>();
                for (int i = 0; i < types.length(); i++) {
                    list.add(types.optString(i));
                }
                view.setValues(list);
            }
        } else if (id == 31103 && callback != null) {
            callback.onPluginAction(callbackId, id, param.optString("tab_type"));
            return true;
        }
        return fallbackHandler != null && fallbackHandler.handle(id, callbackId, webView, param);
    }

    @Override
    public void destroy() {
        if (holder != null) {
            holder.setHandler(fallbackHandler);
            holder.release();
            holder = null;
        }
        fallbackHandler = null;
        callback = null;
        view = null;
    }
}
