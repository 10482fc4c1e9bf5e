/*
 * Hooks a WebView so that a finished page receives a JSON payload of app, device, user and
 * live-room data through a call to the page's global QYLiveWeb function, sent as a javascript:
 * URL. The payload is built from the WebPluginInfo that the host returns for request 1002, plus
 * the screen density and an optional JSON string taken from the view's plain tag. Navigations
 * whose scheme is neither http nor https are handed to the host as request 1001 and kept out of
 * the WebView. The host given to the constructor is the only state, and it must be non-null before
 * a page finishes.
 */
package com.velreren.liveshow.webplugin.bridge;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.velreren.liveshow.webplugin.Logger;
import com.velreren.liveshow.webplugin.PanelConfig;
import com.velreren.liveshow.webplugin.PluginUtils;
import com.velreren.liveshow.webplugin.R;
import com.velreren.liveshow.webplugin.model.WebPluginInfo;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeWebViewClient extends PluginBaseWebViewClient {

    /**
     * Used without a null check in onPageFinished; only shouldOverrideUrlLoading tolerates a null
     * host.
     */
    private PanelConfig host;

    public JsBridgeWebViewClient(PanelConfig host) {
        this.host = host;
    }

    /**
     * Copies every map entry into dataJson, replacing keys that are already there: an entry
     * "platform" -> "ios" would replace "android". If an exception occurs partway, the entries
     * already copied stay in place. A null or empty map, or a null dataJson, leaves dataJson
     * unchanged.
     */
    private void mergeParams(Map<String, String> hashMap, JSONObject dataJson) {
        if (hashMap == null || hashMap.isEmpty() || dataJson == null) {
            return;
        }
        Set<String> keySet = hashMap.keySet();
        try {
            for (String key : keySet) {
                dataJson.put(key, hashMap.get(key));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Stores the finished URL under a keyed tag. This is separate from the untagged view tag
        // that is read below as "ext".
        view.setTag(R.id.tag_webview_loaded, url);
        // The result is cast straight to WebPluginInfo. A null result means the page gets no
        // payload at all.
        WebPluginInfo pluginInfo = (WebPluginInfo) this.host.request(false, "0", 1002, "");
        if (pluginInfo != null) {
            JSONObject jsonObject = new JSONObject();
            JSONObject data = new JSONObject();
            try {
                data.put("platform", "android");
                data.put("version", pluginInfo.getAppVersion());
                data.put("device_id", pluginInfo.getDeviceId());
                data.put("authcookie", pluginInfo.getAuthToken());
                data.put("scale", PluginUtils.getDensity(view.getContext()));
                data.put("orientation", pluginInfo.getScreenMode());
                data.put("dfp", pluginInfo.getDfp());
                data.put("container_type", 0);
                // Optional fields are added only when non-empty, so the page sees a missing key
                // rather than an empty string. The unconditional puts above drop a key when its
                // value is null, because org.json removes a key that is put with null.
                if (!TextUtils.isEmpty(pluginInfo.getSdkVersion())) {
                    data.put("zt_version", pluginInfo.getSdkVersion());
                }
                if (!TextUtils.isEmpty(pluginInfo.getLiveVersion())) {
                    data.put("plugin_version", pluginInfo.getLiveVersion());
                }
                if (!TextUtils.isEmpty(pluginInfo.getTvid())) {
                    data.put("tvid", pluginInfo.getTvid());
                }
                if (!TextUtils.isEmpty(pluginInfo.getRoomCode())) {
                    data.put("roomid", pluginInfo.getRoomCode());
                }
                if (!TextUtils.isEmpty(pluginInfo.getAnchorId())) {
                    data.put("anchorid", pluginInfo.getAnchorId());
                }
                if (!TextUtils.isEmpty(pluginInfo.getSessionId())) {
                    data.put("liveid", pluginInfo.getSessionId());
                }
                if (!TextUtils.isEmpty(pluginInfo.getPartnerId())) {
                    data.put("partnerid", pluginInfo.getPartnerId());
                }
                data.put("userid", pluginInfo.getUserId());
                // Common params are merged after the fixed fields, so they can override them. An
                // "ext" key from the common params is in turn overwritten by the tag below.
                mergeParams(pluginInfo.getCommonParams(), data);
                // A plain tag, if set, must hold JSON object text. Otherwise the JSONException is
                // caught below and nothing is sent to the page.
                if (!(view.getTag() == null)) {
                    data.put("ext", new JSONObject(view.getTag().toString()));
                }
                jsonObject.put("web_code", "10000");
                jsonObject.put("data", data);

                // The object is inlined as a JS literal, giving
                // javascript:QYLiveWeb({"web_code":"10000","data":{...}}).
                String merge = "javascript:QYLiveWeb(" + jsonObject.toString() + ")";
                view.loadUrl(merge);
                // The payload carries the auth cookie and device ids, so it is not logged
                Logger.info("call onPageFinished() : javascript:QYLiveWeb(...)");
            } catch (JSONException e) {
                Logger.error("call onPageFinished() json exception" + e.toString());
            }
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // A fixed locale keeps the %d formatting independent of the device language.
        Logger.error("onReceivedError: " + String.format(Locale.CHINA, "errorCode %d description %s failUrl %s", errorCode, description, failingUrl));
    }

    /**
     * http and https URLs go to the base client. Any other scheme is forwarded raw to the host,
     * and true is returned so the WebView does not load it. A null host or a parse failure returns
     * false, which lets the WebView handle the URL itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            Uri parse = Uri.parse(url);
            if ("http".equals(parse.getScheme()) || "https".equals(parse.getScheme())) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            if (this.host == null) {
                return false;
            }
            this.host.request(false, "0", 1001, url);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
