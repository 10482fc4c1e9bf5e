/*
 * Runs a plugin inside a WebView taken from a web view holder. initLoad shows and loads only urls
 * starting with http. load navigates the WebView and, for non-javascript urls with a host, records
 * the host and rewrites cookies for it. Cookie values are kept from setCookieParams so each load
 * can replay them, but they are written only for hosts under one of the listed domain suffixes.
 * dispatchMessage forwards selected message types to page script, and destroy tears the WebView
 * down.
 */
package com.velreren.liveshow.webplugin.view;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velreren.live.qylwebview.QyWebViewHolder;
import com.velreren.liveshow.webplugin.Logger;
import com.velreren.liveshow.webplugin.R;
import com.velreren.liveshow.webplugin.bridge.JsBridge;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPluginView extends PluginView<QyWebViewHolder> {

    private static final String[] COOKIE_DOMAINS = {".site-one.example", ".site-two.example", ".site-three.example", ".site-four.example"};
    private Object bridge;
    private String host = null;
    private String authCookie;
    private String userType;
    private String userName;
    private String deviceId;
    public WebPluginView(Context context, QyWebViewHolder view) {
        super(context, view);
    }

    /**
     * Returns the first listed suffix that the host ends with, or null when none match, in which
     * case no cookies are written.
     */
    private String findCookieDomain(String host) {
        if (host == null) {
            return null;
        }
        String d = null;
        for (String s : COOKIE_DOMAINS) {
            if (host.endsWith(s)) {
                d = s;
                break;
            }
        }
        return d;
    }

    @Override
    public void initLoad(String url) {
        super.initLoad(url);
        // An empty or non-http url makes the view inactive and invisible without loading anything.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            setActive(false);
            setVisibility(View.INVISIBLE);
            return;
        }
        setActive(true);
        updateVisibility();

        // Skips loading when the root view is already tagged with this exact url as loaded.
        Object tag = getRootView().getTag(R.id.tag_webview_loaded);
        if (tag instanceof String && tag.equals(url)) {
            //已经加载过这个地址
            //nothing to do...
        } else {
            load(url);
        }
    }

    @Override
    public void load(String url) {
        // javascript urls run without changing the recorded host or the cookies.
        if (!TextUtils.isEmpty(url) && url.startsWith("javascript")) {
            ((WebView) getRootView()).loadUrl(url);
        } else {
            ((WebView) getRootView()).loadUrl(url);
            Uri uri = Uri.parse(url);
            if (uri.getHost() != null) {
                host = uri.getHost();
                setCookieParams(authCookie , userType, userName, deviceId);
            }
        }
    }

    @Override
    public View getRootView() {
        return getView().getWebView();
    }

    @Override
    public void reload() {
        super.reload();
        ((WebView) getRootView()).reload();
    }

    public void setBridge(Object bridge) {
        this.bridge = bridge;
    }

    @Override
    public void dispatchMessage(String type, String value) {
        super.dispatchMessage(type, value);
        List<String> list = getDataList();
        // Only message types listed in the entity's data list are forwarded.
        if (list != null && list.size() > 0 && list.contains(type) && getView() != null) {
            WebView webView = (WebView) getRootView();
            JSONObject json = new JSONObject();
            JSONObject messageJson;
            try {
                json.put("web_code", "10001");
                // The value must be a JSON object; it is sent as data next to a fixed web_code in
                // a call to QYLiveWeb, and invalid JSON is only logged.
                messageJson = new JSONObject(value);
                json.put("data", messageJson);
                webView.loadUrl("javascript:QYLiveWeb(" + json.toString() + ")");
                Logger.info("viewId:" + getViewId() + "  call WPWebView dispatchMessage() : javascript:QYLiveWeb(" + json.toString() + ")");
            } catch (JSONException e) {
                Logger.info("viewId:" + getViewId() + "json convert error when call WPWebView dispatchMessage()");
            }
        }
    }

    @Override
    public void setCookieParams(String authcookie, String type, String uname, String deviceId) {
        // The arguments are always stored, so a later load replays the latest values. Until a
        // host is known they are only stored; after that they are also written directly.
        this.authCookie = authcookie;
        this.userType = type;
        this.userName = uname;
        this.deviceId = deviceId;
        if (host == null) {
            return;
        }
        String cookieDomain = findCookieDomain(host);
        if (cookieDomain != null) {
            writeCookies(cookieDomain, authcookie, type, uname, deviceId);
        }
    }

    private void writeCookies(String cookieDomain, String authcookie, String type, String uname, String deviceId) {
        // Creating the sync manager first lets the getInstance call below work on older platform
        // versions.
        CookieSyncManager.createInstance(context);

        // A null auth value becomes empty and is written under two cookie names.
        authcookie = authcookie == null ? "" : authcookie;
        CookieManager.getInstance().setCookie(cookieDomain, "authcookie=" + authcookie);
        CookieManager.getInstance().setCookie(cookieDomain, "P00001=" + authcookie);
        uname = uname == null ? "" : uname;
        try {
            // The user name is URL-encoded as UTF-8; if encoding fails, it is written unencoded.
            uname = URLEncoder.encode(uname, "utf-8");
        } catch (UnsupportedEncodingException e) {}
        CookieManager.getInstance().setCookie(cookieDomain, "P00002=" + uname);
        type = type == null ? "" : type;
        CookieManager.getInstance().setCookie(cookieDomain, "P00003=" + type);
        // deviceId has no default, so a null is written as the text null.
        CookieManager.getInstance().setCookie(cookieDomain, "device_id=" + deviceId);
        // Lollipop and later persist cookies with flush; older versions use
        // CookieSyncManager.sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Only a JsBridge instance is destroyed and released; any other bridge object is kept.
        if (bridge instanceof JsBridge){
            ((JsBridge) bridge).destroy();
            bridge =  null;
        }
        // The WebView is wiped and destroyed, so this view must not be loaded or shown again.
        WebView webView = (WebView) getRootView();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(false);
        webView.clearFormData();
        webView.clearCache(true);
        webView.clearHistory();
        webView.removeAllViews();
        webView.destroy();
    }
}
