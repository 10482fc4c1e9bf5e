/*
 * Handles navigation and page events for a web container. shouldOverrideUrl picks a branch by URL
 * scheme: it returns false to leave a link to the WebView and true when this class acted on it or
 * chose to drop it. Links with the iqiyi scheme go to handleIqiyiScheme, which picks an action by
 * keyword. Each page start records the URL, with a share parameter added, into static fields of
 * UrlParamUtils. Each page finish injects JavaScript that hands title, description, image and
 * share data to page bridge objects. Passport work goes through the module from ModuleManager as
 * PassportExBean requests.
 */
package com.iqiyi.webcontainer.commonwebview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.AppLog;
import app.webview.helper.PassportUtils;
import app.webview.helper.UrlParamUtils;
import app.webview.helper.WebviewBusinessUtil;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.webcontainer.interactive.WebViewListenerAdapter;
import com.iqiyi.webcontainer.webview.WebContainerView;
import com.velreren.baselib.net.NetworkUtil;
import com.velreren.baselib.utils.BaseUtils;
import com.velreren.baselib.utils.UrlCheckUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.velreren.basecore.exception.ExceptionReporter;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * A simple class for web container interactions
 */
@Deprecated
public class CustomWebViewClient extends WebViewListenerAdapter {

    /**
     * Filled on the first isBlockedUri call; holds last path segments whose links are given back
     * to the WebView untouched.
     */
    private Set<String> blockedPaths;


    /**
     * Overwrites the shared current-page state: the URL with share parameter, and empty title,
     * page id and source. It then pushes that URL onto urlStack when the stack exists, so every
     * page start adds one entry.
     */
    private void recordUrl(String url) {
        UrlParamUtils.currentUrl = appendShareParam(url);
        UrlParamUtils.currentTitle = "";
        UrlParamUtils.currentPageId = "";
        UrlParamUtils.currentSource = "";
        if (null != UrlParamUtils.urlStack) {
            UrlParamUtils.urlStack.push(UrlParamUtils.currentUrl);
        }
    }

    @Override
    public boolean shouldOverrideUrl(WebContainerView webContainerView, WebView view, String targetUrl) {
        if (webContainerView == null) {
            return false;
        }
        // Checked on the raw string before parsing, so any link with this prefix is left to the
        // WebView, even one with a blocked path.
        if (targetUrl.startsWith("iqiyi://mobile")) {
            return false;
        }
        Uri targetUri = Uri.parse(targetUrl);
        String scheme = targetUri.getScheme();
        // Runs before every scheme branch, so a blocked path is left to the WebView even under the
        // iqiyi or tel schemes.
        if (isBlockedUri(targetUri)) {
            return false;
        }
        // This must come before the general iqiyi-phone branch: a backToPlayer link closes the
        // host activity instead.
        if ("iqiyi-phone".equals(scheme) && targetUrl.contains("backToPlayer")) {
            finishActivity(webContainerView.hostActivity);
            return true;
        }
        if ("iqiyi".equals(scheme)) {
            return handleIqiyiScheme(webContainerView, view, targetUri);
        }
        // An iqiyi-phone link is reported as handled unless its lowercased form contains
        // external=1. In that case it falls through to the final return false.
        if (scheme.equals("iqiyi-phone") && !targetUri.toString().toLowerCase().contains("external=1")) {
            onPhoneUri(webContainerView, targetUri);
            return true;
        }
        if (scheme.equals("wtai")) {
            int index = targetUrl.indexOf(";");
            String number = targetUrl.substring(index + 1);
            dialPhone(webContainerView, Uri.parse("tel:" + number));
            return true;
        }
        if (scheme.equals("tel")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, targetUri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Resolving first avoids ActivityNotFoundException when no dialer exists. The link
            // counts as handled either way.
            if (intent.resolveActivity(webContainerView.hostActivity.getPackageManager()) != null) {
                webContainerView.hostActivity.startActivity(intent);
            } else {
                AppLog.verbose("CustomWebViewClientImp", "there is no activity to match the intent:", intent.toString());
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished(WebContainerView webContainerView, WebView view, String url) {
        // Meta data is requested after every finished load, so the page script answers once per
        // page.
        injectPageMeta(view);
    }

    private void onPhoneUri(WebContainerView webContainerView, Uri uri) {
        // No handling for iqiyi-phone links here.
    }

    /**
     * Does nothing when the user is not logged in. Otherwise it sends the cookie to the passport
     * module in a request built by PassportExBean.obtain.
     */
    private void sendAuthCookie(String authcookie) {
        if (!PassportUtils.isLogin()) {
            return;
        }
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        PassportExBean obtain = PassportExBean.obtain('\u0130');
        obtain.authcookie = authcookie;
        passportModule.sendDataToModule(obtain);
    }

    /**
     * 拨打系统电话
     */
    private void dialPhone(WebContainerView webContainerView, Uri uri) {
        AppLog.verbose("CustomWebViewClientImp", "tel uri:", uri.toString());
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        // FLAG_ACTIVITY_NEW_TASK lets it start as a new task.
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(webContainerView.hostActivity.getPackageManager()) != null) {
            webContainerView.hostActivity.startActivity(intent);
        } else {
            AppLog.verbose("CustomWebViewClientImp", "there is no activity to match the intent:", intent.toString());
        }
    }

    @Override
    public void onPageStartedWithIcon(WebContainerView webContainerView, WebView view, String url, Bitmap icon) {
        recordUrl(url);
    }

    private void injectPageMeta(WebView webView) {
        if (webView != null) {
            // Each script is wrapped in try/catch inside the page, so a missing bridge object,
            // element or global causes no script error. The four calls are sent one after another.
            webView.loadUrl("javascript:try{window.qiyi.getHtmlTitle(document.title);}catch(e){}");
            webView.loadUrl("javascript:try{window.qiyi.getHtmlDesc(document.getElementById('desc').content);}catch(e){}");
            webView.loadUrl("javascript:try{window.qiyi.getHtmlImg(document.getElementById('wx').src);}catch(e){}");
            webView.loadUrl("javascript:try{window.WebviewShare.getShareData(JSON.stringify({\"data\":data,\"share_android\":share_android.toString()}))}catch(e){}");
        }
    }

    /**
     * Handles links with the iqiyi scheme.
     */

    private boolean handleIqiyiScheme(WebContainerView webContainerView, WebView view, Uri uri) {
        AppLog.info("CustomWebViewClientImp", "doWebViewBtnAction");
        String act = uri.toString();
        if (BaseUtils.isEmpty(act)) return false;

        if (act.toLowerCase().indexOf("auth_login") > 0) {
            // When the current page is not a trusted domain, the link is consumed with no action.
            if (!WebviewBusinessUtil.isTrustedDomain(view.getUrl())) return true;
            String authcookie = uri.getQueryParameter("authcookie");
            sendAuthCookie(authcookie);
            String url = uri.getQueryParameter("url");
            // Only a non-empty target that passes UrlCheckUtils.check is loaded after the cookie
            // is sent.
            if (!BaseUtils.isEmpty(url) && UrlCheckUtils.check(url)) {
                view.loadUrl(url);
            }
            return true;

        } else if (act.toLowerCase().indexOf("login") > 0) {

            // A user who is already logged in leaves this chain and reaches return false, so the
            // WebView gets the link.
            if (!PassportUtils.isLogin()) {
                Uri defaultUri = Uri.parse("iqiyi-phone://com.velreren.video/res?pid=7");
                onPhoneUri(webContainerView, defaultUri);
                return true;
            }
        } else if (act.toLowerCase().indexOf("register") > 0) {

            Intent intent = new Intent();
            // The intent action ends with the host package name. The host activity is closed after
            // starting it.
            intent.setAction("com.iqiyi.intent.action.passport." + webContainerView.hostActivity.getPackageName());
            intent.putExtra("actionid", 4);
            intent.putExtra("registerid", 1);
            webContainerView.hostActivity.startActivity(intent);
            webContainerView.hostActivity.finish();
            return true;
        } else if (act.toLowerCase().indexOf("update") > 0 || act.toLowerCase().indexOf("refresh_userinfo") > 0) {

            launchPassportAfterLogin(webContainerView);
            return true;

        } else if (act.toLowerCase().indexOf("service") > 0) {
            dialPhone(webContainerView, Uri.parse("tel:4000000000"));
            return true;
        } else if (act.toLowerCase().indexOf("share") > 0) {
            // Share links are consumed with no action here.
            return true;
        } else if (act.toLowerCase().indexOf("installrecommend") > 0) {

            String chName = uri.getQueryParameter("ad_name");
            String url = uri.getQueryParameter("ad_link");
            // A missing or unparsable app_id becomes -1, which blocks the install step. An empty
            // ad_name is replaced by a single space.
            int notifyId = BaseUtils.toInt(uri.getQueryParameter("app_id"), -1);

            AppLog.info("CustomWebViewClientImp", "chName: ", chName);
            AppLog.info("CustomWebViewClientImp", "url: ", url);
            AppLog.info("CustomWebViewClientImp", "notifyId: ", notifyId);

            if (!BaseUtils.isEmpty(url) && notifyId != -1) {
                startInstallRecommend(webContainerView, BaseUtils.isEmpty(chName) ? " " : chName, url, notifyId);
            }
            return true;
        }
        return false;
    }


    /**
     * Sends the auth cookie to the passport module and opens the passport page on success.
     */
    private void launchPassportAfterLogin(final WebContainerView webContainerView) {
        // Only onSuccess is overridden. It opens the passport page and closes the host activity. A
        // failed start is reported to ExceptionReporter instead of being thrown.
        Callback<UserInfo.LoginResponse> cb = new Callback<UserInfo.LoginResponse>() {
            @Override
            public void onSuccess(UserInfo.LoginResponse data) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("com.iqiyi.intent.action.passport." + webContainerView.hostActivity.getPackageName());
                    webContainerView.hostActivity.startActivity(intent);
                    webContainerView.hostActivity.finish();
                } catch (ActivityNotFoundException e) {
                    ExceptionReporter.report(e);
                } catch (IllegalArgumentException e) {
                    ExceptionReporter.report(e);
                }
            }
        };
        // The cookie comes from the passport module itself, not from the link.
        sendPassportRequest(getAuthCookie(), cb);
    }

    private void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.finish();
    }

    public static void sendPassportRequest(@NonNull String authcookie, @Nullable Callback<UserInfo.LoginResponse> callback) {
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        PassportExBean mPassportRec = PassportExBean.obtain(200);
        mPassportRec.authcookie = authcookie;
        // With no callback, the request is sent one-way through the single-argument
        // sendDataToModule.
        if (callback == null) {
            passportModule.sendDataToModule(mPassportRec);
        } else {
            passportModule.sendDataToModule(mPassportRec, callback);
        }
    }

    public static String getAuthCookie() {
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        PassportExBean mPassportRec = PassportExBean.obtain(102);
        // Whatever the module returns is cast to String.
        return (String) passportModule.getDataFromModule(mPassportRec);
    }

    private void startInstallRecommend(WebContainerView webContainerView, String chName, String url, int notifyId) {
        // Shows a network-problem toast when NetworkUtil gives no network info for the host
        // activity.
        if (NetworkUtil.getNetworkInfo(webContainerView.hostActivity) != null) {
        } else {
            ToastUtils.show(webContainerView.hostActivity, "亲，网络有点问题，过会儿再试试吧");
        }
    }

    private String appendShareParam(String targetUri) {
        // Passes these parameter names with an empty replacement to UrlParamUtils.replaceUrlParams
        // before adding share.
        String s = UrlParamUtils.replaceUrlParams(targetUri, new String[]{
                "ua", "platform", "version", "md5", "ov"
        }, "");
        if (s.contains("?")) {
            if ((s.endsWith("?") || s.endsWith("&"))) {
                s += "share=iqiyi";
            } else {
                s += "&share=iqiyi";
            }
        } else {
            s += "?share=iqiyi";
        }
        return s;
    }

    private boolean isBlockedUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        if (blockedPaths == null) {
            blockedPaths = new HashSet<>();
            blockedPaths.add("ticket");
            blockedPaths.add("movieticketcoupon");
            blockedPaths.add("show");
            blockedPaths.add("reader");
            blockedPaths.add("mall");
            blockedPaths.add("game");
            blockedPaths.add("appstore");
            blockedPaths.add("ugc");
            blockedPaths.add("comic");
            blockedPaths.add("payment");
        }
        List<String> pathSegment = uri.getPathSegments();
        boolean f = pathSegment != null && pathSegment.size() == 2 && TextUtils.equals("register_business", pathSegment.get(0));
        final String lastSegment = uri.getLastPathSegment();
        if (blockedPaths.contains(lastSegment) || f) {
            return true;
        } else {
            return false;
        }
    }
}
