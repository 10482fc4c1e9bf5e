/*
 * Hosts a web page inside the shared web container and turns the launch intent into a
 * CommonWebViewConfiguration, then applies orientation, immersive mode and listeners from it.
 * onCreate runs applyOrientation first to fill the shared configuration field, then registers the
 * share-result receiver, applies the configuration, sends a delivery bean and registers the scan
 * receiver; onDestroy unregisters both receivers. Immersive state is re-evaluated on create and on
 * every progress update: updateImmersion either calls onPageLoaded, which hides the title bar and
 * adds an overlay image and close button, or prepareWebPage, which removes them and shows the
 * title bar again. Back handling, permission results and broadcast results are routed through
 * one-shot fields that are set by one call and consumed by a later callback.
 */
package com.iqiyi.webcontainer.commonwebview;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.log.AppLog;
import app.jsbridge.api.JsBridgeHandler;
import app.jsbridge.core.JsBridgeConfig;
import app.webview.helper.WebViewBackListener;
import app.webview.helper.WebViewConfigConverter;
import webcontainer.lifecycle.WebContainerManager;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.interactive.ComponentRegistry;
import com.iqiyi.webcontainer.interactive.DefaultContainerWebView;
import com.iqiyi.webcontainer.interactive.DelegateRegistry;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.webview.WebContainerView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.context.back.BackPopupInfo;
import org.velreren.context.config.RuntimeFlags;
import org.velreren.video.module.api.qypage.IQYPageApi;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;
import org.velreren.webview.R;

/**
 * Implements WebContainerCallback so outside code can arm pendingBackAction through
 * setPendingBackAction, which handleBackPress then consumes.
 */
public class CommonWebView extends QYWebContainer implements WebContainerCallback {

    /**
     * close button shown in immersive mode
     */
    private ImageView closeButton;
    /**
     * Set only by the reg_key launch path when immersionType=1; when true, updateImmersion takes
     * the immersive branch whatever configuration.immersive says.
     */
    private boolean immersionEnabled = false;
    /**
     * Set from hideImmersionClosebtn=1 in the reg_key parameters; when true, addCloseButton
     * returns before creating anything.
     */
    private boolean hideImmersionClose = false;
    /**
     * Overlay created once by addImmersionView at child index 1 of rootLayout, and reset to null
     * by prepareWebPage so it is rebuilt the next time immersion turns on.
     */
    private ImageView immersionImage;
    /**
     * Stays -1 when unset; the reg_key path maps 0, 1 and 2 to landscape, portrait and sensor.
     */
    private int screenOrientation = -1;
    /**
     * Stays null when the intent is missing or matches no launch form, so most methods check it
     * for null before reading its flags.
     */
    public CommonWebViewConfiguration configuration;
    /**
     * Holds the url query parameter from a data-uri launch; onResume compares it with
     * forwardedUrl.
     */
    private String targetUrl = null;
    /**
     * Last url passed to normalizeUrlScheme, so onResume runs it only once for the same targetUrl.
     */
    private String forwardedUrl = null;
    // aiapp launch flag, "1" forwards the target url to swan on resume
    private String aiAppTag = null;
    /**
     * Read from the intent in applyOrientation and later tested only for emptiness in
     * requestDeliveredPage.
     */
    private String vipPagesFvPush;

    /**
     * One-shot flag: set by setPendingBackAction and cleared by the first handleBackPress that
     * sees it.
     */
    private boolean pendingBackAction;
    /**
     * Created lazily and reused, so repeated calls to registerViewStateListener install the same
     * instance.
     */
    private CustomWebViewClient viewStateListener;
    /**
     * Only one pending permission callback is kept; a new request replaces it, and it is cleared
     * after its first result.
     */
    private org.velreren.basecore.widget.ui.PermissionResultListener permissionCallback;

    /**
     * Created by registerWxShareReceiver and unregistered in onDestroy through
     * unregisterWxShareReceiver.
     */
    private WxShareResultReceiver wxShareReceiver;

    static {
        // Runs once per class load, before any instance builds its window; both window class keys
        // get a delegate class and a component class, and QYWebWndClassImpleAll is the key that
        // every builder in applyOrientation sets.
        DelegateRegistry.getInstance().register("QYWebWndClassImpleAll", com.iqiyi.webcontainer.view.TitleBarMenuPlugin.class);
        ComponentRegistry.getInstance().register("QYWebWndClassImpleAll", com.iqiyi.webcontainer.interactive.DefaultContainerWebView.class);
        DelegateRegistry.getInstance().register("QYWebWndClassImple2CouponCenter", IndependentWebClient.class);
        // Installs the dependent-delegate provider on the shared WebContainerManager singleton, so
        // it applies to every container in the process.
        WebContainerManager.getInstance().setProvider(new org.velreren.webview.delegate.WebDependentDelegateImpl());
        ComponentRegistry.getInstance().register("QYWebWndClassImple2CouponCenter", DefaultContainerWebView.class);
    }

    /**
     * reports the page id of the launch uri.
     */
    private void dispatchIntentData() {
        // Analytics may be absent, in which case nothing is reported; the page id comes from
        // getPageId and falls back to 5.
        final JsBridgeHandler analytics = WebContainerManager.getInstance().getAnalytics();
        if (null != analytics) {
            analytics.openPage(this, getPageId(getIntent().getData()));
        }
    }

    private void addCloseButton() {
        // Runs when the close button is hidden by the reg_key flag, so no button is ever created
        // in that case.
        if (hideImmersionClose) {
            return;
        }
        // The button is built only once; later immersive passes reuse the existing view until
        // prepareWebPage clears it.
        if (closeButton == null) {
            closeButton = new ImageView(getApplicationContext());
            closeButton.setImageDrawable(getResources().getDrawable(R.drawable.dialog_icon_close));
            FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParam.gravity = Gravity.TOP | Gravity.END;
            // Places the button 10dp below the top edge and 10dp in from the end edge.
            layoutParam.setMargins(0, com.velreren.baselib.utils.ui.DimenUtils.dipToPx(10.0F),
                    com.velreren.baselib.utils.ui.DimenUtils.dipToPx(10.0F), 0);

            // Removing the view first keeps it from being added twice; index 2 expects rootLayout
            // to already hold at least two children and places the button after the overlay image
            // at index 1.
            rootLayout.removeView(closeButton);
            rootLayout.addView(closeButton, 2, layoutParam);

            // With returnToMainPage set, the close button opens the main page with no transition
            // animation; otherwise finish runs, which also applies the setupWebView animations.
            closeButton.setOnClickListener(view -> {
                if (configuration != null && configuration.returnToMainPage) {
                    final QYIntent qyIntent = new QYIntent("iqiyi://router/main_page");
                    ActivityRouter.getInstance().start(CommonWebView.this, qyIntent);
                    overridePendingTransition(0, 0);
                } else {
                    finish();
                }
            });
        }
    }

    private void applyConfiguration() {
        // Needs both a configuration and a web view; when either is missing, none of orientation,
        // immersion or the listener is applied.
        if (configuration == null || getWebView() == null) {
            return;
        }
        applyScreenOrientation(configuration.screenOrientation);
        updateImmersion();
        if (configuration.useCustomWebViewClient) {
            registerViewStateListener();
        }
    }

    private void addImmersionView() {
        // Built once: a full-width (-1) strip 50dp tall pinned to the top, inserted at child index
        // 1 so the close button at index 2 sits above it.
        if(immersionImage == null) {
            immersionImage = new ImageView(getApplicationContext());
            immersionImage.setBackgroundResource(R.drawable.webview_immersion);
            FrameLayout.LayoutParams layoutPrams = new FrameLayout.LayoutParams(-1,
                    com.velreren.baselib.utils.ui.DimenUtils.dipToPx(50.0F));
            layoutPrams.gravity = Gravity.TOP;
            rootLayout.removeView(immersionImage);
            rootLayout.addView(immersionImage, 1, layoutPrams);
        }
    }

    private void notifyTrafficIfNeeded() {
        // Called from onDestroy before super.onDestroy, while the web view core can still report
        // its current url.
        String url = prepareUrl();
        if (AppLog.isEnabled()) {
            AppLog.info("CommonWebView", "notifyTrafficIfNeed url: " + url);
        }
        if(!TextUtils.isEmpty(url) && url.contains("/common/flow_select.html?")){
            noop();
        }
    }

    private void registerViewStateListener() {
        // The listener is attached only when the web view and its client both exist; otherwise the
        // created instance waits for a later call.
        if(viewStateListener == null){
            viewStateListener = new CustomWebViewClient();
        }
        if(getWebView() != null && getWebView().getWebViewClient() != null){
            getWebView().getWebViewClient().setListener(viewStateListener);
        }
    }

    private boolean shouldHideNav(WebContainerView webView) {
        // A plain substring test on the current url: "a.html?hideNav=1" returns true, and a null
        // view or url returns false.
        if(webView == null || webView.getURL() == null){
            return false;
        }
        return webView.getURL().contains("hideNav=1");
    }

    private void normalizeUrlScheme(final String url) {
        AppLog.verbose("ForwardSwanHelper-track", "CommonWebView:forwardToSwan() begin");
        // Asks the qypage module whether the url is forwarded; the answer is only logged here.
        IQYPageApi iqyPageApi = ModuleManager.getModule("qypage", IQYPageApi.class);

        boolean isToSwan = iqyPageApi.isForwardToSwan(this, url);
        AppLog.verbose("ForwardSwanHelper-track",
                "CommonWebView:forwardToSwan() endisToSwan = "+isToSwan);

        // Recording the url here stops onResume from repeating the call for the same targetUrl.
        forwardedUrl = url;
    }

    /**
     * application interface orientation setting
     */
    private void applyScreenOrientation(String orientation) {
        // Reads the system auto-rotate setting; 1 means enabled, and a missing value counts as 0
        // (disabled).
        boolean isRotation = Settings.System.getInt(getContentResolver(), "accelerometer_rotation", 0) == 1;
        // With no orientation given, portrait is forced only while auto-rotate is off; with
        // auto-rotate on, the current request is left alone.
        if (com.velreren.baselib.utils.BaseUtils.isEmpty(orientation)) {
            if (!isRotation && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            // Each branch calls setRequestedOrientation only when the value differs, and "sensor"
            // is honoured only while auto-rotate is on; any other string changes nothing.
            if (orientation.equals("portrait")) {
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else if (orientation.equals("landscape")) {
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else if (orientation.equals("sensor")) {
                if (isRotation && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        }
    }

    @Override
    public void onProgressUpdate(WebContainerView ui, int progress) {
        // Immersion is re-checked on every progress step because the url (hideNav) and the page's
        // title-bar wish can change while loading.
        super.onProgressUpdate(ui, progress);
        updateImmersion();
    }

    public void prepareWebPage(WebContainerView ui) {
        // Leaving immersive mode applies only to immersive configurations whose page asks to show
        // the title bar again.
        if (configuration == null || !configuration.immersive || ui == null ) {
            return;
        }
        // leave immersive mode and show the title bar again
        if (!ui.shouldShowTitleBar()) {
            return;
        }
        // Both overlays are removed and nulled only when both exist; nulling them lets
        // addImmersionView and addCloseButton build fresh views later.
        if (immersionImage != null && closeButton != null) {
            rootLayout.removeView(immersionImage);
            rootLayout.removeView(closeButton);
            immersionImage = null;
            closeButton = null;
        }
        getTitleBar().setVisibility(View.VISIBLE);
        // Clears every system UI flag that setImmersiveMode(true) set.
        setImmersiveMode(false);
        ui.getProgressBar().setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        // The transition override in setupWebView must come right after finish to change the exit
        // animation.
        super.finish();
        setupWebView();
    }

    @Override
    public void setScrollEnabled(boolean enabled) {
        // Does nothing when the web view core does not exist yet.
        if (getWebViewCore() != null) {
            getWebViewCore().setScrollEnable(enabled);
        }
    }

    public void setImmersiveMode(boolean enable) {
        if (enable) {
            // The immersive flags are applied only on API 19 and above; on older versions enabling
            // changes nothing, while disabling still resets the flags to visible.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
    protected void exitPage() {
        // Opens the main page before the base class exits, so the user lands there instead of the
        // previous screen.
        if(configuration != null && configuration.returnToMainPage){
            final QYIntent qyIntent = new QYIntent("iqiyi://router/main_page");
            ActivityRouter.getInstance().start(CommonWebView.this, qyIntent);
            overridePendingTransition(0, 0);
        }
        super.exitPage();
    }

    @Override
    protected boolean shouldSkipInit() {
        return true;
    }

    protected void initViews(){
        // Deactivates the back popup on every pause; updateBackPopupInfo attaches this page again
        // on resume.
        org.velreren.context.back.BackPopupManager.getInstance().setActive(false);
    }
    protected void setupWebView() {
        // Defaults to the global slide-in and slide-out animations; a configuration value of 0
        // means unset and keeps the default.
        int start = org.velreren.widget.R.anim.slide_in_front_global;
        int end = org.velreren.widget.R.anim.slide_out_right_global;
        if (configuration != null) {
            if (configuration.enterAnim != 0) start = configuration.enterAnim;
            if (configuration.exitAnim != 0) end = configuration.exitAnim;
        }
        overridePendingTransition(start, end);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLog.info("CommonWebView", "=====<<<  onConfigurationChanged  >>>=====");
        // Landscape hides the title bar and custom navigation bar and adds the fullscreen window
        // flag.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AppLog.info("CommonWebView", "现在是横屏1");
            if (getTitleBar() != null) {
                getTitleBar().setVisibility(View.GONE);
            }
            if (getCustomNavigationBar() != null) {
                getCustomNavigationBar().setVisibility(View.GONE);
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //ACTIVITY 全屏显示，且状态栏被隐藏覆盖掉。
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            AppLog.info("CommonWebView", "现在是竖屏1");
            if (getTitleBar() != null && !shouldHideNav(getWebView())) {
                getTitleBar().setVisibility(View.VISIBLE);
            }
            if (getCustomNavigationBar() != null && !shouldHideNav(getWebView())) {
                getCustomNavigationBar().setVisibility(View.VISIBLE);
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//取消全屏设置
        }
    }

    /**
     * oncreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: every later step reads the configuration field that it fills from the
        // intent.
        applyOrientation();
        applyNavBarStyle();
        // Does nothing if the web view is not available yet, since it checks getWebView for null.
        applyConfiguration();
        requestDeliveredPage();
        registerScanReceiver();
        AppLog.warn("DEBUGCommonWebView", "CommonWebView");
        org.velreren.context.helper.ActivityHelper.attach(this);
    }

    /**
     * on destroy
     */
    @Override
    protected void onDestroy() {
        AppLog.verbose("CommonWebView", "onDestroy begin");
        // Receivers are unregistered before super.onDestroy so no broadcast reaches the activity
        // after teardown starts.
        unregisterWxShareReceiver();
        unregisterScanReceiver();
        notifyTrafficIfNeeded();
        super.onDestroy();
        AppLog.verbose("CommonWebView", "onDestroy end");
    }

    @Override
    protected void onPause() {
        super.onPause();
        initViews();
        AppLog.verbose("CommonWebView", "onPause");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Returns early when no request is pending, so the activity listener is notified only for
        // requests made through requestPermissionsWith.
        if (permissionCallback == null) {
            return;
        }
        // The callback is used once and cleared before the container-wide listener is told.
        permissionCallback.onPermissionsResult(permissions, grantResults, requestCode);
        permissionCallback = null;
        if (WebContainerManager.getInstance().activityListener != null) {
            WebContainerManager.getInstance().getActivityListener().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers this page with the back popup manager, reversing the deactivation done in
        // onPause.
        updateBackPopupInfo();

        AppLog.verbose("CommonWebView", "onResume");

        // Runs only for aiapp=1 launches, and only while targetUrl differs from the url already
        // forwarded; the first resume after launch forwards it and sets forwardedUrl to the same
        // value.
        if (("1").equals(aiAppTag) && !com.velreren.baselib.utils.BaseUtils.isEqual(targetUrl, forwardedUrl)) {
            normalizeUrlScheme(targetUrl);
        }
    }

    public String prepareUrl() {
        // Returns null when there is no web view core, so callers must handle null.
        if (getWebViewCore() != null) {
            return getWebViewCore().getUrl();
        }
        return null;
    }

    /**
     * Tries the launch forms in a fixed order: a CommonWebViewConfiguration extra, then a
     * WebViewConfiguration extra that is converted, then a data uri, then a url string extra, then
     * a reg_key JSON extra; if none matches, configuration becomes null. Some paths return early
     * and skip setConfiguration and initFromIntent.
     */
    public void applyOrientation() {
        String url2;
        final Intent intent = getIntent();
        if (intent == null) {
            configuration = null;
            AppLog.info("CommonWebView", "intent is null");
            return;
        }
        vipPagesFvPush = com.velreren.baselib.utils.app.IntentUtils.getStringExtra(intent, "key_vip_pages_fv_push");

        if (com.velreren.baselib.utils.app.IntentUtils.getExtra(intent, "_$$_navigation") instanceof CommonWebViewConfiguration) {
            configuration = (CommonWebViewConfiguration) com.velreren.baselib.utils.app.IntentUtils.getExtra(intent, "_$$_navigation");
            String jumpExtra = com.velreren.baselib.utils.app.IntentUtils.getStringExtra(intent, "plugin_intent_jump_extra");
            // When a jump extra is present, returnToMainPage is forced so that closing or exiting
            // the page opens the main page.
            if (jumpExtra != null) {
                requestExtraData(configuration.loadUrl, jumpExtra);
                configuration.returnToMainPage = true;
            }
             AppLog.info("CommonWebView", "webViewConfiguration: ",configuration.toString());
        } else if (com.velreren.baselib.utils.app.IntentUtils.getExtra(intent, "CONFIGURATION") instanceof WebViewConfiguration) {
            configuration = WebViewConfigConverter.convert((WebViewConfiguration) com
                    .velreren.baselib.utils.app.IntentUtils.getExtra(intent, "CONFIGURATION"));
            String jumpExtra = com.velreren.baselib.utils.app.IntentUtils.getStringExtra(intent, "plugin_intent_jump_extra");
            if (jumpExtra != null) {
                requestExtraData(configuration.loadUrl, jumpExtra);
                configuration.returnToMainPage = true;
            }
            AppLog.info("CommonWebView", "webViewConfiguration: ", configuration.toString());
        } else if (com.velreren.baselib.utils.app.IntentUtils.getData(intent) != null) {
            Uri uri = com.velreren.baselib.utils.app.IntentUtils.getData(intent);
            String url = null;
            String fromType = null;
            String wxContent = null;
            String action = null;
            String pkg = null;
            String sid = null;
            // Uri.getQueryParameter throws UnsupportedOperationException on non-hierarchical uris
            // such as "mailto:x"; the catch leaves every field null and continues.
            try {
                url = uri.getQueryParameter("url");
                fromType = uri.getQueryParameter("fromType");
                wxContent = uri.getQueryParameter("content");
                action = uri.getQueryParameter("deeplink");
                // The deeplink parameter takes precedence, and action is read only when deeplink
                // is empty.
                if (TextUtils.isEmpty(action)) {
                    action = uri.getQueryParameter("action");
                }
                pkg = uri.getQueryParameter("package");
                sid = uri.getQueryParameter("sid");
                // to=0 on the launch uri turns on the global JsBridgeConfig switch.
                if ("0".equals(uri.getQueryParameter("to"))) {
                    JsBridgeConfig.setEnabled(true);
                }
                targetUrl = url;
                aiAppTag = uri.getQueryParameter("aiapp");
                AppLog.info("CommonWebView", "uri=", uri.toString(), "url=", url, "fromType=", fromType, "content=", wxContent, "action=", action, "aiAppLaunchTag=" + aiAppTag);
            } catch (UnsupportedOperationException e) {
                AppLog.info("CommonWebView", e);
            }
            // Without a url parameter, an http or https uri loads itself; any other scheme returns
            // here, leaving configuration unchanged and skipping setConfiguration and
            // initFromIntent.
            if (com.velreren.baselib.utils.BaseUtils.isEmpty(url)) {
                final String scheme = uri.getScheme();
                if (scheme != null && scheme.startsWith("http")) {
                    url = uri.toString();
                } else {
                    return;
                }
            }
            // Counts as a third-party launch when action and content are both present, or when
            // either a package or an sid is given.
            if ((!com.velreren.baselib.utils.BaseUtils.isEmpty(action) && !com.velreren.baselib.utils.BaseUtils.isEmpty(wxContent)) || !com.velreren.baselib.utils.BaseUtils.isEmpty(pkg) || !com.velreren.baselib.utils.BaseUtils.isEmpty(sid)) {
                final CommonWebViewConfiguration.Builder mb = new CommonWebViewConfiguration.Builder();
                mb.setFromThirdParty(true);
                mb.setFromScheme(true);
                mb.setMode(3);
                mb.setWndClassName("QYWebWndClassImpleAll");
                mb.setLoadUrl(url);
                final org.velreren.context.back.BackPopupManager backManager = org.velreren.context.back.BackPopupManager.getInstance();
                // With neither a package nor an sid, only action and content are stored as back
                // info; otherwise package, sid and action are stored separately.
                if (com.velreren.baselib.utils.BaseUtils.isEmpty(pkg) && com.velreren.baselib.utils.BaseUtils.isEmpty(sid)) {
                    backManager.setBackInfo(action, wxContent);
                } else {
                    backManager.setPackageName(this, pkg);
                    backManager.setSid(this, sid);
                    backManager.setAction(action);
                }
                configuration = mb.build();

            } else if (com.velreren.baselib.utils.BaseUtils.isEmpty(fromType)) {
                final CommonWebViewConfiguration.Builder mb = new CommonWebViewConfiguration.Builder();
                mb.setFromScheme(true);
                mb.setMode(3);
                mb.setWndClassName("QYWebWndClassImpleAll");
                mb.setLoadUrl(url);
                configuration = mb.build();
            } else {
                // A non-empty fromType marks the launch as third-party.
                requestExtraData(url, fromType);
                final CommonWebViewConfiguration.Builder mb = new CommonWebViewConfiguration.Builder();
                mb.setFromThirdParty(true);
                mb.setFromScheme(true);
                mb.setMode(3);
                mb.setWndClassName("QYWebWndClassImpleAll");
                mb.setLoadUrl(url);
                configuration = mb.build();
            }
            // Only the data-uri path reports the page to analytics.
            dispatchIntentData();
        } else if (!com.velreren.baselib.utils.BaseUtils.isEmpty(com.velreren.baselib.utils.app.IntentUtils.getStringExtra(intent, "url"))) {
            // A bare url extra builds a configuration with neither the scheme flag nor the
            // third-party flag.
            url2 = com.velreren.baselib.utils.app.IntentUtils.getStringExtra(intent, "url");
            CommonWebViewConfiguration.Builder urlBuilder = new CommonWebViewConfiguration.Builder();
            urlBuilder.setMode(3);
            urlBuilder.setWndClassName("QYWebWndClassImpleAll");
            urlBuilder.setLoadUrl(url2);
             configuration = urlBuilder.build();
        } else if (!com.velreren.baselib.utils.BaseUtils.isEmpty(com.velreren.baselib.utils.app.IntentUtils.getStringExtra(intent, "reg_key"))) {
            String regkey_json = com.velreren.baselib.utils.app.IntentUtils.getStringExtra(intent, "reg_key");
            JSONObject jsonObject = null;
            try {
                // The outer JSON holds biz_params as a JSON string, whose own biz_params (or
                // biz_dynamic_params as a fallback) is an &-separated list of key=value pieces.
                jsonObject = new JSONObject(regkey_json);
                String biz_params = jsonObject.optString("biz_params");

                if (!com.velreren.baselib.utils.BaseUtils.isEmpty(biz_params)) {
                    JSONObject nestedJson = new JSONObject(biz_params);

                    String params_dynamic = nestedJson.optString("biz_params");
                    if(TextUtils.isEmpty(params_dynamic)){
                        params_dynamic = nestedJson.optString("biz_dynamic_params");
                    }

                    String firstEntrance = nestedJson.optString("firstEntrance");
                    String secondEntrance = nestedJson.optString("secondEntrance");
                    String entrancesClass = nestedJson.optString("entrancesClass");
                    String adType = nestedJson.optString("adType");

                    if(TextUtils.isEmpty(params_dynamic))
                        return;
                    // Example: "url=https%3A%2F%2Fa.com&immersionType=1&screenOrientationModel=0"
                    // gives mUrl "https%3A%2F%2Fa.com", sets immersionEnabled to true and
                    // screenOrientation to 0, which later maps to landscape.
                    String[] params_dynamicSplit = params_dynamic.split("&");
                    int lengthSplit = params_dynamicSplit.length;

                    String mUrl = "";
                    String orientation = "";
                    for (int i = 0; i < lengthSplit; i++) {
                        String pieceParam = params_dynamicSplit[i];

                        // The value is cut from offset key length, so each piece is expected to
                        // start with its key.
                        if (pieceParam.contains("url=")) {
                            mUrl = pieceParam.substring("url=".length(), pieceParam.length());
                        }
                        if (pieceParam.contains("_frd=")) {
                            String backable = pieceParam.substring("_frd=".length(), pieceParam.length());
                        }
                        if(pieceParam.contains("immersionType=")){//沉浸式
                            String immersionType = pieceParam.substring("immersionType=".length(), pieceParam.length());
                            immersionEnabled = "1".equals(immersionType);
                        }
                        if(pieceParam.contains("hideImmersionClosebtn=")){
                            String hideCloseBtn = pieceParam.substring("hideImmersionClosebtn=".length(), pieceParam.length());
                            hideImmersionClose = "1".equals(hideCloseBtn);
                        }
                        if(pieceParam.contains("screenOrientationModel=")){
                            String str = pieceParam.substring("screenOrientationModel=".length(), pieceParam.length());
                            // An unparsable value falls back to -1 (unset).
                            screenOrientation = com.velreren.baselib.utils.BaseUtils.toInt(str, -1);
                        }
                    }
                    if(TextUtils.isEmpty(mUrl))
                        return;
                    String clipExtendParams = nestedJson.optString("biz_extend_params");
                    // Checks that the single character after "to=" is "0": for "a=1&to=0", toIndex
                    // is 4, the length 8 passes the guard and substring(7, 8) is "0".
                    if(!com.velreren.baselib.utils.BaseUtils.isEmpty(clipExtendParams) &&
                            clipExtendParams.contains("to=")){
                        int toIndex = clipExtendParams.indexOf("to=");
                        if (clipExtendParams.length() >= toIndex + 4 &&
                                "0".equals(clipExtendParams.substring(toIndex + 3, toIndex + 4))) {
                            JsBridgeConfig.setEnabled(true);
                        }
                    }
                    // -1 and any value outside 0 to 2 leave orientation empty, so the builder
                    // keeps its default.
                    if (screenOrientation == -1) {
                    } else if (screenOrientation == 0) {//横屏
                        orientation = "landscape";
                    } else if (screenOrientation == 1) {//竖屏
                        orientation = "portrait";
                    } else if (screenOrientation == 2) {
                        orientation = "sensor";
                    }
                    try {
                        // The url piece arrives percent-encoded, so it is decoded before loading;
                        // UTF-8 is always supported by Java, so the catch is not expected to run.
                        String url3 = URLDecoder.decode(mUrl, "UTF-8");

                        CommonWebViewConfiguration.Builder builder = new CommonWebViewConfiguration.Builder();
                        builder.setMode(3);
                        builder.setWndClassName("QYWebWndClassImpleAll");
                        builder.setFirstEntrance(firstEntrance);
                        builder.setSecondEntrance(secondEntrance);
                        builder.setEntrancesClass(entrancesClass);
                        builder.setAdType(adType);
                        builder.setLoadUrl(url3);
                        if (!com.velreren.baselib.utils.BaseUtils.isEmpty(orientation)) {
                            builder.setScreenOrientation(orientation);
                        }
                        configuration = builder.build();
                    } catch (UnsupportedEncodingException e) {
                        AppLog.info("CommonWebView", e);
                    }
                }
            } catch (JSONException e) {
                // A malformed reg_key is only logged; control still reaches setConfiguration with
                // whatever configuration holds.
                AppLog.info("CommonWebView", "注册制调起webView失败，" + e.getMessage());
            }
        } else {
            configuration = null;
            AppLog.info("CommonWebView", "webViewConfiguration is wrong");
        }
        // Hands the result, possibly null, to the base container and then lets it initialise from
        // the intent.
        setConfiguration(configuration);
        initFromIntent();
    }

    @SuppressLint("WrongConstant")
    public void applyNavBarStyle() {
        // Only registers the share-result receiver; no navigation bar style is changed here.
        registerWxShareReceiver();
    }

    public void registerScanReceiver() {
        // scanReceiver is assigned when the field is declared, so it is normally non-null; it is
        // registered on the application context, which unregisterScanReceiver also uses.
        if (scanReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.velreren.video.scan.result.action");
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(scanReceiver, intentFilter);
        }
    }

    public void registerWxShareReceiver() {
        // A new receiver is created on every call, so unregisterWxShareReceiver can remove only
        // the most recent one.
        wxShareReceiver = new WxShareResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iqiyi.action.ACTION_WEIXIN_SHARE_RESULT");
        LocalBroadcastManager.getInstance(this).registerReceiver(wxShareReceiver, filter);

    }

    class WxShareResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 marks a missing result; any other code is passed to the page, so 0 becomes
            // "javascript:jsBridgeInterface('status:share',0)".
            int shareResult = com.velreren.baselib.utils.app.IntentUtils.getIntExtra(intent, "wx_share_res", -1);
            AppLog.info("CommonWebView", "WXShareResultReceiver:", shareResult);
            if (shareResult != -1) {
                String shareJs = "javascript:jsBridgeInterface('status:share'," + shareResult + ")";
                if (getWebViewCore() != null) {
                    getWebView().loadPage(shareJs);
                }
            }
        }

    }


    public void requestDeliveredPage() {
        // In offline mode nothing is delivered while the login protocol or private page is
        // showing.
        boolean isOfflineMode = RuntimeFlags.isOfflineMode();
        if (isOfflineMode) {
            String url = prepareUrl();
            if (url != null && (url.contains("loginProtocol.html") || url.contains("privateh5.html"))) {
                return;
            }
        }
        // Both branches send a new DeliverExBean through DeliverHelper.
        if (TextUtils.isEmpty(vipPagesFvPush)) {
            org.velreren.video.module.deliver.exbean.DeliverExBean deliver = new org.velreren.video.module.deliver.exbean.DeliverExBean();
            stats.deliver.api.impl.DeliverHelper.deliverData(this, deliver);
        } else {
            stats.deliver.api.impl.DeliverHelper.deliverData(this, new org.velreren.video.module.deliver.exbean.DeliverExBean());
        }
    }

    public void updateImmersion() {
        // The immersive branch runs directly when the reg_key flag is set or the url carries
        // hideNav=1; otherwise it needs an immersive configuration, a content layout and a web
        // view, and the page's title-bar wish picks the branch.
        if (!immersionEnabled && !shouldHideNav(getWebView())) {
            if (configuration == null || !configuration.immersive || contentLayout == null || getWebView() == null) {
                return;
            }
            if (!getWebView().shouldShowTitleBar()) {
                onPageLoaded(getWebView());
            } else {
                prepareWebPage(getWebView());
            }
        } else {
            onPageLoaded(getWebView());
        }
    }

    public void updateBackPopupInfo() {
        // Builds a fresh back listener on each resume, copying the source from any stored popup
        // info, or "" when there is none.
        WebViewBackListener webViewBackListener = new WebViewBackListener(this);
        webViewBackListener.setPageType("webview");
        final org.velreren.context.back.BackPopupManager backManager = org.velreren.context.back.BackPopupManager.getInstance();
        BackPopupInfo backdataInfo = backManager.getBackPopupInfo();
        webViewBackListener.setSource(backdataInfo != null ? backdataInfo.source : "");
        backManager.setBackListener(webViewBackListener);
        backManager.attachPage(this, "Webview");
    }

    public void unregisterScanReceiver() {
        // Uses the application context, matching registerScanReceiver.
        if (scanReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(scanReceiver);
        }

    }

    public void unregisterWxShareReceiver() {
        // Skips the call when no receiver was ever registered.
        if (wxShareReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(wxShareReceiver);
        }

    }

    /**
     * switches the page into immersive mode
     */
    public void onPageLoaded(WebContainerView ui) {
        // Full-screen system UI is requested only without hideNav=1; the title bar is hidden and
        // scrolling turned off in every case.
        if (!shouldHideNav(getWebView())) {
            setImmersiveMode(true);
        }
        if (ui != null) {
            ui.getProgressBar().setVisibility(View.GONE);
        }
        setScrollEnabled(false);
        getTitleBar().setVisibility(View.GONE);
        addImmersionView();
        // With hideNav=1 only the overlay is added; otherwise the close button is added too,
        // unless the reg_key flag hides it.
        if(shouldHideNav(getWebView())){
            AppLog.formatTag("need hide the title");
        }else{
            addCloseButton();
        }
    }

    private void requestExtraData(String url, String fromType) {
        // Sends a new DeliverExBean through DeliverHelper for this activity.
        org.velreren.video.module.deliver.exbean.DeliverExBean webViewDeliver = new org.velreren.video.module.deliver.exbean.DeliverExBean();
        stats.deliver.api.impl.DeliverHelper.deliverData(this, webViewDeliver);
    }

    public void addWebSocketInterface(WebView webView) {
        // Exposes a WebSocketFactory bound to the web view core to page scripts under the name
        // "WebSocketFactory"; a null view is ignored.
        if (null != webView) {
            webView.addJavascriptInterface(new org.velreren.basecore.widget.commonwebview.websocket.WebSocketFactory(getWebViewCore(), null), "WebSocketFactory");
        }
    }
    private int getPageId(final Uri uri) {
        // pageId=12 gives 12; a null uri or a missing or unparsable pageId gives 5.
        return uri != null ? com.velreren.baselib.utils.BaseUtils.toInt(uri.getQueryParameter("pageId"), 5) : 5;
    }

    @Override
    public void handleBackPress(Boolean isKeyBacked) {
        // When a back action is pending, the shared CommonWebViewManager performs it once and the
        // flag is cleared; otherwise the base class handles the back press.
        if (pendingBackAction) {
            CommonWebViewManager.getInstance().performBack();
            pendingBackAction = false;
        } else {
            super.handleBackPress(isKeyBacked);
        }
    }

    public void requestPermissionsWith(int requestCode, String[] permissions, org.velreren.basecore.widget.ui.PermissionResultListener callback) {
        // The callback must be stored before the request, because the result comes back later
        // through onRequestPermissionsResult.
        permissionCallback = callback;
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void setPendingBackAction(boolean isPend) {
        this.pendingBackAction = isPend;
    }

    /**
     * Turns the scan-result local broadcast into an onActivityResult call with request code 0x1917
     * and result code -1 (RESULT_OK), passing the broadcast intent as the data.
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null
                    && intent.getAction().equals("com.velreren.video.scan.result.action")) {
                onActivityResult(0x1917, -1, intent);
            }
        }
    };

     /**
      * Empty body; calling it has no effect.
      */
     public static void noop() {

     }
}
