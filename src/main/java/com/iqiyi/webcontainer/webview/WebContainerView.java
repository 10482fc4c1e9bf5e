/*
 * Hosts one web view inside a RelativeLayout, together with a host-name strip, an empty page for
 * network errors, a thin gradient progress bar and a hidden ad bottom bar. The constructor sets
 * things up in a fixed order: the data directory, the lifecycle and download helpers, the child
 * views, then the clients, listeners and JS bridges. onPageStarted, onProgressChanged and
 * onPageFinished are the page-event hooks; they drive the progress bar and forward to
 * callbackListener and the event dispatcher. Loads go through loadUrl or loadPage, which can
 * rewrite the URL before it is stored and recorded in a per-URL PageRecord. isValidClick is shared
 * between listeners: the key-down listener sets it and the download listener reads it to tell user
 * downloads from ones the page starts by itself.
 */
package com.iqiyi.webcontainer.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.LifecycleOwner;

import webcontainer.lifecycle.CommonLifecycles;
import webcontainer.lifecycle.ImageLongPressMenu;
import webcontainer.lifecycle.UiDelegate;
import webcontainer.lifecycle.WebViewResolver;
import webcontainer.lifecycle.WebContainerManager;
import org.velreren.webview.delegate.EmptyViewDelegate;
import app.webview.init.WebViewInitializer;
import app.webview.offline.PwaBridge;
import app.reminder.event.PageRecord;
import app.webview.helper.ClickEventManager;
import app.web.container.util.DelayedTask;
import com.velreren.baselib.utils.ui.DimenUtils;
import app.webview.helper.WebViewLockFile;
import app.webview.helper.WebviewBusinessUtil;
import webview.ad.business.AdBusinessExtension;
import webview.ad.business.BubblePopupHelper;
import app.download.webview.DownloadPanel;
import app.bridge.download.JsDownloadVideo;
import app.jsbridge.core.JsBridgeActionRegistry;
import webview.ad.event.AdComponentListener;
import webview.ad.event.ClickFilter;
import webview.ad.event.LoadEvent;
import webview.ad.event.LoadFinishedListener;
import webview.ad.event.PageEventListener;
import app.log.AppLog;

import com.iqiyi.webcontainer.commonwebview.CommonWebViewManager;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.interactive.ComponentRegistry;
import com.iqiyi.webcontainer.interactive.CustomWebViewClient;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.interactive.QYWebContainerConf;
import com.iqiyi.webcontainer.interactive.UploadWebChromeClient;
import com.iqiyi.webview.biz.ad.view.AdBottomLayout;
import com.iqiyi.webview.event.WebViewEventDispatcher;
import com.iqiyi.webview.event.WebViewLifecycleEventHandler;
import com.velreren.baselib.utils.JsonUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.privacy.util.PermissionUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.config.BaseCoreConfig;
import org.velreren.basecore.exception.ExceptionReporter;
import org.velreren.basecore.widget.EmptyView;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.basecore.widget.commonwebview.ShareCallback;
import org.velreren.basecore.widget.commonwebview.ShareItem;
import org.velreren.basecore.widget.commonwebview.host.HostMapper;
import org.velreren.basecore.widget.commonwebview.offline.OfflineResMap;
import org.velreren.basecore.widget.commonwebview.offline.SingleWebResMap;
import org.velreren.basecore.widget.commonwebview.config.FusionSwitchHelper;
import org.velreren.basecore.widget.commonwebview.util.WebViewUtils;
import org.velreren.context.QyContext;
import org.velreren.context.config.RuntimeFlags;
import org.velreren.context.theme.ThemeUtils;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;
import org.velreren.webview.R;

/**
 * Owns its web view until destroy drops it. Nearly every method checks for a null web view,
 * because the manager can hand out none and destroy sets the field to null.
 */
public final class WebContainerView extends RelativeLayout {
    /**
     * Makes destroy run its teardown only once.
     */
    private boolean destroyed = false;
    /**
     * Wall-clock start and end of the constructor; setURL stores their difference in the page
     * record as webviewInitTime.
     */
    private long initStartTime = 0L;
    private long initEndTime = 0L;

    /**
     * Owner callbacks for page events; each call happens only when callbackListener is set.
     */
    public interface WebViewCallback {
        void onPageStartedWithIcon(WebContainerView containerView,
                                   WebView webView, String url, Bitmap icon);

        void onPageFinished(WebContainerView containerView,
                            WebView webView, String uiaApage);

        void onProgressUpdate(WebContainerView containerView,
                              int progress);

        WebResourceResponse shouldInterceptRequest(WebView view,
                                                   WebResourceRequest request);

        void onUrlChanged(WebContainerView containerView, String url);

        boolean shouldOverrideUrl(WebContainerView containerView,
                                  WebView view, String url);
    }


    /**
     * Single listener; while it is null, the notify methods and page hooks forward nothing.
     */
    public WebViewCallback callbackListener = null;
    public Activity hostActivity = null;
    private LifecycleOwner lifecycleOwner = null;
    @Nullable
    private QYWebviewCore webview = null;
    private GradientProgressView progressBar = null;
    /**
     * Pending 5-second fallback that forces the bar to 100; a new page start cancels it, and so
     * does progress reaching full.
     */
    private DelayedTask timeoutTask = null;
    /**
     * True once the bar has reached full for the current page; onProgressChanged stops animating
     * until onPageStarted clears it.
     */
    private boolean progressFinished = false;
    protected CustomWebViewClient webViewClient;
    protected UploadWebChromeClient webChromeClient;
    public JsRequest bridgerBundle = null;
    public ShareCallback sharePopWindow;
    public ShareItem webViewShareItem = null;
    /**
     * Makes needsJsInjection true even for pages that fail the trusted-domain check.
     */
    private boolean shouldAddJs = false;
    /**
     * Cleared at each initWebView, set by the key-down listener, and read by the download listener
     * to decide whether a download counts as a user click.
     */
    private boolean isValidClick = false;
    private UiDelegate uiDelegate;//空白页
    private View emptyPageLayout;
    private TextView emptyPageText;
    protected CommonWebViewConfiguration webViewConfiguration;
    /**
     * setEmptyLayout uses this flag to return early when asked for the state it already has.
     */
    private boolean isEmptyLayout = false;//判断网络提示是否显示的标识
    /**
     * Starts empty; setURL replaces it only with a non-empty URL that does not start with
     * javascript:.
     */
    private String url = "";
    private String imgUrl;
    private String h5FeedbackInfo = "";
    private boolean canGoBack = true;
    /**
     * Set by setOriginView on every page start; goBack copies it into lastPagerUrl before
     * navigating.
     */
    public String currentPagerUrl = null;
    public String lastPagerUrl = null;
    /**
     * When non-empty, replaces the URL that the web view reports in a download start.
     */
    private String downloadOverrideUrl;
    private boolean filterToNativePlayer = true;
    private String playsource = "";
    private boolean hasRetry = false;
    /**
     * Set by the download listener: justDownloadClick when a download follows a recorded touch,
     * autoDownloadClick when it does not.
     */
    private boolean justDownloadClick = false;
    private boolean autoDownloadClick = false;

    private PwaBridge pwaJsInject;
    private List<String> schemeList = new ArrayList<>();
    private FrameLayout fullScreenVideoLayout = null;
    /**
     * Becomes true only after the provider's progress delay has passed following a page start;
     * until then, intermediate progress never shows the bar. No method in this class sets it back
     * to false.
     */
    private boolean progressReady;

    private CommonLifecycles webContainerDelegate;
    public DownloadPanel downloadDependent;

    /**
     * The web view's own user agent, captured on the first setUserAgent call with an empty model;
     * applyUserAgent builds on it, so repeated calls do not stack suffixes.
     */
    private String originUserAgent = "";


    public GradientProgressView getProgressBar() {
        return progressBar;
    }


    public UploadWebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    public CustomWebViewClient getWebViewClient() {
        return webViewClient;
    }

    public PwaBridge getPwaJsInject() {
        return pwaJsInject;
    }

    public void setPwaJsInject(PwaBridge pwaJsInject) {
        this.pwaJsInject = pwaJsInject;
    }

    public long getInitStartTime() {
        return initStartTime;
    }

    public long getInitEndTime() {
        return initEndTime;
    }

    public String getH5FeedbackInfo() {
        return h5FeedbackInfo == null ? "" : h5FeedbackInfo;
    }

    public void setH5FeedbackInfo(String h5FeedbackInfo) {
        this.h5FeedbackInfo = h5FeedbackInfo;
    }

    public View getEmptyPageLayout() {
        return emptyPageLayout;
    }

    public TextView getEmptyPageText() {
        return emptyPageText;
    }

    public String getDownloadOverrideUrl() {
        return downloadOverrideUrl;
    }

    public void setDownloadOverrideUrl(String downloadOverrideUrl) {
        this.downloadOverrideUrl = downloadOverrideUrl;
    }

    public boolean getJustDownloadClick() {
        return justDownloadClick;
    }

    public boolean getAutoDownloadClick() {
        return autoDownloadClick;
    }

    public void setAutoDownloadClick(boolean autoDownloadClick) {
        this.autoDownloadClick = autoDownloadClick;
    }

    public void setJustDownloadClick(boolean justDownloadClick) {
        this.justDownloadClick = justDownloadClick;
    }


    private boolean getVideoUrlBlackList() {
        String videoUrlBlackList = FusionSwitchHelper.getVideoUrlHostBlackList();
        String currentUrl = getCurrentUrl();
        if (!StringUtils.isEmpty(currentUrl) && !StringUtils.isEmpty(videoUrlBlackList)) {
            String[] videoUrlBlackLists = videoUrlBlackList.split(",");
            for (String list : videoUrlBlackLists) {
                if (currentUrl.contains(list)) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Same substring match against the comma-separated whitelist, but on the URL passed in. The
     * download listener passes currentPagerUrl, not the live URL.
     */
    private boolean isInVideoUrlWhiteList(String currentUrl) {
        if (StringUtils.isEmpty(currentUrl)) {
            return false;
        }
        String durl = FusionSwitchHelper.getVideoUrlHostWhiteList();
        if (StringUtils.isEmpty(durl)) {
            return false;
        }
        String[] dlist = durl.split(",");
        for (String res : dlist) {
            if (currentUrl.contains(res)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The lifecycle delegate and the download panel tear down while the web view is still
     * reachable; only after that is the reference dropped. Later calls do nothing.
     */
    public void destroy() {
        if (!destroyed) {
            // Set first: a delegate's onDestroy may destroy this container again.
            destroyed = true;
            if (webContainerDelegate != null) {
                webContainerDelegate.onDestroy(this, getWebview());
            }
            if (downloadDependent != null) {
                downloadDependent.onDestroy(this, getWebview());
            }
            webview = null;
        }
    }

    /**
     * Switches the web view to a software layer only for one manufacturer name, and only at API
     * level 18.
     */
    private void disableSamsungAcceleration() {
        if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
            if (Build.VERSION.SDK_INT == 18) {
                setHardwareAccelerationDisable(true);
            }
        }
    }


    public UiDelegate getUiDelegate() {
        return uiDelegate;
    }



    /**
     * When no configuration is set, returns a new default each time without storing it, so callers
     * never get null but changes made to that default are lost.
     */
    public CommonWebViewConfiguration getWebViewConfiguration() {
        if (webViewConfiguration == null) {
            return new CommonWebViewConfiguration.Builder().build();
        }
        return webViewConfiguration;
    }

    /**
     * Null is ignored. Copies the player filter, play source and JS-error flag from the
     * configuration, then applies transparency, progress colours, the ad extension and side
     * scrolling.
     */
    public void setWebViewConfiguration(CommonWebViewConfiguration configuration) {
        if (configuration == null) {
            return;
        }
        AppLog.verbose("QYWebviewCorePanel", configuration.toString());
        webViewConfiguration = configuration;
        setFilterToNativePlayer(configuration.filterToNativePlayer);
        setPlaysource(configuration.playSource);
        setCatchJSError(configuration.catchJSError);
        // A transparent page also hides the host strip and turns off web view scrolling.
        if (configuration.transparentBackground) {
            setBackgroundColor(Color.TRANSPARENT);
            if (webview != null) {
                webview.setBackgroundColor(Color.TRANSPARENT);
            }
            if (headView != null) {
                headView.setVisibility(GONE);
            }
            if (getWebview() != null) {
                getWebview().setScrollEnable(false);
            }
        }
        // Overwrites any progress colours set earlier by applyContainerConf with the container
        // defaults.
        if (webViewConfiguration.useDefaultProgressColor) {
            QYWebContainerConf conf = new QYWebContainerConf();
            if (progressBar != null) {
                progressBar.startColor = conf.progressStartColor;
                progressBar.endColor = conf.progressEndColor;
            }
        }
        if (webViewConfiguration != null) {
            // The ad extension is attached each time a configuration is set.
            AdBusinessExtension.attach(this);
        }
        // Only a true flag is pushed; false leaves the web view's current setting as it is.
        if (getWebview() != null && webViewConfiguration != null
                && webViewConfiguration.fitSideScrollEnable) {
            getWebview().setFitSideScrollEnable(webViewConfiguration.fitSideScrollEnable);
        }
    }

    public void setStoreAlertDialog(Dialog storeAlertDialog) {
        this.storeAlertDialog = storeAlertDialog;
    }

    private Dialog storeAlertDialog;

    public Dialog getStoreAlertDialog() {
        return storeAlertDialog;
    }

    /**
     * One dispatcher for the view's lifetime; the set...EventListener methods add to it, and the
     * key-down listener and onPageFinished dispatch through it.
     */
    private final WebViewEventDispatcher eventDispatcher = new WebViewEventDispatcher();

    public WebViewEventDispatcher getWebViewEventDispatcher() {
        return eventDispatcher;
    }


    public AdBottomLayout bottomLayout;

    /**
     * Adds the ad bar and gives the web view new params that place it above the bar; the bar
     * starts GONE until something such as handleCloudGameBack shows it.
     */
    private void initBottomLayout() {
        bottomLayout = new AdBottomLayout(hostActivity);
        // View.generateViewId exists only from API 17, so below that the bar keeps its default id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            bottomLayout.setId(View.generateViewId());
        }
        addView(bottomLayout);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ABOVE, bottomLayout.getId());
        if (webview != null) {
            webview.setLayoutParams(params);
        }
        bottomLayout.setVisibility(GONE);
    }



    /**
     * A tap on the empty page reloads and fires the delegate's callback only when the manager
     * reports a provider token for the context and a web view exists; otherwise it shows a
     * "network not connected" toast.
     */
    private void bindEmptyPageClick() {
        if (emptyPageLayout == null) {
            return;
        }
        emptyPageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WebContainerManager.getInstance().getProviderToken(v.getContext()) != null && getWebview() != null) {
                    reload();
                    if (uiDelegate != null && uiDelegate.getCallback() != null) {
                        uiDelegate.getCallback().callback();
                    }
                } else {
                    ToastUtils.showToast(getContext(), "网络未连接");
                }
            }
        });
    }

    public JSONObject getLongPressedEventArguments() {
        return longPressedEventArguments;
    }

    public void setLongPressedEventArguments(JSONObject longPressedEventArguments) {
        this.longPressedEventArguments = longPressedEventArguments;
    }

    /**
     * Options sent by the page's long-press action. The long-click listener reads
     * INTERCEPT_LONG_PRESSED, isHideShare and isHideSave from it; while it is null, long presses
     * are not intercepted.
     */
    private JSONObject longPressedEventArguments = null;

    public void setUiDelegate(UiDelegate uiDelegate) {
        this.uiDelegate = uiDelegate;
    }

    /**
     * Resets the shared manager singleton each time a container is constructed.
     */
    private void resetState() {
        WebContainerManager.getInstance().reset();
    }

    public boolean isEmptyLayoutShown() {
        return isEmptyLayout;
    }

    /**
     * Request object from the page's long-press registration; the long-click listener answers it
     * with the pressed image's URL.
     */
    private JsBridgeRequest qyWebviewCoreCallback = null;

    /**
     * Both callbacks default to no-ops; initWebCore installs an instance that overrides neither.
     */
    public interface EmptyPageListener {
        default void onCloseClick(String url) {
        }

        default void onNetworkLinkClick(String url) {
        }
    }

    /**
     * After a load, starts the configured download only when both a page URL and a configuration
     * download URL are set.
     */
    private void syncConfigUrl() {
        if (StringUtils.isEmpty(url) || downloadDependent == null) {
            return;
        }

        CommonWebViewConfiguration configuration = getWebViewConfiguration();
        if (configuration == null || StringUtils.isEmpty(configuration.downloadUrl)) {
            return;
        }
        downloadDependent.startDownload(configuration.downloadUrl);
    }

    public void setIsShouldAddJs(boolean addJs) {
        shouldAddJs = addJs;
    }

    /**
     * Sharing is enabled on a QYWebContainer host whatever the callback is, including null.
     */
    public void setSharePopWindow(ShareCallback sharePop) {

        this.sharePopWindow = sharePop;

        if (this.hostActivity instanceof QYWebContainer) {
            ((QYWebContainer) (this.hostActivity)).setShareEnabled(true);
        }
    }

    public String getPlaysource() {
        return playsource;
    }


    public void setPlaysource(String playsource) {
        this.playsource = playsource;
    }

    public void setOriginView(String url) {
        setCurrentPagerUrl(url);

        Uri uri = Uri.parse(url);
        String host = null;
        if (uri != null) {
            host = uri.getHost();
        }
        host = TextUtils.isEmpty(host) ? "" : String.format("网页由%1$s提供", host);
        getHeadView().setText(host);
    }

    /**
     * Pauses through the lifecycle delegate only; the web view and its state are kept.
     */
    public void release() {
        if (webContainerDelegate != null) {
            webContainerDelegate.onPause(this);
        }
    }

    /**
     * Order matters: the data-directory suffix must be set before initWebCore creates the first
     * web view in the process, and initWebView needs the web view, host activity, delegate and
     * download panel already set.
     */
    public WebContainerView(Activity activity, LifecycleOwner lifecycleOwner) {
        super(activity);
        initStartTime = System.currentTimeMillis();
        WebViewInitializer.runInitializer();
        initDataDirectorySuffix(activity);
        hostActivity = activity;
        this.lifecycleOwner = lifecycleOwner;
        webContainerDelegate = new CommonLifecycles();
        downloadDependent = new DownloadPanel(this);
        initWebCore(activity);
        disableSamsungAcceleration();
        initWebView();
        initBottomLayout();
        resetState();
        initEndTime = System.currentTimeMillis();
    }

    /**
     * Builds a second, independent container with its own web view for the same host and
     * lifecycle; no page state is copied.
     */
    public WebContainerView(WebContainerView container) {
        this(container.hostActivity, container.lifecycleOwner);
    }


    /**
     * Resumes only when WebViewLifecycleEventHandler is not already driving this view, so resume
     * is not sent twice; onStop does the same for pause.
     */
    public void onStart() {
        if (!WebViewLifecycleEventHandler.isHandled(this)) {
            onBecomeVisible();
        }
    }

    public void onStop() {
        if (!WebViewLifecycleEventHandler.isHandled(this)) {
            release();
        }
    }


    public void initWebView() {
        WebViewLifecycleEventHandler.register(this, lifecycleOwner);
        // Each init starts with no touch recorded, so a download the page fires on its own is not
        // treated as a click.
        isValidClick = false;
        // An empty model captures the original agent and appends the provider key and theme
        // suffix.
        setUserAgent("");
        initWebChromeAndClient();
        setSharePopWindow(WebViewResolver.resolveLifecycleListener(this));

        if (getWebview() != null) {
            getWebview().setDownloadListener(new DownloadListener() {

                @Override
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype, long contentLength) {
                    AppLog.warn("CustomWebViewClient", "receive onclick event");
                    // downloadOverrideUrl, when set, replaces the URL the web view reports, both
                    // for reporting and for the download panel.
                    String downloadUrl = StringUtils.isNotEmpty(downloadOverrideUrl) ? downloadOverrideUrl : url;

                    // When a statistics callback is present it takes over every download: it
                    // reports the event, and none of the checks below run.
                    if (WebContainerManager.getInstance().getStatisticsCallback() != null) {
                        WebContainerManager.getInstance().getStatisticsCallback().report(
                                downloadUrl, userAgent, contentDisposition, mimetype, contentLength);
                        return;
                    }

                    // Marked before the analytics and filter checks, so the flag is set even when
                    // a later check stops the download.
                    if (isValidClick) {
                        setJustDownloadClick(true);
                    }
                    // The analytics hook can claim the event by returning true, which ends
                    // handling here.
                    if (WebContainerManager.getInstance().analytics != null) {
                        if (WebContainerManager.getInstance().analytics.recordEvent(
                                downloadUrl, userAgent, contentDisposition, mimetype, contentLength)) {
                            return;
                        }
                    }
                    if (WebviewBusinessUtil.isHostInvalid(hostActivity)) {
                        return;
                    }
                    // Blacklist and whitelist read different URLs: the blacklist checks the live
                    // web view URL and the whitelist checks currentPagerUrl. A download is dropped
                    // only when the first matches and the second does not.
                    if (getVideoUrlBlackList() && !isInVideoUrlWhiteList(currentPagerUrl)) {
                        return;
                    }
                    if (null != webViewConfiguration && webViewConfiguration.disableDownload == true) {
                        return;
                    }

                    //非点击行为不处理
                    if (isValidClick || Build.MANUFACTURER.toLowerCase().contains("samsung")) {
                        // Reached with a recorded touch, or on devices whose manufacturer string
                        // matches the check, even without one.
                        downloadDependent.onDownloadClick(getCurrentUrl(), downloadUrl);
                        AppLog.warn("CustomWebViewClient", "us:", userAgent,
                                "content:", contentDisposition, "mime:", mimetype,
                                "length:", contentLength);
                    } else {
                        // Without a touch, only the flag is set, so the owner can tell that the
                        // page tried to download by itself.
                        setAutoDownloadClick(true);
                        AppLog.verbose("CustomWebViewClient", "user click,but not deal with");
                    }

                }
            });

            getWebview().setOnkeyDownListener(new QYWebviewCore.KeyDownListener() {
                @Override
                public boolean onKeyDown() {
                    AppLog.info("CustomWebViewClient", "receive click event ");

                    // Any key-down event the web view reports counts as a user touch for later
                    // downloads.
                    isValidClick = true;
                    // Page types 0 and 11 also notify the global click observers.
                    if (webViewConfiguration != null
                            && (webViewConfiguration.pageType == 0
                            || webViewConfiguration.pageType == 11)) {
                        ClickEventManager.getInstance().notifyClicks();
                        AppLog.info("CustomWebViewClient", "nodifyObservers");
                    }
                    // 处理点击事件的屏蔽行为
                    if (eventDispatcher.dispatchClickEvent(new WebViewEventDispatcher.ClickEvent())) {
                        return true;
                    }
                    return false;
                }
            });


            getWebview().setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The cast holds because this listener is only ever set on the web view.
                    WebView webView = (WebView) v;
                    WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                    // extractImageUrl gives null for non-image hits, and a null or empty image URL
                    // makes the listener return false, leaving the default handling.
                    setImgUrl(extractImageUrl(hitTestResult));

                    if (getLongPressedEventArguments() != null) {
                        if (getLongPressedEventArguments().optInt("INTERCEPT_LONG_PRESSED") != 0
                                && !TextUtils.isEmpty(getImgUrl())) {
                            // When the page hides both share and save, the image URL goes back to
                            // the page with result 1; if putting the URL fails, result 0 is sent
                            // with whatever was built. The press is consumed either way.
                            if (getLongPressedEventArguments().optInt("isHideShare") == 1
                                    && getLongPressedEventArguments().optInt("isHideSave") == 1) {
                                if (getQYWebviewCoreCallback() != null) {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("url", getImgUrl());
                                        getQYWebviewCoreCallback().sendResult(buildResult(jsonObject, 1), true);
                                    } catch (JSONException e1) {
                                        AppLog.info("QYWebviewCorePanel", e1);
                                        getQYWebviewCoreCallback().sendResult(buildResult(jsonObject, 0), true);
                                    }

                                }
                                return true;
                            } else if (PermissionUtils.hasPermission(hostActivity.getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                                ImageLongPressMenu.show(WebContainerView.this, getImgUrl());
                                return true;
                            } else {
                                ActivityCompat.requestPermissions(hostActivity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 105);
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
        }

        // Remote debugging of web contents is turned on only while app logging is enabled, and
        // only on API 19 and later.
        if (AppLog.isEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                WebView.setWebContentsDebuggingEnabled(true);
            } catch (Exception e1) {
                AppLog.debug("QYWebviewCorePanel", "fail to setWebContentsDebuggingEnabled");
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The collector bridge is exposed to pages only on API 17 and later.
            addJsBridge(new JsBridge(hostActivity), "qyJsCollector");
        }

        // Native JS 注入机制
        PwaBridge jsInjectBridge = new PwaBridge();
        // The same PwaBridge instance is exposed to pages as "pwa" and kept in pwaJsInject for
        // later use.
        addJsBridge(jsInjectBridge, "pwa");
        setPwaJsInject(jsInjectBridge);
        JsDownloadVideo.register(JsApiRegistry.getInstance());
        // The page takes long presses on its images: the save/share menu, or the image's address sent back to it.
        JsApiRegistry.getInstance().register(JsBridgeActionRegistry.getInstance().longPressedEventAction(), (activity, view, params, request) -> {
            // The handler writes to the view the registry passes in, which need not be this
            // instance.
            view.setLongPressedEventArguments(params);
            view.setQYWebviewCoreCallback(request);
        });
    }

    public void reload() {
        if (webview != null) {

            // The "reload" rule adds the provider key and theme suffix back to the agent if the
            // page's agent lacks them.
            setUserAgent("reload");

            webview.reload();
        }
    }

    /**
     * Builds originUserAgent plus a space plus the configured app agent; for example, "Mozilla/5.0
     * X" and "App/1" give "Mozilla/5.0 X App/1". Because it starts from the saved original,
     * repeated calls do not stack.
     */
    public void applyUserAgent() {
        AppLog.info("QYWebviewCorePanel", "webViewConfiguration.mAPPUA ",
                webViewConfiguration != null ? webViewConfiguration.appUserAgent : null);
        if (webViewConfiguration != null && !StringUtils.isEmpty(webViewConfiguration.appUserAgent)) {
            if (webview != null) {
                webview.getSettings().setUserAgentString(originUserAgent + " " + webViewConfiguration.appUserAgent);
                AppLog.info("QYWebviewCorePanel", " mWebCore.getSettings().getUserAgentString() ",
                        webview.getSettings().getUserAgentString());
            }
        }
    }

    public void initWebChromeAndClient() {
        // New client instances are made on every call; both hold this container.
        webViewClient = new CustomWebViewClient(this);
        webChromeClient = new UploadWebChromeClient(this);
        if (getWebview() != null) {
            getWebview().setWebViewClient(webViewClient);
            getWebview().setWebChromeClient(webChromeClient);
        }
    }

    /**
     * The flag only turns web view scrolling on or off.
     */
    public void setShowOrigin(boolean showOrigin) {
        if (getWebview() != null) {
            getWebview().setScrollEnable(showOrigin);
        }
    }

    /**
     * Needs history in the web view and also the container's canGoBack flag, which the owner can
     * clear to keep back presses out of the page.
     */
    public boolean canGoBackInWebView() {
        return webview != null && webview.canGoBack() && getCanGoBack();
    }

    public void setIsValidClick(boolean isValidClick) {
        this.isValidClick = isValidClick;
    }

    public boolean getIsValidClick() {
        return isValidClick;
    }

    public void dismissDownloadPopup() {
        if (downloadDependent != null) {
            downloadDependent.dismissPopup(this);
            AppLog.info("QYWebDependent", downloadDependent);
        }
    }

    public AdBottomLayout getBottomLayout() {
        return bottomLayout;
    }

    /** In an immersive page the title bar comes back once the page is scrolled down from its top. */
    public boolean shouldShowTitleBar() {
        // Any positive scroll counts, even one pixel; at scrollY 0 (the top) this is false, as it
        // is without a web view.
        return webview != null && webview.getScrollY() > 0;
    }

    /** Back from the cloud game: the bottom bar shows its text about the game again. */
    public void handleCloudGameBack(long gameId, String tvId) {
        // The bar starts GONE from initBottomLayout, so both the bar and its text view are made
        // visible.
        if (bottomLayout != null) {
            bottomLayout.setVisibility(VISIBLE);
            bottomLayout.webTextView.setVisibility(VISIBLE);
        }
    }

    private TextView headView;

    public TextView getHeadView() {
        return headView;
    }

    public void setHeadView(TextView headView) {
        this.headView = headView;
    }

    public void setHostActivity(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    public ShareCallback getSharePopWindow() {
        return sharePopWindow;
    }

    /**
     * Whatever the flag, from API 16 on, pages loaded from file URLs lose access to other file
     * URLs and to all origins; a failure there is only logged.
     */
    public void setAllowFileAccess(boolean allowFileAccess) {
        if (getWebview() != null) {

            getWebview().getSettings().setAllowFileAccess(allowFileAccess);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                try {
                    getWebview().getSettings().setAllowFileAccessFromFileURLs(false);
                    getWebview().getSettings().setAllowUniversalAccessFromFileURLs(false);
                } catch (Exception e1) {
                    ExceptionReporter.printStackTrace(e1);
                    AppLog.verbose("QYWebviewCorePanel", e1);
                }
            }
        }
    }

    public boolean isFilterEnabled() {
        return filterToNativePlayer;
    }

    public void setFilterToNativePlayer(boolean filter) {
        filterToNativePlayer = filter;
    }

    public void notifyUrlChanged(String url) {
        if (callbackListener != null) {
            callbackListener.onUrlChanged(this, url);
        }
    }

    /**
     * The listener's boolean answer is not used here.
     */
    protected void notifyShouldOverrideUrl(WebView view, String url) {
        if (callbackListener != null) {
            callbackListener.shouldOverrideUrl(this, view, url);
        }
    }

    protected void onPageStarted(WebView view, String url, Bitmap icon) {
        setOriginView(url);
        if (callbackListener != null) {
            callbackListener.onPageStartedWithIcon(this, view, url, icon);
        }
        // A new page may animate the bar again from zero.
        progressFinished = false;
        // Cancels the previous page's fallback so that two timers do not both force the bar to
        // full.
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
        // Only a visible bar gets the 5-second fallback, which forces progress to 100 even if the
        // page never reports it and then marks the bar finished.
        if (progressBar != null && View.GONE != progressBar.getVisibility()) {
            progressBar.setProgress(0.0F);
            timeoutTask = DelayedTask.schedule(5000L, new DelayedTask.Callback() {
                @Override
                public void invoke() {
                    onProgressChanged(100);
                    progressFinished = true;
                    timeoutTask = null;
                }
            });
        }
        // The provider's delay is in seconds; for example, 2 posts progressReady = true after 2000
        // ms on the calling thread's looper. Zero, or no provider, leaves progressReady as it was.
        if (null != WebContainerManager.getInstance().provider
                && 0 != WebContainerManager.getInstance().provider.getProgressDelaySeconds(view.getContext())) {
            int delayTime = WebContainerManager.getInstance().provider.getProgressDelaySeconds(view.getContext());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressReady = true;
                }
            }, delayTime * 1000);
        }
    }

    protected void onPageFinished(WebView view, String url) {
        // From API 22 on, appends a script tag that loads the configured URL into the finished
        // page's body.
        if (null != this.webViewConfiguration
                && !TextUtils.isEmpty(this.webViewConfiguration.injectScriptUrl)
                && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            view.evaluateJavascript("var newscript = document.createElement(\"script\");newscript.src=\"" + this.webViewConfiguration.injectScriptUrl + "\";document.body.appendChild(newscript);", null);

        }

        // Load listeners run before the owner's onPageFinished callback.
        eventDispatcher.dispatchLoadEvent(new LoadEvent() {
        });
        if (callbackListener != null) {
            callbackListener.onPageFinished(this, view, url);
        }
    }

    /**
     * Returns at once when asked for the state already recorded. The flag changes even when no
     * empty view exists; only the view's visibility depends on it existing.
     */
    public void setEmptyLayout(boolean isEmptyLayout) {
        if (isEmptyLayout) {
            if (isEmptyLayoutShown()) {
                return;
            }
            setIsEmptyLayout(true);
            if (getEmptyPageLayout() == null) {
                return;
            }
            getEmptyPageLayout().setVisibility(View.VISIBLE);
            // Only an EmptyView gets the network-error style and a tips link, which routes to the
            // network-error page with the live URL.
            if (getEmptyPageLayout() instanceof EmptyView) {
                ((EmptyView) getEmptyPageLayout()).setNetError(true);
                ((EmptyView) getEmptyPageLayout()).setTipsClickListener(new EmptyView.OnTipsClickListener() {
                    @Override
                    public void onTipsClick() {
                        QYIntent intent = new QYIntent("iqiyi://router/net_error_tips");
                        intent.withParams("url", getCurrentUrl());
                        ActivityRouter.getInstance().start(getContext(), intent);
                    }
                });
            }
        } else {
            if (!isEmptyLayoutShown()) {
                return;
            }
            setIsEmptyLayout(false);
            if (getEmptyPageLayout() == null) {
                return;
            }
            getEmptyPageLayout().setVisibility(View.GONE);
        }
    }

    /**
     * The layout passed in must be an EmptyView, because it is cast before being stored; it is
     * only stored, not added to this layout.
     */
    public void setEmptyPageLayout(RelativeLayout linearLayout) {

        this.emptyPageLayout = (EmptyView) linearLayout;
    }

    public void setEmptyPageText(TextView tv) {
        this.emptyPageText = tv;
    }

    /**
     * Adds the children in order: head strip, web view, empty page, progress bar. A RelativeLayout
     * draws later children over earlier ones, so the bar and the empty page sit above the web
     * view.
     */
    private void initWebCore(Context context) {
        // The container registers itself as the web view's panel, so the web view can call back
        // into it.
        webview = WebViewManager.getInstance().obtainWebView(context);

        LayoutParams wvParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        if (webview != null) {
            webview.setLayoutParams(wvParams);
            webview.webPanel = this;
            webview.requestFocus();
            webview.requestFocusFromTouch();
            webview.setFocusable(true);
            webview.setFocusableInTouchMode(true);
        }
        float density = context.getResources().getDisplayMetrics().density;

        // During construction headView is still null, so this branch always builds the strip; its
        // colours and this layout's background follow the dark or light theme.
        if (headView == null) {
            headView = new TextView(context);
            headView.setTextSize(14);
            headView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            headView.setMaxLines(1);
            if (ThemeUtils.isDarkMode(hostActivity)) {
                headView.setTextColor(Color.parseColor("#686B70"));
                headView.setBackgroundColor(Color.parseColor("#191C21"));
                setBackgroundColor(Color.parseColor("#191C21"));
            } else {
                headView.setTextColor(Color.parseColor("#8E939E"));
                headView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                setBackgroundColor(Color.parseColor("#FFFFFF"));
            }

            headView.setGravity(Gravity.CENTER_HORIZONTAL);
            LayoutParams wvPar = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            // dp are converted to px with rounding: at density 3.0, 30 dp gives (int) 90.5 = 90 px
            // and 15 dp gives 45 px.
            headView.setPadding((int) (30 * density + 0.5f), (int) (15 * density + 0.5f), (int) (30 * density + 0.5f), 0);
            headView.setLayoutParams(wvPar);
        }
        addView(headView);
        if (webview != null) {
            webview.setHeadView(headView);
            addView(webview);
        }
        // uiDelegate is also null at construction, so the default EmptyViewDelegate is installed;
        // it stays the delegate even if its setup throws.
        if (uiDelegate == null) {
            EmptyViewDelegate emptyViewDelegate = new EmptyViewDelegate();
            uiDelegate = emptyViewDelegate;
            try {
                emptyViewDelegate.createView(hostActivity);
                emptyViewDelegate.resetCallback();
                uiDelegate.setCloseListener(new EmptyPageListener() {
                });
            } catch (Exception e) {
                AppLog.debug("QYWebviewCorePanel", "基线EmptyPage 设置异常");
            }
        }
        // getView can be null after a failed setup; then no empty page is added and no tap handler
        // is bound.
        emptyPageLayout = uiDelegate.getView();
        if (emptyPageLayout != null) {
            bindEmptyPageClick();
            addView(emptyPageLayout);
        }
        // The bar is 2 dp tall and spans the full width.
        progressBar = new GradientProgressView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtils.dipToPx(context, 2.0F));
        progressBar.setLayoutParams(lp);
        addView(progressBar);
    }

    public void setCatchJSError(boolean catchJSError) {
    }

    /**
     * Resumes the lifecycle delegate first, then the download panel.
     */
    public void onBecomeVisible() {
        if (webContainerDelegate != null) {
            webContainerDelegate.onResume(this);
        }

        if (downloadDependent != null) {
            downloadDependent.onResume(this);
        }
    }

    @Nullable
    public QYWebviewCore getWebview() {
        return webview;
    }

    public void dismissBubble() {
        eventHandler.dismissBubble();
    }

    /**
     * Appends without checking for duplicates; the list is returned live by getSchemeList.
     */
    public void addScheme(String scheme) {
        schemeList.add(scheme);
    }

    public List<String> getSchemeList() {
        return schemeList;
    }

    /**
     * 自定义播放器全屏Layout
     */
    public void setmFullScreenVideoLayout(FrameLayout mFullScreenVideoLayout) {
        this.fullScreenVideoLayout = mFullScreenVideoLayout;
    }

    public FrameLayout getmFullScreenVideoLayout() {
        return fullScreenVideoLayout;
    }

    /**
     * Null is ignored. Colours come from conf; showProgressBar false hides the bar, but true does
     * not show it again.
     */
    public void applyContainerConf(QYWebContainerConf conf) {

        if (conf != null) {
            if (null != progressBar) {
                progressBar.startColor = conf.progressStartColor;
                progressBar.endColor = conf.progressEndColor;
                if (!conf.showProgressBar) {
                    progressBar.setVisibility(GONE);
                }
            }

            // A class registered under the bridge bundle key takes priority; otherwise the class
            // named in conf is loaded by reflection. Either way, the instance is used only if it
            // is a JsRequest, and a failure is logged, leaving the previous bundle unchanged.
            Class<?> taskClass = ComponentRegistry.getInstance().findClass(conf.bridgeBundleKey);
            if (taskClass != null) {
                try {
                    Object object = taskClass.newInstance();
                    if (object instanceof JsRequest) {
                        // Hands the bundle to the web view and also keeps it in the public field.
                        setBridgerBundle(((JsRequest) object));
                        bridgerBundle = ((JsRequest) object);
                    }
                } catch (Exception e) {
                    ExceptionReporter.printStackTrace(e);
                    AppLog.warn("QYWebviewCorePanel", e);
                }
            } else {
                try {
                    if (!TextUtils.isEmpty(conf.bridgeBundleClass)) {
                        Object object = Class.forName(conf.bridgeBundleClass).newInstance();
                        if (object instanceof JsRequest) {
                            setBridgerBundle(((JsRequest) object));
                            bridgerBundle = ((JsRequest) object);
                        }
                    }
                } catch (Exception e1) {
                    ExceptionReporter.printStackTrace(e1);
                    AppLog.warn("QYWebviewCorePanel", e1);
                }
            }
        }
    }


    protected void onProgressChanged(int newProgress) {
        AppLog.warn("QYWebviewCorePanel", "progress = " + newProgress);
        // hideProgressBar hides the bar and returns before the listener gets any progress.
        if (webViewConfiguration != null && progressBar != null && webViewConfiguration.hideProgressBar) {
            progressBar.setVisibility(INVISIBLE);
            return;
        }
        // The listener receives the raw value even after the bar has finished for this page.
        if (callbackListener != null) {
            callbackListener.onProgressUpdate(this, newProgress);
        }
        if (progressFinished) {
            return;
        }
        if (progressBar != null) {
            // Scaled by 1.3 so the bar fills before the page reports 100: 50 gives 65, and 77
            // gives 100.1, which is clamped to 100 and finishes the bar. Any value from 77 upward
            // finishes it.
            float progressOpen = 1.30f * newProgress;
            AppLog.warn("QYWebviewCorePanel", "progress_l orgin= " + progressOpen);

            if (progressOpen > 100) {
                progressFinished = true;
                progressOpen = 100;
            }
            if (progressBar.getVisibility() != GONE) {
                // Full progress cancels the 5-second fallback, since the bar is now completing on
                // its own.
                if (100 == progressOpen) {
                    if (timeoutTask != null) {
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }
                    // The bar animates to full over 300 ms. It is zeroed only in onFinish, after
                    // it is hidden, so it never visibly jumps back to empty.
                    progressBar.startAnimation(1.00f, 300, new GradientProgressView.ProgressListener() {
                        @Override
                        public void onFinish() {
                            progressBar.setVisibility(INVISIBLE);
                            // 动画结束再设置为零
                            progressBar.setProgress(0.0F);
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onStart() {
                        }
                    });
                } else if (progressReady) {
                    // Intermediate steps appear only after progressReady, animating over 1500 ms
                    // to a fraction of one; for example, 65 animates to 0.65.
                    progressBar.setVisibility(VISIBLE);
                    progressBar.startAnimation(progressOpen / 100, 1500, null);
                }
            }
        }

    }

    public void setWebViewShareItem(ShareItem shareItem) {
        this.webViewShareItem = shareItem;
    }

    /**
     * Returns the hit's extra only for image and image-link hits; any other type, or a null
     * result, gives null.
     */
    public String extractImageUrl(WebView.HitTestResult hitTestResult) {
        if (hitTestResult != null && (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
                || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            return hitTestResult.getExtra();
        }
        return null;
    }

    public ShareItem getWebViewShareItem() {
        return webViewShareItem;
    }

    public void clearShareItem() {
        webViewShareItem = null;
    }

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        // Empty and javascript: URLs are ignored, so scripts run through loadUrl do not replace
        // the page URL or fill its record.
        if (StringUtils.isNotEmpty(url) && !url.startsWith("javascript:")) {
            this.url = url;
            PageRecord record = WebContainerManager.getInstance().getOrCreateConcurrentEntry(url);
            if (record != null) {
                record.url = url;
                record.webviewInitTime = String.valueOf(getInitEndTime() - getInitStartTime());
                if (webViewConfiguration != null) {
                    record.businessTag = webViewConfiguration.businessTag;
                    // Entrance joins source and sub-source with "||"; for example, "home" and
                    // "banner" give "home||banner".
                    record.entrance = webViewConfiguration.businessSource
                            + "||"
                            + webViewConfiguration.businessSubSource;
                }
            }

            // With push reload enabled, each accepted URL installs a push callback on the web view
            // that reloads the page.
            if (webViewConfiguration != null && webViewConfiguration.pushReloadEnabled && webview != null) {
                webview.setPushCallback(new MyScrollWebView.PushCallback() {
                    @Override
                    public void callback() {
                        AppLog.verbose("QYWebviewCorePanel", "PushCallback  relaod");
                        reload();
                    }
                });
            }
        }

    }

    /**
     * Rewrites the host in offline mode, may mark the URL with its preload status, refreshes the
     * client's resource maps, loads through the lifecycle delegate, then stores and records the
     * final URL.
     */
    public void loadUrl(String url) {

        if (RuntimeFlags.isOfflineMode()) {
            url = HostMapper.replaceHost(url);
        }

        // Offline switch value 1 turns on local resources; the single-page map is preferred, and
        // the shared offline map is used when it is null or empty.
        if (null != WebContainerManager.getInstance().provider
                && 1 == WebContainerManager.getInstance().provider.getOfflineSwitch(hostActivity)) {
            HashMap<String, String> loadResourceMaps = SingleWebResMap.getInstance().getResMap();

            if (null == loadResourceMaps || 0 == loadResourceMaps.size()) {
                loadResourceMaps = OfflineResMap.getInstance().getResMap();
            }

            if (null != loadResourceMaps && loadResourceMaps.size() > 0) {
                boolean isPreload = useLocalResource(loadResourceMaps, url);
                // The download panel may rewrite the URL with the preload result, and the
                // rewritten URL is the one loaded and recorded.
                url = downloadDependent.addPreloadStatus(url, isPreload);
            }
        }

        if (webViewClient != null) {
            webViewClient.loadResourceMaps();
        }

        webContainerDelegate.loadUrl(this, getWebview(), url);

        setURL(url);
        syncConfigUrl();
        // The start time is recorded against the final URL's entry, in "yyyy-MM-dd HH:mm:ss"
        // format.
        PageRecord record = WebContainerManager.getInstance().getOrCreateConcurrentEntry(url);
        if (record != null) {
            record.startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                    .format(System.currentTimeMillis());
        }
    }

    /**
     * Unlike loadUrl, skips the local-resource lookup, the preload marking, the client map refresh
     * and the start-time record.
     */
    public void loadPage(String url) {

        if (RuntimeFlags.isOfflineMode()) {
            url = HostMapper.replaceHost(url);
        }

        webContainerDelegate.loadPage(this, url);
        setURL(url);
        syncConfigUrl();
    }


    public boolean needsJsInjection() {
        // True for pages that pass the trusted-domain check on currentPagerUrl, or whenever
        // setIsShouldAddJs(true) was called.
        return WebviewBusinessUtil.isTrustedDomain(currentPagerUrl) || (shouldAddJs);
    }

    /**
     * Reads the live URL from the web view, which can differ from url (the last one set) and from
     * currentPagerUrl (the last page start); null without a web view.
     */
    public String getCurrentUrl() {
        if (getWebview() != null) {
            return getWebview().getUrl();
        }
        return null;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    private void initDataDirectorySuffix(Activity activity) {
        // From API 28 on, Android requires a separate data directory per process, set before the
        // first web view in that process is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!BaseCoreConfig.lockDataDirectory) {
                try {
                    String processName = QyContext.getCurrentProcessName(activity.getApplication());
                    if (StringUtils.isEmpty(processName)) {
                        AppLog.info("QYWebviewCorePanel", "D", "initDataDirectoryS uffix getCurrentProcessName is null!");
                        processName = "webview_" + (int) Math.random() * 1000;
                    }
                    // ':' in the process name becomes '_', for example "app:web" becomes
                    // "app_web"; an exception, such as one thrown when a web view already exists,
                    // is only logged.
                    WebView.setDataDirectorySuffix(processName.replace(":", "_"));

                    AppLog.info("QYWebviewCorePanel", "QYWebviewCorePanel setDataDirectorySuffix" + processName);
                } catch (Exception e) {
                    AppLog.info("QYWebviewCorePanel", "D", "initDataDirectorySuffix execption caught:" + e.toString());
                }
            } else {
                // With lockDataDirectory set, the lock-file helper is used instead of a suffix.
                WebViewLockFile.tryLockOrRecreateFile(activity);
            }
        }
    }

    public boolean getCanGoBack() {
        return canGoBack;
    }

    public void setCanGoBack(boolean canGoBack) {
        this.canGoBack = canGoBack;
    }

    public void goBack() {
        if (webview != null) {
            // Marks a possible redirect on the web view and saves the current page URL as
            // lastPagerUrl before navigating back; an exception from goBack is only logged.
            getWebview().setMayBeRedirect(true);
            setLastPagerUrl(getCurrentPagerUrl());

            try {
                webview.goBack();
            } catch (Exception e1) {
                ExceptionReporter.printStackTrace(e1);
                AppLog.warn("QYWebviewCorePanel", "GoBack: ", e1.getMessage());
            }
        }
    }

    public String getCurrentPagerUrl() {
        return currentPagerUrl;
    }

    public void setCurrentPagerUrl(String currentPagerUrl) {
        this.currentPagerUrl = currentPagerUrl;
    }

    public void setLastPagerUrl(String lastPagerUrl) {
        this.lastPagerUrl = lastPagerUrl;
    }

    public String getLastPagerUrl() {
        return lastPagerUrl;
    }

    public void dispatchTarget(String target) {
        WebviewBusinessUtil.showSharePopup(this, target);
    }

    public void setBridgerBundle(final JsRequest bridgerBundle) {
        // Only forwards to the web view; the public bridgerBundle field is set separately, by
        // applyContainerConf.
        if (webview != null) {
            webview.setBridgerBundle(bridgerBundle);
        }
    }

    public boolean matchesUrl(String target) {
        // Compares against the stored url, not the live web view URL.
        return WebviewBusinessUtil.shouldInterceptUrl(url, target);
    }

    public void setUserAgent(String model) {
        if (webview == null) {
            return;
        }
        // Empty or null model: saves the first agent seen as originUserAgent, then appends the
        // provider key followed by a theme suffix unless the key is already there; for example, in
        // light theme the agent becomes UA + key + " QYStyleModel/(light)", with no space before
        // the key.
        if (model == null || "".equals(model)) {
            String userAgent = webview.getSettings().getUserAgentString();
            if (StringUtils.isEmpty(originUserAgent)
                    && !StringUtils.isEmpty(userAgent)) {
                originUserAgent = userAgent;
                AppLog.info("QYWebviewCorePanel", "originUA ", userAgent);
            }

            // The dark suffix is the default; it is replaced only when the host is not in dark
            // mode.
            String suffix = " QYStyleModel/(dark)";
            if (WebContainerManager.getInstance().getProviderKey() != null
                    && !userAgent.contains(WebContainerManager.getInstance().getProviderKey())) {

                if (!ThemeUtils.isDarkMode(hostActivity)) {
                    //非暗黑模式
                    suffix = " QYStyleModel/(light)";
                }

                webview.getSettings().setUserAgentString(userAgent + WebContainerManager.getInstance().getProviderKey() + suffix);
            }
        } else if (model.equals("virtualApp")) {
            // Appends " virtualApp" to the current agent, when that agent is non-empty.
            String userAgent = webview.getSettings().getUserAgentString();
            if (!StringUtils.isEmpty(userAgent)) {
                webview.getSettings().setUserAgentString(userAgent + " virtualApp");
            }
        } else if ("reload".equals(model)) {
            // Reload: acts only when a configuration exists with no app agent and the current
            // agent contains the marker substring checked below; then the key and theme suffix are
            // added back if missing.
            if (webViewConfiguration != null && StringUtils.isEmpty(webViewConfiguration.appUserAgent)) {
                String userAgent = webview.getSettings().getUserAgentString();
                //补充UA信息，不含iqiyi的UA不处理
                if (userAgent.contains("iqiyi")) {
                    if (WebContainerManager.getInstance().getProviderKey() != null
                            && !userAgent.contains(WebContainerManager.getInstance().getProviderKey())) {
                        String suffix = " QYStyleModel/(dark)";

                        if (!ThemeUtils.isDarkMode(hostActivity)) {
                            suffix = " QYStyleModel/(light)";
                        }

                        webview.getSettings().setUserAgentString(userAgent + WebContainerManager.getInstance().getProviderKey() + suffix);
                    }
                }

            }

        } else {
            // Any other model string replaces the whole agent.
            webview.getSettings().setUserAgentString(model);
        }
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJsBridge(Object object, String name) {
        if (getWebview() != null) {
            // Exposes the object to page scripts under the given name; does nothing without a web
            // view.
            getWebview().addJavascriptInterface(object, name);
        }
    }

    public void setViewClickEventListener(ClickFilter listener) {
        // Each of these setters adds another listener to the dispatcher; earlier listeners stay
        // registered.
        eventDispatcher.addViewClickListener(listener);
    }

    public void setPageLoadFinishedEventListener(LoadFinishedListener listener) {
        eventDispatcher.addPageLoadFinishedListener(listener);
    }

    public void setLaunchAppResultEventListener(PageEventListener listener) {
        eventDispatcher.addLaunchAppResultListener(listener);
    }

    public void setLaunchAppResolvedEventListener(AdComponentListener listener) {
        eventDispatcher.addLaunchAppResolvedListener(listener);
    }


    public void attachHost(Activity activity, LifecycleOwner lifecycleOwner) {
        // Only the host activity and lifecycle change, plus the new lifecycle registration;
        // nothing the constructor built from the old activity is rebuilt.
        this.hostActivity = activity;
        this.lifecycleOwner = lifecycleOwner;
        WebViewLifecycleEventHandler.register(this, lifecycleOwner);

    }

    public void setIsEmptyLayout(boolean isEmptyError) {
        this.isEmptyLayout = isEmptyError;
    }

    public boolean getHasRetry() {
        return hasRetry;
    }

    public void setHasReTry(boolean isRetry) {
        this.hasRetry = isRetry;
    }

    public void setHardwareAccelerationDisable(boolean isDisabled) {
        // Only true has an effect; false does not restore a hardware layer.
        if (isDisabled) {
            if (getWebview() != null) {
                getWebview().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
    }


    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every result goes to the chrome client and the manager first. Request code 105 is the
        // storage request from the long-click listener, which shows the image menu on grant or a
        // toast on denial.
        getWebChromeClient().handlePermissionResult(requestCode, permissions, grantResults);
        CommonWebViewManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        //长按图片权限回调
        if (requestCode == 105) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImageLongPressMenu.show(this, getImgUrl());
            } else {
                WebViewUtils.showToast(hostActivity.getApplicationContext(), hostActivity.getApplicationContext().getString(R.string.permission_not_grannted_storage));
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards all activity results to the chrome client, such as results from file-chooser
        // uploads.
        getWebChromeClient().onActivityResult(requestCode, resultCode, data);
    }

    public void setQYWebviewCoreCallback(JsBridgeRequest qyWebviewCoreCallback) {
        this.qyWebviewCoreCallback = qyWebviewCoreCallback;
    }

    public JsBridgeRequest getQYWebviewCoreCallback() {
        return qyWebviewCoreCallback;
    }

    private JSONObject buildResult(JSONObject data, int result) {
        // Pairs the keys "data" and "result" with the values in order; the long-click listener
        // sends 1 when the URL was put and 0 when putting it failed.
        List<String> keys = Arrays.asList("data", "result");
        List<Object> values = Arrays.asList(data, result);
        return JsonUtils.build(keys, values);
    }

    /**
     * 使用本地资源
     *
     * @param loadResourceMaps 本地资源列表
     * @param targetUrl        页面URL
     * @return true 使用本地资源
     */
    private boolean useLocalResource(HashMap<String, String> loadResourceMaps, String targetUrl) {
        String pageUrl = "";
        if (!StringUtils.isEmpty(targetUrl) && targetUrl.contains(".html")) {
            int htmlPos = targetUrl.indexOf(".html");
            // +5: ".html".length == 5
            pageUrl = targetUrl.substring(0, htmlPos + 5);
        }
        // A hit counts only if the mapped file exists on disk; it marks the record for
        // currentPagerUrl, not for the target URL, as a cache hit.
        String localPath = loadResourceMaps.get(Uri.encode(pageUrl));
        if (!StringUtils.isEmpty(localPath)
                && new File(localPath).exists()) {
            AppLog.info("CustomWebViewClient", "use local res load " + targetUrl);
            if (null != WebContainerManager.getInstance().getOrCreateConcurrentEntry(currentPagerUrl)) {
                WebContainerManager.getInstance().getOrCreateConcurrentEntry(currentPagerUrl).hitCache = 1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bubble helper shared by postDelayedEvent, which shows text after the given delay, and
     * dismissBubble, which hides it.
     */
    private final BubblePopupHelper eventHandler = new BubblePopupHelper(this);

    public void postDelayedEvent(long delayMills, String text) {

        eventHandler.showBubble(delayMills, text);
    }
}
