/*
 * Shared WebView setup: setupWebView applies settings, adds to the user agent, sets a per-process
 * data directory once on Android P+ in secondary processes, and pushes login or guest cookies once
 * per process through static flags. The cookie helpers write P00001–P00003, QC005 and dfp cookies
 * for the ".shop.example" domain through CookieManager. clearCookies removes all cookies but
 * writes back the ones not matched by isFilteredCookie. destroyWebView tears a WebView down, and
 * evaluateScript runs JavaScript and logs the result.
 */
package com.iqiyi.mall.rainbow.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.iqiyi.mall.common.base.MallBaseApplication;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.AppPrefs;
import com.iqiyi.mall.common.util.AppUtils;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.LogUtils;
import com.velreren.security.fp.util.FingerprintHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewHelper {
    /**
     * Process-wide flag, so only the first setupWebView call syncs cookies. It is set before
     * syncing, so a sync that fails is not tried again.
     */
    public static boolean cookieSynced = false;
    /**
     * Makes initWebViewDataDirectory run only on the first setupWebView call in a process.
     */
    public static boolean dataDirectoryInit = false;

    public static void setupWebView(Context context, WebView webView) {
        if (context == null || webView == null) {
            return;
        }

        try {
            // Wrapped so that a failure here does not stop the rest of the setup.
            webView.getSettings().setJavaScriptEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!dataDirectoryInit) {
            initWebViewDataDirectory();
            dataDirectoryInit = true;
        }

        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // for API>=21,Allow insecure passive content (images, media) on secure pages
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDatabaseEnabled(true);

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setTextZoom(100);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.requestFocus();
        webView.requestFocusFromTouch();
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // Remote debugging is turned on only on KitKat and later, and only when the app is built
        // with the debuggable flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // If reading the user agent throws, originUA stays null and the agent is left as it was;
        // otherwise the app token is appended.
        String originUA = null;
        try {
            originUA = webView.getSettings().getUserAgentString();
        } catch (Throwable e) {
        }
        if (originUA != null) {
            webView.getSettings().setUserAgentString(originUA + " FourtryApp/2.0.7");
        }

        if (!cookieSynced) {
            cookieSynced = true;
            // With no auth cookie the user is a guest: login cookies are cleared first and then
            // guest cookies are written. Otherwise the full user set is written.
            if (TextUtils.isEmpty(UserInfoGetter.getInstance().getUserAuthCookie())) {
                clearCookies(context);
                syncGuestCookies(context);
            } else {
                syncUserCookies(context);
            }
        }
    }

    public static void syncUserCookies(Context context) {
        String authCookie = UserInfoGetter.getInstance().getUserAuthCookie();
        String nickname = UserInfoGetter.getInstance().getUserId();
        String uname = UserInfoGetter.getInstance().getNickName();
        String loginValueP00002 = null;
        // P00002 holds URL-encoded JSON. For example, {"uid":"7","nickname":"A"} becomes
        // %7B%22uid%22%3A%227%22%2C%22nickname%22%3A%22A%22%7D.
        JSONObject p00002Json = new JSONObject();
        try {
            p00002Json.put("uid", nickname);
            p00002Json.put("nickname", uname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            loginValueP00002 = URLEncoder.encode(p00002Json.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The local named nickname holds getUserId(), so P00003 gets the user id. The device id is
        // used as QC005.
        setLoginCookies(context, authCookie, loginValueP00002, nickname, DeviceUtil.getDeviceID(), ".shop.example");
    }

    public static void syncGuestCookies(Context context) {
        // No auth value, so setLoginCookies writes only QC005 and, after the first launch, dfp.
        setLoginCookies(context, null, null, null, DeviceUtil.getDeviceID(), ".shop.example");
    }

    public static void destroyWebView(WebView mWebView) {
        if (mWebView != null) {
            try {
                // The view is detached from its parent before it is cleared and destroyed, so no
                // layout uses it after destroy(). Any exception is only printed.
                ViewGroup parent = (ViewGroup) mWebView.getParent();
                if (parent != null) {
                    parent.removeView(mWebView);
                }
                mWebView.removeAllViews();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mWebView.clearView();
                }
                mWebView.clearSslPreferences();
                mWebView.clearFormData();
                mWebView.clearHistory();
                mWebView.clearCache(true);
                mWebView.clearMatches();

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    mWebView.freeMemory();
                }

                mWebView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void clearCookies(Context context) {
        try {
            android.webkit.CookieSyncManager.createInstance(context);
            android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
            // The domain's cookies are saved, everything is wiped, and then writeCookies puts back
            // the saved ones that are not filtered. For "a=1; P00001=x; b=2", "a=1" and " b=2" are
            // restored and P00001 is dropped.
            String cookies = cookieManager.getCookie(".shop.example");
            cookieManager.removeAllCookie();
            writeCookies(cookieManager, ".shop.example", cookies);
            android.webkit.CookieSyncManager.getInstance().sync();
        } catch (Error | Exception e) {
            e.printStackTrace();
        }
    }

    protected static void writeCookies(android.webkit.CookieManager cookieManager,
                                       String domain, String cookies) {
        if (TextUtils.isEmpty(cookies))
            return;
        // Splitting on ";" keeps the leading space on each piece, and the pieces are passed to
        // setCookie as they are.
        String[] cks = cookies.split(";");
        if (cks == null || cks.length == 0)
            return;
        for (String ck : cks) {
            if (!(TextUtils.isEmpty(ck) || isFilteredCookie(ck))) {
                cookieManager.setCookie(domain, ck);
            }
        }
    }

    protected static boolean isFilteredCookie(String ck) {
        if (TextUtils.isEmpty(ck))
            return false;
        // This is a substring test on the whole "name=value" text, so "P0000" matches P00001
        // through P00003, and a match anywhere in a value also drops that cookie.
        return (ck.contains("P0000") || ck.contains("QC005")
                || ck.contains("imall"));
    }

    public static void setLoginCookies(Context context, String authcookieValue, String loginValueP00002, String nicknameValue,
                                       String qc005, String domain) {
        // Only NoClassDefFoundError is caught; any other error or exception goes back to the
        // caller.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                android.webkit.CookieSyncManager.createInstance(context);
            }
            android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
            // P00001–P00003 are written only when an auth value is present. A null
            // loginValueP00002 here would be written as the text "null".
            if (!TextUtils.isEmpty(authcookieValue)) {
                cookieManager.setCookie(domain, "P00001=" + authcookieValue);
                cookieManager.setCookie(domain, "P00002=" + loginValueP00002);
                cookieManager.setCookie(domain, "P00003=" + nicknameValue);
            }
            if (!TextUtils.isEmpty(qc005)) {
                cookieManager.setCookie(domain, "QC005=" + qc005);
            }
            // The key defaults to true, so dfp is written only after something has stored false
            // for KEY_FIRST_LAUNCH.
            boolean isFirstLaunch = AppPrefs.getInstance().getBoolean("KEY_FIRST_LAUNCH",true);
            if(!isFirstLaunch) {
                cookieManager.setCookie(domain, "dfp=" + FingerprintHelper.getDfp(MallBaseApplication.getInstance()));
            }
            // Before Lollipop, cookies are saved through CookieSyncManager.sync(); from Lollipop
            // on, CookieManager.flush() does it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                android.webkit.CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    public static void evaluateScript(WebView webView, String script) {
        if (webView == null) {
            return;
        }
        // The script's result arrives asynchronously as a JSON string and is only logged.
        webView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                LogUtils.d(s);
            }
        });
    }

    private static void initWebViewDataDirectory() {
        // On Android P+ a WebView data directory cannot be shared by several processes. So any
        // process other than "com.iqiyi.rainbow" gets the suffix "webview_" plus a random number
        // from 0 to 999.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !AppUtils.isMainProcess(AppUtils.applicationContext, "com.iqiyi.rainbow")) {
            try {
                WebView.setDataDirectorySuffix("webview_" + (int) (Math.random() * 1000));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
