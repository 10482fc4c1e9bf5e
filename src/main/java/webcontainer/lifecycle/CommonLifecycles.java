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
    
    private boolean hasCookie(WebContainerView paramWebContainerView) {
        String cookieValue = getCookieValue(paramWebContainerView.hostActivity.getApplicationContext());
        return (!TextUtils.isEmpty(cookieValue) && !"0".equals(cookieValue));
    }
    
    private void saveUserAgent(WebContainerView paramWebContainerView) {
        if (paramWebContainerView == null || paramWebContainerView.hostActivity == null) return;
        
        String str1 = (paramWebContainerView.getWebview() != null) ?
                paramWebContainerView.getWebview().getSettings().getUserAgentString() : "";
                
                if (BaseUtils.isEmpty(str1)) return;
                
                // the provider key is removed before the UA is compared and stored
                String str2 = WebContainerManager.getInstance().getProviderKey();
                if ((!BaseUtils.isEmpty(str2)) && (str1.contains(str2))) {
                    str1 = str1.replace(str2, "");
                }
                if (!(BaseUtils.isEmpty(JsBridgeConfig.getAction()))) {
                    if (str1.equals(JsBridgeConfig.getAction())) {
                        AppLog.verbose("CommonLifecycles", "ua has already saved\uff1a " + str1);
                        return;
                    }
                }
                WebViewSpUtils.saveHistoryUa(paramWebContainerView.hostActivity, str1);
                JsBridgeConfig.setAction(str1);
    }
    
    public void loadUrl(WebContainerView paramWebContainerView, QYWebviewCore paramQYWebviewCore, String paramString) {
        WebViewConfigLogger.log(paramString);
        if ((paramWebContainerView == null) || (paramQYWebviewCore == null)) return;
        
        if (WebviewBusinessUtil.tryOpenInPlayer(paramWebContainerView, paramString)) {
            paramWebContainerView.hostActivity.finish();
            return;
        }
        if (paramString.contains("redirect_domain")) {
            String refererDomain = Uri.parse(paramString).getQueryParameter("redirect_domain");
            if (!BaseUtils.isEmpty(refererDomain)) {
                Map<String, String> headerMap = new HashMap();
                headerMap.put("Referer", refererDomain);
                paramQYWebviewCore.loadUrl(paramString, headerMap);
                AppLog.info("CommonLifecycles", "redirect_domain request\uff0cadd to header");
                return;
            }
        }
        
        String resolvedUrl = WebviewBusinessUtil.checkUrlBeforeLoad(paramWebContainerView, paramString);
        WebViewConfigLogger.log("after Filter", resolvedUrl);
        
        if (hasCookie(paramWebContainerView)) {
            syncCookies(paramWebContainerView, resolvedUrl);
            AppLog.info("CommonLifecycles", new Object[] { "syncCookie" });
        } else {
            AppLog.info("CommonLifecycles", new Object[] { "intercept url" });
        }
        
        AppLog.info("CommonLifecycles", new Object[] { "loadUrlOk = ", resolvedUrl });
        WebViewConfigLogger.log("last load url ", resolvedUrl);
        paramQYWebviewCore.loadUrl(resolvedUrl);
        saveUserAgent(paramWebContainerView);
    }
    
    public void onResume(WebContainerView paramWebContainerView) {
        if (paramWebContainerView == null || paramWebContainerView.getWebview() == null) return;
        
        paramWebContainerView.getWebview().resumeTimers();
        AppLog.info("CommonLifecycles", new Object[] { "resumeTimers" });
        paramWebContainerView.getWebview().onResume();
        
        AppLog.info("CommonLifecycles", new Object[] { "getCurrentUrl:" + paramWebContainerView.getURL() });
        AppLog.info("CommonLifecycles", new Object[] { "getWebview().getUrl():" + paramWebContainerView.getWebview().getUrl() });
        AppLog.info("CommonLifecycles",
                new Object[] { "QYWebViewCoreBridgerAgentCallbackImp.getInstance().getNextUrl():" + CommonWebViewManager.getInstance().getNextUrl() });
        
        if ((!BaseUtils.isEmpty(paramWebContainerView.getURL())) && (!BaseUtils.isEmpty(paramWebContainerView.getWebview().getUrl())) && (!BaseUtils.isEmpty(CommonWebViewManager.getInstance().getNextUrl()))) {
            Activity hostActivity = null;
            boolean passportResult = false;
            ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
            PassportExBean passportExBean = PassportExBean.obtain(100);
            if ((passportModule != null) && (passportExBean != null)) {
                passportResult = ((Boolean) passportModule.getDataFromModule(passportExBean)).booleanValue();
            }
            if ((passportResult)) {
                hostActivity = paramWebContainerView.hostActivity;
                if ((hostActivity != null) && (!(hostActivity instanceof QYWebContainer))) {
                    paramWebContainerView.getWebview().loadUrl(CommonWebViewManager.getInstance().getNextUrl());
                    AppLog.info("CommonLifecycles", new Object[] { "getWebview().getUrl():" + paramWebContainerView.getWebview().getUrl() });
                } else if (!paramWebContainerView.getURL().equals(paramWebContainerView.getWebview().getUrl())) {
                    paramWebContainerView.getWebview().loadUrl(paramWebContainerView.getURL());
                }
            }
            CommonWebViewManager.getInstance().clearNextUrl();
        }
        
        AppLog.info("CommonLifecycles", new Object[] { "onResume" });
    }
    
    public void onPause(WebContainerView paramWebContainerView) {
        if (paramWebContainerView == null || paramWebContainerView.getWebview() == null) return;
        
        paramWebContainerView.getWebview().onPause();
        
        AppLog.info("CommonLifecycles", new Object[] { "onPause" });
    }
    
    private void syncCookies(WebContainerView paramWebContainerView, String paramString) {
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(paramWebContainerView.hostActivity.getApplicationContext());
        }
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieValue = getCookieValue();
        cookieManager.setCookie(paramString, cookieValue);
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }
    
    public void onDestroy(WebContainerView paramWebContainerView, QYWebviewCore paramQYWebviewCore) {
        String str = (paramWebContainerView != null) ? paramWebContainerView.getCurrentPagerUrl() : null;
        
        WebviewBusinessUtil.syncPingbackData(str);

        if (WebContainerManager.getInstance().provider != null) {
            WebContainerManager.getInstance().provider.destroy();
        }
        
        if (paramWebContainerView == null) {
            return;
        }
        if (paramWebContainerView.getWebViewClient() != null) {
            paramWebContainerView.getWebViewClient().release();
        }
        if (paramWebContainerView.getWebChromeClient() != null) {
            paramWebContainerView.getWebChromeClient().release();
        }
        if (paramWebContainerView.getUiDelegate() != null) {
            paramWebContainerView.getUiDelegate().destroy();
        }
        if (WebContainerManager.getInstance().getUiDelegate() != null) {
            WebContainerManager.getInstance().getUiDelegate().destroy();
            WebContainerManager.getInstance().setUiDelegate(null);
        }
        
        if (paramQYWebviewCore != null) {
            try {
                paramQYWebviewCore.setVisibility(View.GONE);
                paramQYWebviewCore.clearHistory();
                paramQYWebviewCore.removeAllViews();
                paramWebContainerView.removeAllViews();
                paramQYWebviewCore.destroy();
                WebViewManager.getInstance().release();
            } catch (Throwable e) {
                ExceptionReporter.report(e);
                AppLog.info("CommonLifecycles", new Object[] { "onDestroy e = ", e.toString() });
            }
        }
        if (paramWebContainerView != null) {
            if (paramWebContainerView.callbackListener != null) {
                paramWebContainerView.callbackListener = null;
            }
            
            Object hostActivity = paramWebContainerView.hostActivity;
            if ((hostActivity != null) && ((hostActivity instanceof QYWebContainer)) && (!((Activity) hostActivity).isFinishing())) {
                paramWebContainerView.hostActivity.finish();
            }
        }
        
        WebContainerManager.getInstance().release();
        WebContainerManager.getInstance().setDestroyListener((CleanupListener) null);
        WebCorePanelManager.getInstance().clearPanel();
        AppLog.info("CommonLifecycles", new Object[] { "onDestroy " });
    }
    
    public void loadPage(WebContainerView paramWebContainerView, String paramString) {
        if (BaseUtils.isEmpty(paramString)) return;
        
        if (WebviewBusinessUtil.tryOpenInPlayer(paramWebContainerView, paramString)) {
            paramWebContainerView.hostActivity.finish();
            return;
        }
        if (paramWebContainerView.getWebview() != null) {
            if (hasCookie(paramWebContainerView)) {
                syncCookies(paramWebContainerView, paramString);
                AppLog.info("CommonLifecycles", new Object[] { "syncCookie" });
            } else {
                AppLog.info("CommonLifecycles", new Object[] { "intercept url" });
            }
            AppLog.info("CommonLifecycles", new Object[] { "loadUrl = ", paramString });
            paramWebContainerView.getWebview().loadUrl(paramString);
            saveUserAgent(paramWebContainerView);
            paramWebContainerView.setURL(paramString);
        } else {
            AppLog.info("CommonLifecycles", new Object[] { "webView is null" });
        }
    }
    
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
