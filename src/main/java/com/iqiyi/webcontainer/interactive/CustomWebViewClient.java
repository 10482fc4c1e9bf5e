/*
 * Handles the page lifecycle, resource loading and navigation callbacks of a WebView that lives
 * inside a WebContainerView panel. Resource requests go through a chain: an optional listener,
 * then local offline files looked up in two URL-to-path maps when the remote offline switch is on,
 * then a JS SDK interceptor, and finally a refetch of trusted-domain jpg/png images with a
 * capability query parameter. Navigation requests are filtered by scheme. Non-http URLs may be
 * dropped, handed to an ad handler, confirmed through a dialog, or launched as VIEW intents, while
 * http URLs may get a Referer header or an IP in place of their host. Statistics such as
 * redirects, cache hits, HTTP errors and retries are written into the PageRecord that
 * WebContainerManager returns for a URL. The offline maps stay empty until loadResourceMaps runs,
 * so offline interception finds nothing before that call.
 */
package com.iqiyi.webcontainer.interactive;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import app.webview.helper.WebviewBusinessUtil;
import app.webview.offline.PwaBridge;
import app.jsbridge.core.JsBridgeConfig;
import app.log.AppLog;
import app.reminder.event.PageRecord;
import webcontainer.lifecycle.WebContainerManager;
import webview.ad.business.AdNavigationHandler;

import com.iqiyi.webcontainer.conf.WebViewConfigLogger;
import com.iqiyi.webcontainer.webview.QYWebViewClient;
import com.iqiyi.webcontainer.webview.WebContainerView;
import com.iqiyi.webcontainer.webview.WebViewManager;
import com.iqiyi.webview.event.navigation.FinishWebViewEvent;
import com.iqiyi.webview.event.navigation.StartExternalAppEvent;
import com.velreren.baselib.utils.BaseUtils;
import com.velreren.baselib.utils.UrlCheckUtils;
import com.velreren.tracker.WebPageTracker;
import org.velreren.basecore.widget.commonwebview.dns.HttpDnsHelper;
import org.velreren.basecore.widget.commonwebview.config.FusionSwitchHelper;
import org.velreren.basecore.widget.commonwebview.offline.OfflineResMap;
import org.velreren.basecore.widget.commonwebview.offline.SingleWebResMap;
import org.velreren.basecore.widget.commonwebview.util.WebViewUtils;
import org.velreren.basecore.widget.dialog.BaseDialog;
import org.velreren.basecore.widget.dialog.TwoButtonDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.velreren.context.QyContext;
import org.velreren.webview.R;

/**
 * WebView client bound to one panel whose state it reads and changes: host activity, retry and
 * download-click flags, scheme list and configuration. The listener is optional, and every
 * callback checks it for null before forwarding to it.
 */
public class CustomWebViewClient extends QYWebViewClient {
    private static String TAG = "CustomWebViewClient";
    private WebContainerView corePanel;
    private String pageKey = "";
    /**
     * Built-in schemes plus the remote wake whitelist, filled once by initSchemes. The same set
     * object is passed to JsBridgeConfig and to AdNavigationHandler.
     */
    private Set<String> allowedSchemes = new HashSet();
    /**
     * Schemes that handleCustomScheme treats as in-WebView loads. Any other scheme is turned into
     * an external VIEW intent.
     */
    private List<String> internalSchemes = new ArrayList();
    /**
     * Keys are Uri.encode'd URL strings and values are local file paths. loadResourceMaps swaps in
     * a whole new map rather than merging into this one.
     */
    private HashMap<String, String> resourceMap = new HashMap<>();
    /**
     * Consulted before resourceMap. When it has an entry for a URL, resourceMap is not checked for
     * that URL, even if the special file is missing.
     */
    private HashMap<String, String> specialResourceMap = new HashMap<>();
    private PwaBridge loader;

    private WebViewListenerAdapter listener;
    /**
     * Number of resources served from local files, increased by markResourceIntercepted and
     * written to PageRecord.hitNumber on page finish. It is set to zero only in initSchemes, so it
     * is a running total for this client.
     */
    private int resourceCount;

    /**
     * Static, so it applies to every instance. While it is false, each SSL error is cancelled
     * without showing a dialog.
     */
    public static boolean showSslDialog = false;

    public CustomWebViewClient(WebContainerView corePanel) {
        super(corePanel.getWebview());
        this.resourceMap = new HashMap<String, String>();
        this.corePanel = corePanel;
        // Must run in the constructor so that the scheme set exists, and has been published to
        // JsBridgeConfig, before any navigation callback arrives.
        initSchemes();
    }

    /**
     * Splits the remote wake whitelist on commas without trimming, so "abc,def" gives
     * ["abc","def"] and "abc, def" gives ["abc"," def"]. A null or empty setting gives an empty
     * array.
     */
    private String[] loadConfigSchemes() {
        String wakeList = FusionSwitchHelper.getWakeWhiteList();
        if (BaseUtils.isEmpty(wakeList)) {
            return new String[0];
        }
        return wakeList.split(",");
    }

    private void initSchemes() {
        this.allowedSchemes.add("http");
        this.allowedSchemes.add("https");
        this.allowedSchemes.add("about");
        this.allowedSchemes.add("javascript");
        this.allowedSchemes.add("iqiyi");
        this.allowedSchemes.add("wtai");
        this.allowedSchemes.add("tel");
        this.allowedSchemes.add("iqiyi-phone");
        this.allowedSchemes.add("video");
        this.allowedSchemes.add("qiyimobile");
        this.allowedSchemes.add("qiyinb");
        this.allowedSchemes.add("pps_upload");
        this.allowedSchemes.add("pps_scanfile_pad");
        this.allowedSchemes.add("ppsplay");
        this.allowedSchemes.add("qiyiplug");
        this.allowedSchemes.add("rtsp");
        this.allowedSchemes.add("mms");
        this.allowedSchemes.add("content");
        this.allowedSchemes.add("file");
        this.allowedSchemes.add("ftp");
        this.allowedSchemes.add("tencent206978");
        this.allowedSchemes.add("intent");
        this.allowedSchemes.add("ctrip");
        this.allowedSchemes.add("weixin");
        this.allowedSchemes.add("iqiyipps");
        // Config entries are added after the built-ins. Because this is a set, a config entry that
        // repeats a built-in scheme has no effect.
        String[] schemes = loadConfigSchemes();
        if (schemes.length > 0) {
            this.allowedSchemes.addAll(Arrays.asList(schemes));
        }

        // Publishes the merged set. Any later change to allowedSchemes is visible through
        // JsBridgeConfig, because the same object is shared.
        JsBridgeConfig.setKeys(allowedSchemes);

        this.internalSchemes.add("http");
        this.internalSchemes.add("https");
        this.internalSchemes.add("about");
        this.internalSchemes.add("javascript");
        this.resourceCount = 0;
    }

    /**
     * Substring match, so a URL containing the marker anywhere, not just at the start, counts as
     * an ad-close URL. Null or empty input returns false.
     */
    private boolean isAdCloseUrl(String url) {
        if (BaseUtils.isEmpty(url)) {
            return false;
        }
        return BaseUtils.contains(url, "iqiyi://adclose");
    }

    /**
     * Loads the offline maps only when a provider exists and its offline switch equals exactly 1.
     * Otherwise both fields keep their previous contents, which are empty maps if this method has
     * never loaded them.
     */
    public void loadResourceMaps() {
        if (WebContainerManager.getInstance().provider != null &&
                WebContainerManager.getInstance().provider.getOfflineSwitch(QyContext.getAppContext()) == 1) {
            resourceMap = OfflineResMap.getInstance().getResMap();
            specialResourceMap = SingleWebResMap.getInstance().getResMap();
        }
    }

    public void onLoadResource(WebView webview, String url) {
        if (listener != null)
            listener.onLoadResource(webview, url);
    }

    /**
     * Runs in this order: stop the page timer, inject the JS error and timing collector, notify
     * the listener, store the cumulative hit count in the page's PageRecord, then call super.
     */
    public void onPageFinished(WebView webview, String url) {
        WebPageTracker.onPageFinished(webview, pageKey);
        AppLog.warn(TAG, "onFinish, url=", url);
        if (webview == null) {
            AppLog.warn(TAG, "webView == null");
            return;
        }
        if (corePanel != null) {
            try {
                // The injected script installs window.onerror to forward errors to
                // window.qyJsCollector and reports the navigation timing and resource entries.
                // Each call is wrapped in try/catch so the page does not throw when the collector
                // object is absent.
                webview.loadUrl("javascript:" +
                        "window.onerror = function(msg,script,line,col,error){" +
                        "try{window.qyJsCollector.jserror(msg,script,line,col,error.stack);}" +
                        "catch(e){}};" +
                        "try{window.qyJsCollector." +
                        "jstiming(window.location.href,JSON.stringify(window.performance.timing));}" +
                        "catch(e){}" +
                        "try{window.qyJsCollector." +
                        "resourceTiming(window.location.href,JSON.stringify(window.performance.getEntries()));}" +
                        "catch(e){}");
            } catch (Throwable e) {
                AppLog.debug(TAG, "fail to add js collector. Ignore it.");
            }
        } else {
            AppLog.verbose(TAG, "ad activity, don't add js exception collector");
        }

        if (listener != null)
            listener.onPageFinished(corePanel, webview, url);

        //webcontain resource analytics on finish
        if (WebContainerManager.getInstance().getOrCreateConcurrentEntry(url) != null) {
            WebContainerManager.getInstance().getOrCreateConcurrentEntry(url).hitNumber = resourceCount;
        }
        super.onPageFinished(webview, url);
    }

    /**
     * Resets the panel's empty-state layout and share items before notifying the listener. It then
     * starts page tracking, and injects PwaBridge.checkScript after super has handled the start.
     */
    public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
        SimpleDateFormat s = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss:SSS", Locale.CHINA);
        String format = s.format(new Date());
        AppLog.warn(TAG, "OnPageStart ", format, url);
        UrlCheckUtils.check(url);
        if (corePanel != null) {
            corePanel.setEmptyLayout(false);
            corePanel.clearShareItem();
        }
        if (listener != null) {
            listener.onPageStartedWithIcon(corePanel, webview, url, bitmap);
        }

        WebPageTracker.onPageStarted(webview, pageKey);
        super.onPageStarted(webview, url, bitmap);
        webview.loadUrl(PwaBridge.checkScript);
    }

    /**
     * API 23+ variant. Only main-frame failures are passed to the four-argument overload, so a
     * failing subresource is logged but never triggers the retry or empty-page logic.
     */
    @TargetApi(23)
    public void onReceivedError(WebView webView, WebResourceRequest request
            , WebResourceError error) {
        AppLog.verbose(TAG, "onReceivedError in api 23 : error code = ", " = ",
                error.getErrorCode(), "error des =", error.getDescription().toString());
        if (request.isForMainFrame()) {
            onReceivedError(webView, error.getErrorCode(),
                    error.getDescription().toString(),
                    request.getUrl().toString());
        }
    }

    /**
     * Stores the status code as a string, for example 404 becomes "404". This happens only when
     * the failing request URL equals the panel's URL exactly, so HTTP errors on subresources are
     * not recorded.
     */
    @TargetApi(23)
    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse response) {
        super.onReceivedHttpError(webView, request, response);
        int code = response.getStatusCode();
        AppLog.verbose(TAG, "receice HttpError = " + code);
        if (corePanel != null && corePanel.getURL().equals(request.getUrl().toString())) {
            String pageUrl = corePanel.getCurrentPagerUrl();
            if (WebContainerManager.getInstance().getOrCreateConcurrentEntry(pageUrl) != null) {
                WebContainerManager.getInstance()
                        .getOrCreateConcurrentEntry(pageUrl).httpError = code + "";
                AppLog.debug(TAG, "current page url receice HttpError = " + code);
            }
        }
    }

    /**
     * Prompts only when the static flag is set and the host activity is alive and not finishing.
     * Each exit path (cancel button, confirm button, back key) resolves the handler once and
     * dismisses the dialog, and every other case cancels immediately.
     */
    public void onReceivedSslError(final WebView webView, final SslErrorHandler handler, SslError error) {
        AppLog.debug(TAG, "onReceivedSslError : error code = ", error.toString());
        if (showSslDialog && corePanel != null && corePanel.hostActivity != null && !corePanel.hostActivity.isFinishing()) {
            final Dialog sslDialog = new Dialog(corePanel.hostActivity, R.style.customdialog);
            View layout = LayoutInflater.from(corePanel.hostActivity).inflate(R.layout.webview_dialog, null);
            sslDialog.setContentView(layout);
            sslDialog.show();
            layout.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    handler.cancel();
                    sslDialog.dismiss();
                }
            });
            layout.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    handler.proceed();
                    sslDialog.dismiss();
                }
            });
            // Acts only on ACTION_UP, so one back press cancels once. Other keys return false and
            // keep their default handling.
            sslDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP))
                    {
                        handler.cancel();
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        } else {
            handler.cancel();
        }
    }

    /**
     * API 21+ interception chain: listener, then offline files, then the JS SDK, then the image
     * capability refetch, then super. Each later step runs only if no earlier step produced a
     * response.
     */
    @TargetApi(21)
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        WebResourceResponse replacedResponse = null;
        if (listener != null) {
            replacedResponse = listener.shouldInterceptRequest(webView, request);
        }
    
        // Offline files are tried only when the listener returned nothing and the provider's
        // offline switch equals 1.
        if (replacedResponse == null) {
            if (WebContainerManager.getInstance().provider != null &&
                    WebContainerManager.getInstance().provider.getOfflineSwitch(QyContext.getAppContext()) == 1) {
                replacedResponse = buildLocalResponse(request.getUrl());
            }
        }

        if (replacedResponse == null) {
            // verify whether to use jssdk to process interception
            replacedResponse = WebviewBusinessUtil.interceptJsSdk(corePanel, request.getUrl().toString());
        }

        // A response is used only if its data stream is non-null. A response from
        // buildLocalResponse whose FileInputStream failed to open is discarded here and falls
        // through to the image branch.
        if (replacedResponse != null && replacedResponse.getData() != null) {
            AppLog.warn(TAG, "replaceResourceWithLocalInputStream" + request.getUrl().toString());
            return replacedResponse;
        } else if (WebContainerManager.getInstance().provider != null &&
                WebContainerManager.getInstance().provider.getImageCapSwitch(corePanel.hostActivity) != 0) {
            Uri uri = request.getUrl();
            String lastPart = uri.getLastPathSegment();
            String host = uri.getHost();
            if (!BaseUtils.isEmpty(lastPart) && !BaseUtils.isEmpty(host)) {
                if (WebviewBusinessUtil.isTrustedDomain(uri.toString())) {
                    if (lastPart.endsWith(".jpg") && uri.toString().endsWith(".jpg")) {
                        // start to intercept jpg
                        InputStream capStream = openCapListStream(request, "jpg");
                        if (capStream != null) {
                            WebResourceResponse rReplaceResourceWithLocalInputStream = new WebResourceResponse("image/jpeg", "utf-8", capStream);
                            // These CORS headers let scripts from another origin read the image
                            // bytes, for example to draw them on a canvas.
                            HashMap headerResponseMap = new HashMap();
                            headerResponseMap.put("Access-Control-Allow-Origin", "*");
                            headerResponseMap.put("access-control-allow-headers", "*");
                            headerResponseMap.put("access-control-expose-headers", "Content-Length");
                            rReplaceResourceWithLocalInputStream.setResponseHeaders(headerResponseMap);
                            return rReplaceResourceWithLocalInputStream;
                        }

                    } else if (lastPart.endsWith(".png") && uri.toString().endsWith(".png")) {
                        AppLog.info(TAG, uri.toString());
                        InputStream capStream = openCapListStream(request, "png");
                        if (capStream != null) {
                            // 用网络请求的流来做  WebResourceResponse;
                            WebResourceResponse rReplaceResourceWithLocalInputStream = new WebResourceResponse("image/png", "utf-8", capStream);
                            HashMap headerResponseMap = new HashMap();
                            headerResponseMap.put("Access-Control-Allow-Origin", "*");
                            headerResponseMap.put("access-control-allow-headers", "*");
                            headerResponseMap.put("access-control-expose-headers", "Content-Length");
                            rReplaceResourceWithLocalInputStream.setResponseHeaders(headerResponseMap);
                            return rReplaceResourceWithLocalInputStream;
                        }
                    }
                }
            }
        }
        return super.shouldInterceptRequest(webView, request);
    }

    /**
     * A true return stops the WebView from loading the URL. The checks run in a fixed order, and
     * the first one that consumes the URL wins, so moving a check changes which handler sees which
     * URLs.
     */
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        AppLog.info(TAG, "shouldOverrideUrlLoading: ", url);

        //webcontain statistics add page shouldOverrideUrlLoading
        String currentPageUrl = "";
        if (corePanel != null) {
            currentPageUrl = corePanel.getCurrentPagerUrl();
        }
        if (WebContainerManager.getInstance().getOrCreateConcurrentEntry(currentPageUrl) != null) {
            // Each redirect adds at most 100 characters plus a comma. A 150-character URL adds its
            // first 100 characters followed by ",".
            String cutUrl = url.length() > 100 ? url.substring(0, 100) : url;
            WebContainerManager.getInstance().getOrCreateConcurrentEntry(currentPageUrl).redirectUrls += cutUrl + ",";
        }

        WebViewConfigLogger.recordUrl(url);
        // Ad-close URLs skip all scheme filtering and go straight to the superclass.
        if (isAdCloseUrl(url)) {
            return super.shouldOverrideUrlLoading(webview, url);
        }

        // With blockCustomScheme set, every non-http URL is consumed without any further action.
        if (corePanel != null && corePanel.getWebViewConfiguration().blockCustomScheme) {
            if (isNonHttpScheme(url)) {
                return true;
            }
        }

        if (corePanel != null) {
            // When the WebView is already at this URL, the redirect is handled by
            // WebviewBusinessUtil and the load is consumed.
            boolean isAtUrl = WebviewBusinessUtil.isWebviewAtUrl(corePanel, url);
            if (isAtUrl) {
                WebviewBusinessUtil.handleRedirect(corePanel);
                return true;
            }
        }

        final Uri uri = Uri.parse(url);
        if (isNonHttpScheme(url)) {
            // The ad handler receives the allowed scheme set and a fallback that runs
            // handleCustomScheme. If it reports the URL as consumed, no later check runs.
            boolean consumed = AdNavigationHandler.shouldOverrideUrl(corePanel, url, uri, allowedSchemes, new Runnable() {
                @Override
                public void run() {
                    handleCustomScheme(url, webview, uri);
                }
            });
            if (consumed) {
                return true;
            }
        }

        String packageName = "";
        if (corePanel != null && corePanel.hostActivity != null) {
            packageName = corePanel.hostActivity.getPackageName();
        }

        // True for a fixed list of package names, and also when the package name is empty because
        // the panel or its activity is missing.
        boolean isInMainProcess = packageName.equals("com.velreren.video")
                || packageName.equals("tv.pps.mobile")
                || packageName.equals("com.velreren.video.lite")
                || packageName.equals("com.iqiyi.paopao")
                || packageName.equals("");
        if (isNonHttpScheme(url)) {
            // For those packages, a non-http URL is silently consumed when the panel URL matches
            // the host list read by isInWhitelist and does not match the one read by
            // isInBlacklist.
            if (isInMainProcess && isInWhitelist(corePanel.getURL()) && !isInBlacklist(corePanel.getURL())) {
                return true;
            }
            // A scheme blocked by the global URL filter is consumed, so nothing is launched for
            // it.
            if (WebContainerManager.getInstance().getUrlFilter() != null
                    && WebContainerManager.getInstance().getUrlFilter().isBlocked(uri.getScheme())) {
                if (isNonHttpScheme(url)) {
                    return true;
                }
            }
        }

        if (url.contains("redirect_domain")) {
            Uri uri1 = Uri.parse(url);
            String redirectDomain = uri1.getQueryParameter("redirect_domain");
            if (!BaseUtils.isEmpty(redirectDomain)) {
                Map extraHeaders = new HashMap();
                extraHeaders.put("Referer", redirectDomain);
                webview.loadUrl(url, extraHeaders);
                AppLog.info(TAG, "redirect_domain add request head");
                return true;
            }
        }

        // In the listed packages every scheme, including http, goes through handleCustomScheme,
        // which can open the player, defer to the listener, or swap the host for a resolved IP.
        if (isInMainProcess) {
            boolean consumed = handleCustomScheme(url, webview, uri);
            if (consumed) {
                return true;
            }
        }

        // Outside those packages, non-http URLs always leave the WebView through a browsable
        // intent and are consumed.
        if (!isInMainProcess && isNonHttpScheme(url)) {
            launchBrowsableIntent(uri);
            return true;
        }

        return super.shouldOverrideUrlLoading(webview, url);
    }

    /**
     * Reads the comma-separated list from getVideoUrlHostBlackList and returns true when the URL
     * contains any entry as a substring. An empty middle entry, as in "a,,b", matches every URL,
     * because every string contains "".
     */
    private boolean isInWhitelist(String url) {
        boolean _result = false;
        if (corePanel == null || corePanel.hostActivity == null) {
            return _result;
        }
        String st = null;
        try {
            st = FusionSwitchHelper.getVideoUrlHostBlackList();
        } catch (ActivityNotFoundException e) {
            AppLog.logException(TAG, e);
        }
        if (BaseUtils.isEmpty(url) || BaseUtils.isEmpty(st)) {
            return _result;
        }

        String[] sts = st.split(",");
        for (String s : sts) {
            if (url.contains(s)) {
                _result = true;
                break;
            }
        }
        return _result;
    }

    /**
     * Marks the current page as served from cache and counts the hit, but only when a PageRecord
     * exists for the current page URL.
     */
    private void markResourceIntercepted() {
        if (corePanel == null) return;
        String currentPageUrl = corePanel.getCurrentPagerUrl();
        PageRecord pageRecord =
                WebContainerManager.getInstance().getOrCreateConcurrentEntry(currentPageUrl);
        if (pageRecord != null) {
            pageRecord.hitCache = 1;
            resourceCount++;
        }
    }

    public void setListener(WebViewListenerAdapter listener) {
        this.listener = listener;
    }

    /**
     * Same substring matching as isInWhitelist, but over getVideoUrlHostWhiteList. Only a null URL
     * is rejected up front, so an empty URL is matched against the list entries.
     */
    private boolean isInBlacklist(String url) {
        boolean result = false;
        if (corePanel == null || corePanel.hostActivity == null) {
            return result;
        }

        String st = null;
        try {
            st = FusionSwitchHelper.getVideoUrlHostWhiteList();
        } catch (ActivityNotFoundException e) {
            AppLog.logException(TAG, e);
        }
        if (url == null || BaseUtils.isEmpty(st)) {
            return result;
        }

        String[] sts = st.split(",");
        for (String s : sts) {
            if (url.contains(s)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public void releaseLoader() {
        if (loader != null) {
            loader = null;
        }
    }

    @RequiresApi(
            api = 21
    )
    private InputStream openCapListStream(WebResourceRequest request, String type) {
        InputStream inputStream = null;
        try {
            URLConnection urls;
            if (request.getUrl().toString().contains("?")) {
                urls = (new URL(request.getUrl().toString() + "&caplist=" + type + ",webp")).openConnection();
            } else {
                urls = (new URL(request.getUrl().toString() + "?caplist=" + type + ",webp")).openConnection();
            }
            if (corePanel != null) {
                urls.setRequestProperty("Referer", this.corePanel.getURL());
            }

            inputStream = urls.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * handle error and retry 1 time if current page fails to load. if retry fails, show error page
     * UI.
     */
    public void onReceivedError(WebView webView, int errorCode, final String description,
                                String failingUrl) {
        // Forcing the progress bar to 100 ends the loading indicator before the retry or
        // empty-page decision is made.
        AppLog.debug(TAG, "onReceivedError : error code", " = ", errorCode, ", arg2 = ", description);
        if (corePanel != null) {
            corePanel.getProgressBar().setProgress(100.0F);
            String currentPagerUrl = corePanel.getCurrentPagerUrl();
            PageRecord pageRecord =
                    WebContainerManager.getInstance().getOrCreateConcurrentEntry(currentPagerUrl);
            // Retrying requires a live, non-finishing host activity and the feature flag from
            // WebViewUtils. Without them the code goes straight to the empty-layout branch further
            // down.
            if (corePanel.hostActivity != null && !corePanel.hostActivity.isFinishing() && WebViewUtils.isFeatureEnabled(corePanel.hostActivity)) {
                if (!corePanel.getHasRetry()) {
                    AppLog.debug(TAG, "onReceivedError : first time try to reload");
                    (new Handler()).postDelayed(new Runnable() {
                        public void run() {
                            if (corePanel != null && corePanel.hostActivity != null && !corePanel.hostActivity.isFinishing()) {
                                corePanel.reload();
                                // Marked after reload, so the next error for this panel takes the
                                // retry-failed branch instead of scheduling another reload.
                                corePanel.setHasReTry(true);
                                if (pageRecord != null) {
                                    pageRecord.reloadFlag = "1";
                                    SimpleDateFormat simpleDateFormat =
                                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                                    // Stores the wall-clock time of the retry, formatted to
                                    // seconds.
                                    pageRecord.retryTimes =
                                            simpleDateFormat.format(System.currentTimeMillis());
                                }

                                //webcontain error handle info
                                if (!BaseUtils.isEmpty(description) && pageRecord != null) {
                                    pageRecord.htmlErrors.add("retry" + "|");
                                }
                            }

                        }
                    }, 2000L);
                } else if (!corePanel.getJustDownloadClick() && !corePanel.getAutoDownloadClick()) {
                    corePanel.setEmptyLayout(true);
                    if (!BaseUtils.isEmpty(description) && pageRecord != null) {
                        pageRecord.htmlErrors.add("retry failed" + "|");
                        pageRecord.reloadFail = "1";
                    }
                } else {
                    corePanel.setJustDownloadClick(false);
                    corePanel.setAutoDownloadClick(false);
                    return;
                }
            } else if (!corePanel.getJustDownloadClick() && !corePanel.getAutoDownloadClick()) {
                corePanel.setEmptyLayout(true);
            } else {
                corePanel.setJustDownloadClick(false);
                corePanel.setAutoDownloadClick(false);
                return;
            }

            //webcontain error handle info
            if (!BaseUtils.isEmpty(description) && pageRecord != null) {
                pageRecord.htmlErrors.add(description);
            }

        }

        // Reached even when corePanel is null, so the listener still hears about errors in that
        // case.
        if (listener != null)
            listener.onReceivedError(webView, errorCode, description, failingUrl);
    }

    /**
     * Adds the Browser.EXTRA_APPLICATION_ID extra with this app's package name and starts the
     * target in a new task. Reporting and the PageRecord update happen in startIntentAndReport.
     */
    private void launchBrowsableIntent(final Uri uri) {
        Intent wrapperIntent = new Intent("android.intent.action.VIEW", uri);
        wrapperIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        wrapperIntent.putExtra("com.android.browser.application_id", corePanel.hostActivity.getPackageName());
        wrapperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIntentAndReport(uri, wrapperIntent);
    }

    /**
     * Returns null while the PWA service worker is ready, leaving those requests to the worker. It
     * also returns null when both maps are empty.
     */
    private WebResourceResponse buildLocalResponse (Uri u) {
        if (corePanel.getPwaJsInject().getSwReady()) {
            return null;
        }
        if ((resourceMap == null || resourceMap.size() == 0) &&
                (specialResourceMap == null || specialResourceMap.size() == 0)) {
            AppLog.warn(TAG, " resMap and specialResMap is null  ");
            return null;
        }
        Uri uri = u;
        Uri.Builder builderPath = new Uri.Builder();
        builderPath.scheme(uri.getScheme())
                .authority(uri.getHost()).path(uri.getPath()).build();

        Uri parsePath = builderPath.build();
        String strPath;
        if (parsePath.toString().endsWith("html")) {
            strPath = parsePath.toString();
        } else {
            strPath = uri.toString();
        }

        //check the path exist or not in released resource page
        String localSpecialPath = specialResourceMap.get(Uri.encode(strPath));
        String localPath = "";
        if (resourceMap != null && resourceMap.size() != 0) {
            localPath = resourceMap.get(Uri.encode(strPath));
        }

        // The special map takes priority. If it names a file that is missing or empty, the method
        // falls through to the final null without consulting resourceMap.
        if (!TextUtils.isEmpty(localSpecialPath)) {
            File file = new File(localSpecialPath);
            if (file.exists() && file.length() > 0L) {
                FileInputStream localInputStream;
                if (strPath.endsWith("js")) {
                    localInputStream = null;

                    try {
                        // If the open fails, the stream stays null, but the hit is still logged
                        // and counted before callers check the data.
                        localInputStream = new FileInputStream(localSpecialPath);
                        // 统计
                        WebViewConfigLogger.recordEvent("offline" + strPath, strPath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    AppLog.warn(TAG, "repalce local  res js file ", strPath);
                    markResourceIntercepted();

                    return new WebResourceResponse("application/x-javascript", "UTF-8", localInputStream);
                }

                if (strPath.endsWith("css")) {
                    localInputStream = null;

                    try {
                        localInputStream = new FileInputStream(localSpecialPath);
                        //统计
                        WebViewConfigLogger.recordEvent("offline" + strPath, strPath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    AppLog.warn(TAG, "repalce local res css file ", strPath);
                    markResourceIntercepted();

                    return new WebResourceResponse("text/css", "UTF-8", localInputStream);
                }

                // jpg and jpeg share the else branch below and are both served as image/jpeg.
                if (!strPath.endsWith("jpg") && !strPath.endsWith("jpeg")) {
                    if (strPath.endsWith("png")) {
                        localInputStream = null;

                        try {
                            localInputStream = new FileInputStream(localSpecialPath);
                            // 统计
                            WebViewConfigLogger.recordEvent("offline" + strPath, strPath);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        AppLog.warn(TAG, "repalce local Special png file ", strPath);
                        markResourceIntercepted();

                        return new WebResourceResponse("image/png", "UTF-8", localInputStream);
                    }

                    if (strPath.endsWith("webp")) {
                        localInputStream = null;

                        try {
                            localInputStream = new FileInputStream(localSpecialPath);
                            // 统计
                            WebViewConfigLogger.recordEvent("offline" + strPath, strPath);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        AppLog.warn(TAG, "repalce local Special webp file ", strPath);
                        markResourceIntercepted();

                        return new WebResourceResponse("image/webp", "UTF-8", localInputStream);
                    }

                    if (strPath.endsWith("html")) {
                        localInputStream = null;

                        try {
                            localInputStream = new FileInputStream(localSpecialPath);
                            // 统计
                            WebViewConfigLogger.recordEvent("offline" + strPath, strPath);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        AppLog.warn(TAG, "repalce local Special res  html file ", strPath);
                        markResourceIntercepted();

                        return new WebResourceResponse("text/html", "UTF-8", localInputStream);
                    }
                } else {
                    localInputStream = null;

                    try {
                        localInputStream = new FileInputStream(localSpecialPath);
                        // 统计
                        WebViewConfigLogger.recordEvent("offline" + strPath, strPath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    AppLog.warn(TAG, "repalce local res  img file ", strPath);
                    markResourceIntercepted();

                    return new WebResourceResponse("image/jpeg", "UTF-8", localInputStream);
                }
            }
        } else {
            // Used only when the special map has no entry for the URL. A missing or zero-length
            // file returns null straight away.
            if (!TextUtils.isEmpty(localPath)) {
                File file = new File(localPath);
                if (!file.exists() || file.length() <= 0L) {
                    return null;
                }

                FileInputStream localInputStream;
                // These branches mirror the special-map branches above, but read from localPath.
                if (strPath.endsWith("js")) {
                    localInputStream = null;

                    try {
                        localInputStream = new FileInputStream(localPath);
                        // 统计
                        WebViewConfigLogger.recordEvent("offline" + strPath, strPath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    AppLog.warn(TAG, "repalce local Special js file ", strPath);
                    markResourceIntercepted();

                    return new WebResourceResponse("application/x-javascript", "UTF-8", localInputStream);
                }

                if (strPath.endsWith("css")) {
                    localInputStream = null;

                    try {
                        localInputStream = new FileInputStream(localPath);
                        // 统计
                        WebViewConfigLogger.recordEvent("offline" + strPath, strPath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    AppLog.warn(TAG, "repalce local Special css file ", strPath);
                    markResourceIntercepted();

                    return new WebResourceResponse("text/css", "UTF-8", localInputStream);
                }

                if (!strPath.endsWith("jpg") && !strPath.endsWith("jpeg")) {
                    if (strPath.endsWith("png")) {
                        localInputStream = null;

                        try {
                            localInputStream = new FileInputStream(localPath);
                            // 统计
                            WebViewConfigLogger.recordEvent("offline" + strPath, strPath);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        AppLog.warn(TAG, "repalce local Special png file ", strPath);
                        markResourceIntercepted();

                        return new WebResourceResponse("image/png", "UTF-8", localInputStream);
                    }

                    if (strPath.endsWith("webp")) {
                        localInputStream = null;

                        try {
                            localInputStream = new FileInputStream(localPath);
                            // 统计
                            WebViewConfigLogger.recordEvent("offline" + strPath, strPath);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        AppLog.warn(TAG, "repalce local webp file ", strPath);
                        markResourceIntercepted();

                        return new WebResourceResponse("image/webp", "UTF-8", localInputStream);
                    }

                    if (strPath.endsWith("html")) {
                        localInputStream = null;

                        try {
                            localInputStream = new FileInputStream(localPath);
                            // 统计
                            WebViewConfigLogger.recordEvent("offline" + strPath, strPath);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        AppLog.warn(TAG, "repalce local res  html file ", strPath);
                        markResourceIntercepted();

                        return new WebResourceResponse("text/html", "UTF-8", localInputStream);
                    }
                } else {
                    localInputStream = null;

                    try {
                        localInputStream = new FileInputStream(localPath);
                        // 统计
                        WebViewConfigLogger.recordEvent("offline" + strPath, strPath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    AppLog.warn(TAG, "repalce local Special img file ", strPath);
                    markResourceIntercepted();

                    return new WebResourceResponse("image/jpeg", "UTF-8", localInputStream);
                }
            }
        }

        return null;
    }

    private boolean isNonHttpScheme(String url) {
        if (!BaseUtils.isEmpty(url)) {
            return !url.startsWith("http") && !url.startsWith("https");
        } else {
            return false;
        }
    }

    /**
     * Older string-based overload. The JS SDK check always runs. On API 21 and above it then
     * returns null and lets the WebView load normally, because the request-object overload handles
     * those versions.
     */
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse replacedResponse = WebviewBusinessUtil.interceptJsSdk(corePanel, url);
        if (replacedResponse != null) {
            return replacedResponse;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }

        // Below API 21 the offline files are tried only when the offline switch equals 1.
        // Otherwise the request goes to super.
        if (WebContainerManager.getInstance().provider != null &&
                WebContainerManager.getInstance().provider.getOfflineSwitch(QyContext.getAppContext()) == 1) {
            replacedResponse = buildLocalResponse(Uri.parse(url));
        } else {
            return super.shouldInterceptRequest(view, url);
        }

        if (replacedResponse != null && replacedResponse.getData() != null) {
            AppLog.warn(TAG, "replaceResourceWithLocalInputStream" + replacedResponse.getData());
            return replacedResponse;
        }

        return super.shouldInterceptRequest(view, url);
    }

    /**
     * Returns true when the URL was consumed. The order is: finish check, video player, listener,
     * then either an external intent for non-internal schemes or an IP swap for http.
     */
    private boolean handleCustomScheme(final String url, final WebView webView, final Uri uri) {
        WebviewBusinessUtil.checkUrlOnFinish(corePanel, url);

        // try to open in video player
        if (WebviewBusinessUtil.tryOpenInPlayer(corePanel, url)) {
            return true;
        }

        if (listener != null) {
            boolean consume = listener.shouldOverrideUrl(corePanel, webView, url);
            if (consume) {
                return true;
            }
            AppLog.info(TAG, "shouldOverrideUrlLoading execute the default method: " , url);
        }

        // Every non-internal scheme is consumed, even when the panel or activity is missing and
        // nothing is launched.
        if (!internalSchemes.contains(uri.getScheme())) {
            WebViewConfigLogger.recordEvent("registereScheme", uri.toString());
            if (corePanel == null || corePanel.hostActivity == null) {
                return true;
            }
            Intent wrapperIntent = new Intent("android.intent.action.VIEW", uri);
            wrapperIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            wrapperIntent.putExtra("com.android.browser.application_id", corePanel.hostActivity.getPackageName());

            String packageName = corePanel.hostActivity.getPackageName();
            // For two specific packages, internal deep links stay inside the app through
            // setPackage and get no new task. Every other intent starts in a new task.
            if ((packageName.equals("com.velreren.video") || packageName.equals("tv.pps.mobile")) && uri.toString().contains("iqiyi://mobile")) {
                wrapperIntent.setPackage(corePanel.hostActivity.getPackageName());
            } else {
                wrapperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Confirmation is asked when the scheme is already in the panel's scheme list and the
            // current click is not marked valid. startIntentAndReport adds launched schemes to
            // that list and clears the flag, so a repeat launch of the same scheme is confirmed.
            if (!BaseUtils.isEmpty(uri.getScheme()) && corePanel.getSchemeList().contains(uri.getScheme()) && !corePanel.getIsValidClick()) {
                // ask the user before opening the external app
                final BaseDialog.BaseBuilder<TwoButtonDialog> builder = new TwoButtonDialog.TwoButtonBuilder(corePanel.hostActivity).setTitle(corePanel.hostActivity.getResources().getString(R.string.jump_dialog_title)).setPositiveButton(corePanel.hostActivity.getResources().getString(R.string.jump_dialog_open), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // This record is looked up by the target URL, whereas startIntentAndReport
                        // updates the record of the current page.
                        PageRecord pageRecord = WebContainerManager.getInstance().getOrCreateConcurrentEntry(url);
                        if (pageRecord != null) {
                            pageRecord.targetScheme = BaseUtils.isEmpty(uri.getScheme()) ? "" : uri.getScheme();
                        }
                        startIntentAndReport(uri, wrapperIntent);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.cancel_dialog, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                return true;
            } else {
                startIntentAndReport(uri, wrapperIntent);
                return true;
            }
        } else {
            try {
                String urlDomain = uri.getHost();
                String ip = HttpDnsHelper.getInstance().getIpByHost(urlDomain);
                if (!TextUtils.isEmpty(ip) && TextUtils.equals(uri.getScheme(), "http")) {
                    AppLog.info(TAG, "replace domain [", urlDomain, "]", " with ip: ", ip);
                    webView.loadUrl(url.replaceFirst(urlDomain, ip));
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Always dispatches a StartExternalAppEvent first and a FinishWebViewEvent last. Success is
     * true only if the activity actually started, so an unresolvable intent still produces a
     * finish event with success false.
     */
    private void startIntentAndReport(Uri uri, Intent intent) {
        StartExternalAppEvent startExternalAppEvent = new StartExternalAppEvent();
        startExternalAppEvent.setJumping(true);
        corePanel.getWebViewEventDispatcher().dispatch(startExternalAppEvent);

        FinishWebViewEvent finishWebViewEvent = new FinishWebViewEvent();
        finishWebViewEvent.setSuccess(false);

        if (intent.resolveActivity(corePanel.hostActivity.getPackageManager()) != null) {
            try {
                corePanel.hostActivity.startActivity(intent);

                String currentPageUrl = corePanel.getCurrentPagerUrl();
                PageRecord pageRecord =
                        WebContainerManager.getInstance().getOrCreateConcurrentEntry(currentPageUrl);
                if (pageRecord != null) {
                    pageRecord.targetScheme = BaseUtils.isEmpty(uri.getScheme()) ? "" : uri.getScheme();
                }

                WebViewConfigLogger.recordEvent("valid registereScheme", uri.toString());

                // With destroyAfterOpenApp set, the WebView is detached and cleared before
                // destroy() is called, since it must not be used after being destroyed. The
                // manager is then told that the WebView is gone.
                if (corePanel.getWebViewConfiguration().destroyAfterOpenApp && corePanel.getWebview() != null) {
                    corePanel.getWebview().setDownloadListener(null);
                    corePanel.getWebview().setVisibility(View.GONE);
                    corePanel.getWebview().clearHistory();
                    corePanel.getWebview().clearCache(false);
                    corePanel.getWebview().removeAllViews();
                    corePanel.removeAllViews();
                    corePanel.getWebview().destroy();
                    WebViewManager.getInstance().onWebViewDestroyed();
                }
                // For one package and non-internal links, the launched scheme is remembered and
                // the valid-click flag is cleared, which makes handleCustomScheme ask for
                // confirmation next time.
                if (!BaseUtils.isEmpty(uri.getScheme()) && corePanel.hostActivity.getPackageName().equals("com.velreren.video") && !uri.toString().contains("iqiyi://mobile")) {
                    corePanel.addScheme(uri.getScheme());
                    corePanel.setIsValidClick(false);
                    AppLog.debug(TAG, " webviewCorePanel.getSchemeList() add scheme" + uri.getScheme());
                }
                finishWebViewEvent.setSuccess(true);
            } catch (SecurityException e) {
                WebViewConfigLogger.recordEvent("invalid registereScheme", uri.toString());
                AppLog.debug(TAG, "invalid registereScheme or destroy webview error");
            } catch (ActivityNotFoundException e) {
                WebViewConfigLogger.recordEvent("invalid registereScheme", uri.toString());
                AppLog.debug(TAG, "invalid registereScheme or destroy webview error");
            }
        }

        corePanel.getWebViewEventDispatcher().dispatch(finishWebViewEvent);
    }
}
