/*
 * Drives a WebContainerView's page through loading and the host's resume, pause and destroy,
 * reading the provider, UI delegate and listeners from the WebContainerManager singleton. Both
 * load paths first let WebviewBusinessUtil.tryOpenInPlayer take the URL and finish the host if it
 * does. Otherwise they write the provider's auth cookie when a cookie exists, load the page and
 * then store the WebView's user agent. onResume may reload a pending next URL after a passport
 * check, and onDestroy tears down clients, delegates, the WebView and manager state in a fixed
 * order.
 */
package webcontainer.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import app.log.AppLog;
import app.webview.helper.WebViewSpUtils;
import app.webview.helper.WebviewBusinessUtil;
import app.jsbridge.core.JsBridgeConfig;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.webcontainer.commonwebview.CommonWebViewManager;
import com.iqiyi.webcontainer.conf.WebViewConfigLogger;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.view.WebCorePanelManager;
import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webcontainer.webview.WebContainerView;
import com.iqiyi.webcontainer.webview.WebViewManager;
import com.velreren.baselib.utils.BaseUtils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecore.exception.ExceptionReporter;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class CommonLifecycles {
    
    /**
     * True only when the provider's cookie value is non-empty and not the string "0". With no
     * provider the value is null, so cookie sync is skipped. Needs a non-null container and host.
     */
    private boolean hasCookie(WebContainerView containerView) {
        String cookieValue = getCookieValue(containerView.hostActivity.getApplicationContext());
        return (!TextUtils.isEmpty(cookieValue) && !"0".equals(cookieValue));
    }
    
    /**
     * Returns early on a null container or host, or an empty UA (also the case when no WebView
     * exists). It stores the key-stripped UA only when it differs from the one JsBridgeConfig
     * already holds.
     */
    private void saveUserAgent(WebContainerView containerView) {
        if (containerView == null || containerView.hostActivity == null) return;
        
        String userAgent = (containerView.getWebview() != null) ?
                containerView.getWebview().getSettings().getUserAgentString() : "";
                
                if (BaseUtils.isEmpty(userAgent)) return;
                
                // the provider key is removed before the UA is compared and stored
                String providerKey = WebContainerManager.getInstance().getProviderKey();
                // Every occurrence is removed: "Mozilla/5.0 K app" with key "K " becomes
                // "Mozilla/5.0 app".
                if ((!BaseUtils.isEmpty(providerKey)) && (userAgent.contains(providerKey))) {
                    userAgent = userAgent.replace(providerKey, "");
                }
                if (!(BaseUtils.isEmpty(JsBridgeConfig.getUserAgent()))) {
                    if (userAgent.equals(JsBridgeConfig.getUserAgent())) {
                        AppLog.verbose("CommonLifecycles", "ua has already saved\uff1a " + userAgent);
                        return;
                    }
                }
                // The history store is written before JsBridgeConfig, so the next call with the
                // same UA hits the early return above.
                WebViewSpUtils.saveHistoryUa(containerView.hostActivity, userAgent);
                JsBridgeConfig.setUserAgent(userAgent);
    }
    
    /**
     * url must be non-null, because contains is called on it once both views pass their null
     * check.
     */
    public void loadUrl(WebContainerView containerView, QYWebviewCore webviewCore, String url) {
        WebViewConfigLogger.log(url);
        if ((containerView == null) || (webviewCore == null)) return;
        
        if (WebviewBusinessUtil.tryOpenInPlayer(containerView, url)) {
            containerView.hostActivity.finish();
            return;
        }
        // A non-empty redirect_domain value d is sent as header Referer: d. This path returns
        // before the URL check, cookie sync and UA saving.
        if (url.contains("redirect_domain")) {
            String refererDomain = Uri.parse(url).getQueryParameter("redirect_domain");
            if (!BaseUtils.isEmpty(refererDomain)) {
                Map<String, String> headerMap = new HashMap();
                headerMap.put("Referer", refererDomain);
                webviewCore.loadUrl(url, headerMap);
                AppLog.info("CommonLifecycles", "redirect_domain request\uff0cadd to header");
                return;
            }
        }
        
        // Cookie sync and loading below use the URL returned by this check, not the original.
        String resolvedUrl = WebviewBusinessUtil.checkUrlBeforeLoad(containerView, url);
        WebViewConfigLogger.log("after Filter", resolvedUrl);
        
        if (hasCookie(containerView)) {
            syncCookies(containerView, resolvedUrl);
            AppLog.info("CommonLifecycles", new Object[] { "syncCookie" });
        } else {
            AppLog.info("CommonLifecycles", new Object[] { "intercept url" });
        }
        
        AppLog.info("CommonLifecycles", new Object[] { "loadUrlOk = ", resolvedUrl });
        WebViewConfigLogger.log("last load url ", resolvedUrl);
        webviewCore.loadUrl(resolvedUrl);
        // The UA is read after loading starts, and saveUserAgent skips an unchanged one.
        saveUserAgent(containerView);
    }
    
    /**
     * Resumes WebView timers and the WebView. Only when the container URL, the WebView URL and the
     * CommonWebViewManager next URL are all non-empty does it consult the passport module.
     */
    public void onResume(WebContainerView containerView) {
        if (containerView == null || containerView.getWebview() == null) return;
        
        containerView.getWebview().resumeTimers();
        AppLog.info("CommonLifecycles", new Object[] { "resumeTimers" });
        containerView.getWebview().onResume();
        
        AppLog.info("CommonLifecycles", new Object[] { "getCurrentUrl:" + containerView.getURL() });
        AppLog.info("CommonLifecycles", new Object[] { "getWebview().getUrl():" + containerView.getWebview().getUrl() });
        AppLog.info("CommonLifecycles",
                new Object[] { "QYWebViewCoreBridgerAgentCallbackImp.getInstance().getNextUrl():" + CommonWebViewManager.getInstance().getNextUrl() });
        
        // The next URL is cleared after this block whatever the module answers, so it is acted on
        // at most once.
        if ((!BaseUtils.isEmpty(containerView.getURL())) && (!BaseUtils.isEmpty(containerView.getWebview().getUrl())) && (!BaseUtils.isEmpty(CommonWebViewManager.getInstance().getNextUrl()))) {
            Activity hostActivity = null;
            boolean passportResult = false;
            ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
            PassportExBean passportExBean = PassportExBean.obtain(100);
            if ((passportModule != null) && (passportExBean != null)) {
                // The result stays false when the module or bean is missing, and then no reload
                // happens.
                passportResult = ((Boolean) passportModule.getDataFromModule(passportExBean)).booleanValue();
            }
            if ((passportResult)) {
                hostActivity = containerView.hostActivity;
                // A non-null host that is not a QYWebContainer loads the next URL. A
                // QYWebContainer host or a null host instead reloads the container URL, and only
                // if it differs from the WebView's current URL.
                if ((hostActivity != null) && (!(hostActivity instanceof QYWebContainer))) {
                    containerView.getWebview().loadUrl(CommonWebViewManager.getInstance().getNextUrl());
                    AppLog.info("CommonLifecycles", new Object[] { "getWebview().getUrl():" + containerView.getWebview().getUrl() });
                } else if (!containerView.getURL().equals(containerView.getWebview().getUrl())) {
                    containerView.getWebview().loadUrl(containerView.getURL());
                }
            }
            CommonWebViewManager.getInstance().clearNextUrl();
        }
        
        AppLog.info("CommonLifecycles", new Object[] { "onResume" });
    }
    
    /**
     * Pauses the WebView but, unlike onResume, does not touch its timers.
     */
    public void onPause(WebContainerView containerView) {
        if (containerView == null || containerView.getWebview() == null) return;
        
        containerView.getWebview().onPause();
        
        AppLog.info("CommonLifecycles", new Object[] { "onPause" });
    }
    
    /**
     * Writes the provider's auth cookie, not the value hasCookie tested, for url. Below Lollipop,
     * CookieSyncManager must exist before CookieManager is used, and sync persists the cookie;
     * from Lollipop on, flush does this.
     */
    private void syncCookies(WebContainerView containerView, String url) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(containerView.hostActivity.getApplicationContext());
        }
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieValue = getCookieValue();
        cookieManager.setCookie(url, cookieValue);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }
    
    /**
     * Pingback sync and provider destroy run even with a null container, which then returns before
     * manager cleanup. The provider is destroyed but left set in the manager.
     */
    public void onDestroy(WebContainerView containerView, QYWebviewCore webviewCore) {
        String str = (containerView != null) ? containerView.getCurrentPagerUrl() : null;
        
        WebviewBusinessUtil.syncPingbackData(str);

        if (WebContainerManager.getInstance().provider != null) {
            WebContainerManager.getInstance().provider.destroy();
        }
        
        if (containerView == null) {
            return;
        }
        if (containerView.getWebViewClient() != null) {
            containerView.getWebViewClient().release();
        }
        if (containerView.getWebChromeClient() != null) {
            containerView.getWebChromeClient().release();
        }
        if (containerView.getUiDelegate() != null) {
            containerView.getUiDelegate().destroy();
        }
        // Clearing the global delegate makes WebViewResolver fall back to the provider afterward.
        if (WebContainerManager.getInstance().getUiDelegate() != null) {
            WebContainerManager.getInstance().getUiDelegate().destroy();
            WebContainerManager.getInstance().setUiDelegate(null);
        }
        
        // The WebView is hidden and detached from the container before destroy(). Any Throwable is
        // reported so the cleanup below still runs.
        if (webviewCore != null) {
            try {
                webviewCore.setVisibility(View.GONE);
                webviewCore.clearHistory();
                webviewCore.removeAllViews();
                containerView.removeAllViews();
                webviewCore.destroy();
                WebViewManager.getInstance().release();
            } catch (Throwable e) {
                ExceptionReporter.report(e);
                AppLog.info("CommonLifecycles", new Object[] { "onDestroy e = ", e.toString() });
            }
        }
        if (containerView != null) {
            if (containerView.callbackListener != null) {
                containerView.callbackListener = null;
            }
            
            Object hostActivity = containerView.hostActivity;
            // Only a QYWebContainer host that is not already finishing is finished; other hosts
            // stay open.
            if ((hostActivity != null) && ((hostActivity instanceof QYWebContainer)) && (!((Activity) hostActivity).isFinishing())) {
                containerView.hostActivity.finish();
            }
        }
        
        WebContainerManager.getInstance().release();
        WebContainerManager.getInstance().setDestroyListener((CleanupListener) null);
        WebCorePanelManager.getInstance().clearPanel();
        AppLog.info("CommonLifecycles", new Object[] { "onDestroy " });
    }
    
    /**
     * Like loadUrl but without the URL check or the Referer path, and it records url as the
     * container URL after loading. An empty url does nothing, and a missing WebView only logs.
     */
    public void loadPage(WebContainerView containerView, String url) {
        if (BaseUtils.isEmpty(url)) return;
        
        if (WebviewBusinessUtil.tryOpenInPlayer(containerView, url)) {
            containerView.hostActivity.finish();
            return;
        }
        if (containerView.getWebview() != null) {
            if (hasCookie(containerView)) {
                syncCookies(containerView, url);
                AppLog.info("CommonLifecycles", new Object[] { "syncCookie" });
            } else {
                AppLog.info("CommonLifecycles", new Object[] { "intercept url" });
            }
            AppLog.info("CommonLifecycles", new Object[] { "loadUrl = ", url });
            containerView.getWebview().loadUrl(url);
            saveUserAgent(containerView);
            containerView.setURL(url);
        } else {
            AppLog.info("CommonLifecycles", new Object[] { "webView is null" });
        }
    }
    
    /**
     * Both overloads return null when no provider is set. This one feeds hasCookie; the one below
     * supplies the cookie that syncCookies writes.
     */
    private String getCookieValue(Context context) {
        String value = null;
        if (WebContainerManager.getInstance().provider != null) {
            value = WebContainerManager.getInstance().provider.getCookieValue(context);
        }
        return value;
    }
    
    private String getCookieValue() {
        String value = null;
        if (WebContainerManager.getInstance().provider != null) {
            value = WebContainerManager.getInstance().provider.getAuthCookie();
        }
        return value;
    }
}
