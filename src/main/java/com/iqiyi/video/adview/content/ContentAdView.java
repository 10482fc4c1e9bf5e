/*
 * Shows a content ad as an H5 page inside a web container placed in the player's content-ad
 * container. bindAd resets per-ad state and asks the coordinate manager whether item 96 may show;
 * if it may, loadCreative creates the web view, loads the creative URL and sizes it from the
 * creative's ratios. The page reports back through the JSBRIDGE_AD_INTERACT bridge, and
 * handleH5Invoke turns its actions into showing, clicks, resizing or closing. Visibility is
 * decided jointly by the shared flags h5LoadSucceed, adShowing, hideByCooperate and fullScreen and
 * by the portrait rule. setAdListener must be called with a non-null presenter before bindAd,
 * because bindAd reads categoryManager without a null check.
 */
package com.iqiyi.video.adview.content;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.pingback.AdPingbackSender;
import com.iqiyi.video.adview.pingback.AdPingbackSenderImpl;
import com.iqiyi.video.adview.util.AdFileUtils;
import com.iqiyi.video.adview.util.AspectFitUtils;
import com.iqiyi.video.adview.util.WebViewPreloader;
import com.iqiyi.video.qyplayersdk.cupid.PlayerAdPresenter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PipAdData;
import com.iqiyi.video.qyplayersdk.cupid.cooperate.AdCoordinate;
import com.iqiyi.video.qyplayersdk.cupid.cooperate.AdPresenterProvider;
import com.iqiyi.video.qyplayersdk.cupid.cooperate.CoordinateItem;
import com.iqiyi.video.qyplayersdk.cupid.cooperate.CooperateListener;
import com.iqiyi.video.qyplayersdk.cupid.report.CupidAdEventReporter;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils2;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.cupid.view.ContentAdListener;
import com.iqiyi.video.qyplayersdk.cupid.observer.VRObservable;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.AdScheduler;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.JsApiRegistry;
import com.iqiyi.webcontainer.webview.JsBridgeRequest;
import com.iqiyi.webcontainer.webview.WebContainerView;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.BaseUtils;

import app.reminder.event.ClientConfig;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.util.NetworkUtils;
import org.json.JSONObject;
import org.velreren.android.corejar.log.CoreLog;
import org.velreren.android.corejar.strategy.ClientStrategy;
import org.velreren.context.QyContext;

public class ContentAdView implements ContentAdListener {

    /**
     * Set by the page's ad_start_animate_finish action; until then ad_jump actions are ignored.
     * bindAd resets it for each ad.
     */
    private boolean startAnimateFinished = false;

    /**
     * Runs the delayed close check that handleClose posts; handleClose does nothing while this is
     * null.
     */
    private AdScheduler uiHandler;
    private CupidAD<PipAdData> ad;
    private PipAdData creative;

    private RelativeLayout container;
    private WebContainerView webView;
    private AdPingbackSender pingbackSender;

    /**
     * Chooses how closeAd behaves: while false it only asks the page to close and schedules
     * teardown; once true, closeAd tears everything down at once.
     */
    private boolean closed = false;
    /**
     * Counts close requests and binds. Only the latest pending close timeout may tear down.
     */
    private int closeRequestId;
    /**
     * Becomes true only on the page's ad_load_success action. Size changes, cooperate show and
     * portrait refresh all require it before making the container visible.
     */
    private boolean h5LoadSucceed;
    /**
     * Set when showWebview makes the container visible and cleared by closeAd; pause and resume
     * use it to hide and restore the container.
     */
    private boolean adShowing;

    /**
     * 被别的广告组件隐藏
     */
    private boolean hideByCooperate;

    /**
     * 是否全屏状态
     */
    private boolean fullScreen;

    /**
     * 是否半屏
     */
    private boolean halfScreen;

    /**
     * Coordinate manager taken from the presenter in setAdListener. This class uses only its item
     * 96, where each ad category's on-screen rectangle is kept.
     */
    private AdPresenterProvider categoryManager;

    /**
     * 1 means no H5 resize. Only values strictly between 0 and 1 narrow the layout, both in
     * resizeContainer and in calculateLayout.
     */
    private float h5ResizeWidthScale = 1;
    private PlayerApi playerController;
    private PlayerAdPresenter adListener;

    /**
     * The container is looked up under rootView and may be null if the id is absent, which is why
     * several methods check it. No ad is bound until bindAd.
     */
    public ContentAdView(@NonNull View rootView, @NonNull PlayerApi playerApi,
            @NonNull AdScheduler uiHandler, boolean isFullScreen) {
        this.playerController = playerApi;
        this.uiHandler = uiHandler;
        this.pingbackSender = new AdPingbackSenderImpl();
        this.container = rootView.findViewById(R.id.player_module_content_ad_container);
        this.fullScreen = isFullScreen;
    }

    @Override
    public void release() {
        closed = true;
        h5LoadSucceed = false;
        closeAd();
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityPause() {
        PlayerLog.verbose("PLAY_SDK_AD_CONTENT",
                "{GPhoneContentAdView}", ", onActivityPause. adShowing:", adShowing);
        if (adShowing) {
            if (container != null) {
                container.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResume() {
        PlayerLog.verbose("PLAY_SDK_AD_CONTENT", "{GPhoneContentAdView}",
                ", onActivityResume. adShowing:", adShowing, ", mIsHideByCooperate:", hideByCooperate);
        // Resume restores the ad only when it was showing, no other ad component has hidden it,
        // and the portrait rule allows it.
        if (adShowing && !hideByCooperate && !isHiddenInPortrait()) {
            if (container != null) {
                container.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onStateChanged(int state) {

    }

    @Override
    public void onEvent(int event, Bundle data) {

    }

    @Override
    public void memberStatusChange() {

    }

    @Override
    public void onObserverChanged(VRObservable observable) {

    }

    @Override
    public void changeVideoSize(boolean isToHalf, boolean isToFull, int width, int height) {
        onVideoSizeChanged(isToHalf, isToFull);
    }

    public void switchToPip(boolean isToPip) {

    }

    /**
     * With closed false, this call only starts the page-notified close, and real teardown comes
     * from the delayed task three seconds later. If there is no web view, handleClose returns
     * early and nothing happens.
     */
    public void closeAd() {
        if (!closed) {
            handleClose("close_button");
            return;
        }
        if (webView != null) {
            webView.destroy();
            JsApiRegistry.getInstance().unregister("JSBRIDGE_AD_INTERACT");
            webView = null;
        }

        // destroyUi only hides the container, and it does so only while an ad and its creative are
        // still bound.
        if (ad != null && creative != null) {
            destroyUi();
        }

        adShowing = false;
        // Must run before ad is cleared, because removeCategoryCoordinate reads the ad's category
        // and returns early when ad is null.
        removeCategoryCoordinate();
        ad = null;
        creative = null;
        h5LoadSucceed = false;
    }


    /**
     * reportComplete has to run before closeAd, since closeAd clears ad and reportComplete sends
     * nothing without one.
     */
    private void finishAd() {
        reportComplete();
        closeAd();
    }

    private void destroyUi() {
        PlayerLog.verbose("PLAY_SDK_AD_CONTENT", "{GPhoneContentAdView}", " onUIDestroy");
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by the delayed close and reached only through the closeRequestId check in
     * handleClose. It marks the view closed so that finishAd's closeAd tears down.
     */
    private Runnable loadTimeoutTask = new Runnable() {

        @Override
        public void run() {
            PlayerLog.verbose("PLAY_SDK_AD_CONTENT", "{GPhoneContentAdView}", ", load timeout ");
            closed = true;
            finishAd();
        }
    };

    /**
     * Returns false in full screen or with no bound ad. Otherwise the ad is hidden when the player
     * config disallows portrait content ads or the ad's half-overlay switch is 0.
     */
    boolean isHiddenInPortrait() {
        if (fullScreen || ad == null) {
            return false;
        }
        if (playerController != null) {
            QYPlayerADConfig config = playerController.getAdConfig();
            if (config != null && !config.showContentAdInPortrait()) {
                return true;
            }
        }
        if (ad.getHalfOverlaySwitch() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 移除广告坐标信息
     */
    private void removeCategoryCoordinate() {
        if (ad == null) {
            return;
        }
        int adCategory = ad.getAdCategory();
        // Only item 96 is touched. If the item is absent, nothing is removed.
        CoordinateItem item = categoryManager.getItem(96);
        PlayerLog.verbose("PLAY_SDK_AD_CONTENT", "{GPhoneContentAdView}",
                " removeAdCategoryCoordinate. adCategory: ", adCategory, " adItem: ", item);
        if (item != null) {
            item.removeCategory(adCategory);
            categoryManager.update(item);
            // After this ad's category is removed, an item with no categories left is dropped from
            // the manager entirely.
            if (item.isEmpty()) {
                PlayerLog.verbose("PLAY_SDK_AD_CONTENT", "{GPhoneContentAdView}",
                        ", removeAdCategoryCoordinate. categoryCoordinateEmpty! removeAd(COMMON_OVERLAY)");
                categoryManager.removeItem(item);
            }
        }
    }

    /**
     * 上报曝光完成打点
     */
    private void reportComplete() {
        if (ad == null) {
            return;
        }
        PlayerInfo playerInfo = playerController != null ? playerController.getPlayerInfo() : null;
        // Sends the pingback built with type 11, then reports the complete event for the ad id.
        pingbackSender.sendPingback(CupidAdUtils2.buildPingbackParams(ad, playerInfo, 11), fullScreen);
        CupidAdEventReporter.reportEvent(ad.getAdId(), AdEvent.AD_EVENT_COMPLETE);
    }

    private void reportShow() {
        if (ad == null) {
            return;
        }
        // Directed outside-video ads report their show through the presenter and are skipped if
        // none is set. All other ads report AD_EVENT_START with params built from the app context.
        if (ad.getOutsideAdType() == CupidConstants.OutsideAdType.OUTSIDE_VIDEO_DIRECTED_AD) {
            if (adListener != null) {
                adListener.onOutsiteAdPingbackEvent(CupidConstants.OutsideAdPingbackType.OUTSIDE_AD_SHOW, ad.getAdId());
            }
        } else {
            CupidAdPingbackParams pingbackParams = CupidAdPingbackParams.getParams(QyContext.getAppContext(), ad);
            CupidAdEventReporter.reportEventWithParams(ad.getAdId(), AdEvent.AD_EVENT_START, pingbackParams);
        }
    }

    /**
     * Reached from ad_load_success and from the cooperate show callback. Each time the container
     * becomes visible, a show report is sent again.
     */
    private void showWebview() {
        if (isHiddenInPortrait()) {
            PlayerLog.verbose("PLAY_SDK_AD_CONTENT", "{GPhoneContentAdView}", " showWebview but doNotShowPortraitAd!");
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        adShowing = true;
        reportShow();
    }

    private void loadCreative() {
        if (ad == null) {
            return;
        }
        // creative is read without a check, so a bound ad is assumed to have a creative object. An
        // empty URL stops here with nothing sent or loaded.
        String url = creative.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        PlayerInfo playerInfo = playerController != null ? playerController.getPlayerInfo() : null;
        // The creative pingback goes out before any load attempt, including when the web view
        // cannot be built later.
        pingbackSender.sendPingback(CupidAdUtils2.buildCreativePingbackParams(ad, playerInfo), fullScreen);
        // When the ad asks for a cached creative, the URL is replaced by a file URL under the
        // player's ad cache directory, keyed by the file name taken from the original URL.
        if (ad.getCacheCreative() == 1) {
            String fileName = AdFileUtils.getFileNameFromUrl(url);
            String path = AdFileUtils.getPlayerDirectory(PlayerGlobalStatus.playerGlobalContext,
                    "puma/cube_cache/ad_cache") + fileName;
            url = Uri.parse("file://" + path).toString();
        }
        // The loading event carries the final URL, which for cached creatives is the local file
        // URL.
        CupidAdEventReporter.reportCreativeEvent(ad.getAdId(), CreativeEvent.CREATIVE_LOADING, -1, url);
        loadUrl(url);
        WebViewPreloader.preload(QyContext.getAppContext(), ad);
    }

    private void loadUrl(String url) {
        PlayerLog.verbose("PLAY_SDK_AD_CONTENT", "{GPhoneContentAdView}", " initWebviewAndLoadUrl:", url);
        createWebView(url);
        // createWebView builds nothing without an activity. bindAd destroys any earlier webView
        // first, so the view carries the current ad's configuration.
        if (webView == null) {
            return;
        }
        // addContainerView removes anything already in the container and adds the web view with
        // MATCH_PARENT RelativeLayout params. calculateLayout relies on that, since it casts the
        // view's layout params to that type.
        addContainerView(webView, null);
        webView.loadUrl(url);
        calculateLayout(webView);
    }

    /**
     * Logs and runs the script in the inner WebView only on KitKat or later; on older versions the
     * call does nothing. An IllegalStateException from the WebView is logged instead of
     * propagated.
     */
    private void evaluateJs(String content) {
        PlayerLog.verbose("PLAY_SDK_AD_CONTENT", "{GPhoneContentAdView}", "evaluateJavascript function:", content);
        if (webView != null && webView.getWebview() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    webView.getWebview().evaluateJavascript(content, new ValueCallback<String>() {

                        @Override
                        public void onReceiveValue(String value) {
                            PlayerLog.verbose("PLAY_SDK_AD_CONTENT", "{GPhoneContentAdView}",
                                    "evaluateJavascript onReceiveValue:", value);
                        }
                    });
                } catch (IllegalStateException e) {
                    PlayerLog.error("PLAY_SDK_AD_CONTENT", "{GPhoneContentAdView}", "exception when evaluateJavascript", e);
                    e.printStackTrace();
                }
            }
        }
    }

    private void createWebView(String url) {
        // Builds nothing if a web view already exists or the player has no activity. The activity
        // must be a FragmentActivity, or the cast throws.
        if (webView == null && playerController.getActivity() != null) {
            FragmentActivity activity = (FragmentActivity) playerController.getActivity();
            webView = new WebContainerView(activity, activity);
            CommonWebViewConfiguration.Builder builder = new CommonWebViewConfiguration.Builder();
            builder.setDownloadUrl(creative.getDownloadUrl());
            builder.setDescription(creative.getAppName());
            builder.setTunnel(ad.getTunnel());
            builder.setAdExtrasInfo(ad.getAdExtrasInfo());
            builder.setTitleBarVisible(false);
            builder.setUrl(url);
            builder.setSource("webivew");
            // 竖屏
            builder.setOrientation(1);
            builder.setShowLoading(false);
            // 全屏
            builder.setFullScreenMode(true);
            // 显示悬浮工具栏
            builder.setToolbarVisible(true);
            // 不需要自带的 Progress
            builder.setProgressVisible(false);
            builder.setPageName("GPhoneContentAdView");
            builder.setCloseVisible(false);
            builder.setCacheEnabled(true);
            builder.setBrand(ClientConfig.brand);
            builder.setClientId(ClientConfig.clientId);
            CommonWebViewConfiguration configuration = builder.build();
            webView.setWebViewConfiguration(configuration);

            // The no-cache mode is set directly on the inner WebView's settings after the
            // configuration is applied.
            if (webView.getWebview() != null) {
                if (webView.getWebview().getSettings() != null) {
                    webView.getWebview().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                }
                // Setting a WebViewClient replaces any client the inner WebView had. Load errors
                // are reported against the creative's own URL, not the URL that failed.
                webView.getWebview().setWebViewClient(new WebViewClient() {

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String url) {
                        CoreLog.warn("PLAY_SDK_AD_OVERLAY",
                                "{GPhoneContentAdView}", "loading url failure, url : ", url, " errcode :", errorCode);
                        if (ad != null) {
                            CupidAdEventReporter.reportCreativeEvent(ad.getAdId(), CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1, ad.getCreativeObject().getUrl());
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        return super.shouldOverrideUrlLoading(view, request);
                    }
                });
            }
            // The bridge name is registered on a process-wide registry and is unregistered whenever
            // the view is destroyed. The handler posts to the view so that handleH5Invoke runs on the UI thread
            // and reads the current webView and ad.
            JsApiRegistry.getInstance().register("JSBRIDGE_AD_INTERACT", new JsApiRegistry.JsApiHandler() {
                @Override
                public void handle(Activity activity, WebContainerView web, final JSONObject param, JsBridgeRequest request) {
                    // Invocations that arrive with no params, or after the web view is gone, are
                    // dropped.
                    if (param != null && webView != null) {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                handleH5Invoke(param, request);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Returns early once teardown has cleared ad or webView, so late page messages have no effect.
     * Unknown actions are ignored.
     */
    private void handleH5Invoke(JSONObject param, JsBridgeRequest request) {
        if (ad == null || webView == null) {
            return;
        }
        String action = param.optString("ad_action");
        PlayerLog.verbose("PLAY_SDK_AD_CONTENT", "{GPhoneContentAdView}", " h5 invoke native [action]:",
                action, " [reason]:", param.optString("reason"), " [close_reason]:", param.optString("ad_close_reason"), param);
        if (BaseUtils.isSameString("ad_load_success", action)) {
            h5LoadSucceed = true;
            showWebview();
        } else if (BaseUtils.isSameString("ad_load_failed", action)) {
            CupidAdEventReporter.reportCreativeEvent(ad.getAdId(), CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1, creative.getUrl());
        } else if (BaseUtils.isSameString("ad_start_animate_finish", action)) {
            startAnimateFinished = true;
        } else if (BaseUtils.isSameString("ad_close", action)) {
            // The page's own close reason is passed on, so a reason of "timeout" tears down at
            // once, while any other reason notifies the page and waits.
            handleClose(param.optString("ad_close_reason"));
        } else if (BaseUtils.isSameString("ad_jump", action)) {
            if (!startAnimateFinished) {
                return;
            }
            String jumpAction = param.optString("ad_jump_action");
            handleJumpAction(jumpAction);
        } else if (BaseUtils.isSameString("ad_resize", action)) {
            JSONObject adSize = param.optJSONObject("ad_size");
            if (adSize != null) {
                // A missing width reads as 1.0. The value is stored even when it is out of range,
                // but calculateLayout and resizeContainer apply it only when it is strictly
                // between 0 and 1.
                h5ResizeWidthScale = (float) adSize.optDouble("width", 1.0f);
                if (h5ResizeWidthScale > 0 && h5ResizeWidthScale < 1) {
                    resizeContainer(h5ResizeWidthScale);
                }
            }
        }
    }

    private static final String AD_CONTENT = "ad_content";

    /**
     * Maps the page's jump code to click handling. Code 0 clicks with the ad's current download
     * and web view flags. Code 1 allows only download, 2 only the web view, and 3 both. Code 4
     * only reports the click without opening anything. Any other string does nothing.
     */
    private void handleJumpAction(String jumpAction) {
        PlayerLog.verbose("PLAY_SDK_AD_CONTENT", "{GPhoneContentAdView}", " dealClickEvent jump_action:", jumpAction);
        int action = -1;
        switch (jumpAction) {
            case "0":
                action = 0;
                break;
            case "1":
                action = 1;
                break;
            case "2":
                action = 2;
                break;
            case "3":
                action = 3;
                break;
            case "4":
                action = 4;
                break;
            default:
                break;
        }

        switch (action) {
            case 0:
                handleClick(ad);
                break;
            case 1:
                // These flags are written on the ad object itself, so they persist into later
                // clicks that use code 0.
                ad.setEnableWebviewForDownloadTypeAd(false);
                ad.setEnableDownloadForDownloadTypeAd(true);
                handleClick(ad);
                break;
            case 2:
                ad.setEnableWebviewForDownloadTypeAd(true);
                ad.setEnableDownloadForDownloadTypeAd(false);
                handleClick(ad);
                break;
            case 3:
                ad.setEnableWebviewForDownloadTypeAd(true);
                ad.setEnableDownloadForDownloadTypeAd(true);
                handleClick(ad);
                break;
            case 4:
                reportClick(ad);
                break;
        }
    }

    private void addContainerView(View view, RelativeLayout.LayoutParams params) {
        container.removeAllViews();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        container.addView(view, params);
    }

    /**
     * Returns quietly, without even a click report, when the network is off, the creative is
     * missing, canHandleClick refuses, or the client strategy mode is 2.
     */
    private void handleClick(CupidAD<PipAdData> ad) {
        if (NetworkUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext) == NetworkStatus.OFF) {
            return;
        }
        if (ad == null || ad.getCreativeObject() == null) {
            return;
        }
        if (!canHandleClick(ad)) {
            return;
        }
        if (ClientStrategy.getInstance().getMode() == 2) {
            return;
        }

        PlayerLog.verbose("PLAY_SDK_AD_CONTENT", "{GPhoneContentAdView}",
                " ContentAd clicked. adId:", ad.getAdId(), "");
        reportClick(ad);

        // buildClickParams is non-null here because the same creative check has already passed
        // above.
        PlayerCupidAdParams params = buildClickParams(ad);
        params.mIsShowHalf = false;
        CupidClickEvent.onAdClicked(PlayerGlobalStatus.playerGlobalContext, params, adListener);
    }

    /**
     * Copies click routing data from the ad and creative into player click params with cupid type
     * 4111 and the ad_content game-center type. Note that mQipuId receives the click-through URL.
     */
    private PlayerCupidAdParams buildClickParams(CupidAD<PipAdData> ad) {
        if (ad == null || ad.getCreativeObject() == null) {
            return null;
        }
        PlayerCupidAdParams params = new PlayerCupidAdParams();
        params.mAdId = ad.getAdId();
        params.mCupidClickThroughType = ad.getClickThroughType();
        params.mCupidClickThroughUrl = ad.getClickThroughUrl();
        params.mCupidType = 4111;
        params.mCupidTunnel = ad.getTunnel();
        params.mGamaCenterAdType = AD_CONTENT;
        params.mAppIcon = ad.getCreativeObject().getAppIcon();

        params.mAppName = ad.getCreativeObject().getAppName();
        params.mPackageName = ad.getCreativeObject().getPackageName();
        params.mQipuId = ad.getClickThroughUrl();
        params.mDeeplink = ad.getCreativeObject().getDeeplink();
        params.mOrderItemType = ad.getOrderItemType();

        params.mOrderChargeType = ad.getOrderChargeType();
        params.mNeedDialog = ad.isNeedDialog();
        params.mAdExtrasInfo = ad.getAdExtrasInfo();
        params.mEnableDownloadForDownloadTypeAd = ad.isEnableDownloadForDownloadTypeAd();
        params.mEnableWebviewForDownloadTypeAd = ad.isEnableWebviewForDownloadTypeAd();
        params.mDetailPage = ad.getCreativeObject().getDetailPage();

        // Only direct-download ads also get the click-through URL as the APK download URL.
        if (ad.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
            params.mApkDownloadUrl = ad.getClickThroughUrl();
        }
        params.negativeFeedbackConfigs = ad.getNegativeFeedbackConfigs();
        return params;
    }

    /**
     * A null presenter clears adListener but keeps the previous categoryManager.
     */
    public void setAdListener(PlayerAdPresenter adPresenter) {
        this.adListener = adPresenter;
        if (adPresenter != null) {
            categoryManager = adListener.getPresenterProvider();
        }
    }

    private void reportClick(CupidAD<PipAdData> ad) {
        if (ad == null) {
            return;
        }
        PlayerInfo playerInfo = playerController != null ? playerController.getPlayerInfo() : null;
        // Click pingback type 10, paired with the AD_EVENT_CLICK report that carries app-context
        // params.
        pingbackSender.sendPingback(CupidAdUtils2.buildPingbackParams(ad, playerInfo, 10), fullScreen);
        CupidAdPingbackParams pingbackParams = CupidAdPingbackParams.getParams(QyContext.getAppContext(), ad);
        CupidAdEventReporter.reportEventWithParams(ad.getAdId(), AdEvent.AD_EVENT_CLICK, pingbackParams);
    }

    /**
     * Narrows the container and the web view to the same width and then asks the page to repaint.
     * Example: with an original width of 600 and a scale of 0.5, both become 300.
     */
    private void resizeContainer(float resizeScale) {
        if (resizeScale <= 0 || resizeScale >= 1) {
            return;
        }
        if (container == null || webView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        int originalWidth = layoutParams.width;
        PlayerLog.verbose("PLAY_SDK_AD_CONTENT", "{GPhoneContentAdView}",
                "resizeContainerAndWebview. originalWidth:", originalWidth, "; resizeScale:", resizeScale);
        // A width that is not positive, such as MATCH_PARENT (-1) or WRAP_CONTENT (-2), gives
        // nothing to scale, so the resize is skipped.
        if (originalWidth <= 0) {
            return;
        }
        int newWidth = (int) (originalWidth * resizeScale);
        layoutParams.width = newWidth;
        container.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams webviewParams = webView.getLayoutParams();
        webviewParams.width = newWidth;
        webView.setLayoutParams(webviewParams);

        String json = "REPAINT_AD()";
        evaluateJs(json);
    }

    private void handleClose(String closeReason) {
        if (webView == null || uiHandler == null) {
            return;
        }
        // A "timeout" reason tears down at once, without notifying the page.
        if (TextUtils.equals("timeout", closeReason)) {
            closed = true;
            finishAd();
            return;
        }
        String cmd = "javascript:NOTIFY_AD_CREATIVE({action: 'ad_close'})";
        PlayerLog.verbose("PLAY_SDK_AD_CONTENT", "{GPhoneContentAdView}", "loading js : ", cmd);
        webView.loadPage(cmd);
        // Whatever the page does, teardown happens when loadTimeoutTask runs 3000 ms later,
        // setting closed and calling finishAd, unless a later close request or bind replaces it.
        final int requestId = ++closeRequestId;
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (requestId == closeRequestId) {
                    loadTimeoutTask.run();
                }
            }
        }, 3 * 1000);
    }

    /**
     * 计算半全屏下的坐标
     */
    private RelativeLayout.LayoutParams calculateLayout(View adView) {
        if (ad == null || adListener == null) {
            return null;
        }
        // The player's width and height. In half screen both are halved.
        int screenWidth = adListener.getPlayerWidth();
        int screenHeight = adListener.getPlayerHeight();
        PlayerLog.verbose("PLAY_SDK_AD_CONTENT", "{GPhoneContentAdView}", " calculateSize. mIsFullScreen:",
                fullScreen, ", adId:", ad.getAdId(), ", screenWidth: ", screenWidth, ", screenHeight: ", screenHeight, ", mH5ResizeWidthScale:", h5ResizeWidthScale);

        if (halfScreen) {
            screenWidth /= 2;
            screenHeight /= 2;
        }

        // A creative width or height of 0 falls back to the ratio-derived size for that side.
        int widthWithoutScale = (int) (screenWidth * creative.getWidthRatio());
        int heightWithoutScale = (int) (screenHeight * creative.getHeightRatio());
        int widthOrign = widthWithoutScale;
        if (creative.getWidth() != 0) {
            widthOrign = creative.getWidth();
        }
        int heightOrign = heightWithoutScale;
        if (creative.getHeight() != 0) {
            heightOrign = creative.getHeight();
        }
        double zoomRatio = AspectFitUtils.computeFitScale(widthOrign, heightOrign, widthWithoutScale, heightWithoutScale);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        params.width = (int) (zoomRatio * widthOrign);
        params.height = (int) (zoomRatio * heightOrign);
        // Example: with a player width of 1920, a computed width of 400 and a center X ratio of
        // 0.5, the left margin is 960 - 200 = 760.
        params.leftMargin = (int) (screenWidth * creative.getCenterXRatio() - (double) params.width / 2);
        params.topMargin = (int) (screenHeight * creative.getCenterYRatio() - (double) params.height / 2);

        // 如果 H5 有通知 缩放调整大小
        if (h5ResizeWidthScale > 0.0f && h5ResizeWidthScale < 1.0f) {
            params.width = (int) (params.width * h5ResizeWidthScale);
        }
        PlayerLog.verbose("PLAY_SDK_AD_CONTENT", "{GPhoneContentAdView}", "calculateSize", " ; width =  ", params.width, " , height = ",
                params.height, " , left = ", params.leftMargin, " , top = ", params.topMargin);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) adView.getLayoutParams();
        params2.width = params.width;
        params2.height = params.height;
        adView.setLayoutParams(params2);
        adView.requestLayout();

        int left = params.leftMargin;
        int top = params.topMargin;
        // The reported rectangle uses the scaled width, so other ad components see the narrowed
        // area.
        updateCategoryCoordinate(left, top, left + params.width, top + params.height);
        // 设置透明度
        double alpha = creative.getTransparency();
        if (alpha > 0 && alpha < 1) {
            container.setAlpha((float) (1 - alpha));
        }
        return params;
    }

    /**
     * 竖屏下的广告显示配置刷新
     *
     * @param config 播放器配置
     */
    public void updatePortraitVisibility(QYPlayerADConfig config) {
        if (fullScreen) {
            return;
        }
        if (config.showContentAdInPortrait() && h5LoadSucceed && !hideByCooperate) {
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Clickable when the click-through URL is not empty, or when the type is VIP or deeplink,
     * which work even with an empty URL.
     */
    private boolean canHandleClick(CupidAD<PipAdData> ad) {
        if (ad == null) {
            return false;
        }
        String url = ad.getClickThroughUrl();
        int type = ad.getClickThroughType();
        if (!BaseUtils.isEmpty(url)
                || type == CupidClickThroughType.CLICK_THROUGH_TYPE_VIP.value()
                || type == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value()) {
            return true;
        }
        return false;
    }

    public void onVideoSizeChanged(boolean isToHalf, boolean isToFull) {
        if (ad == null) {
            return;
        }
        PlayerLog.verbose("PLAY_SDK_AD_CONTENT", "{GPhoneContentAdView}", " changeVideoSize isToFull:",
                isToFull, ", mH5LoadSucceed:", h5LoadSucceed, ", mIsHideByCooperate:", hideByCooperate);
        // The new screen mode is stored before the portrait check, so the rule is judged against
        // the target mode.
        halfScreen = isToHalf;
        fullScreen = isToFull;
        if (isHiddenInPortrait()) {
            PlayerLog.verbose("PLAY_SDK_AD_CONTENT", "{GPhoneContentAdView}", " changeVideoSize doNotShowPortraitAd!");
            container.setVisibility(View.GONE);
            return;
        }
        // While visible, each size change recalculates the layout and its coordinate and sends
        // another show report.
        if (!hideByCooperate && h5LoadSucceed) {
            container.setVisibility(View.VISIBLE);
            calculateLayout(webView);
            reportShow();
        }
    }

    private void updateCategoryCoordinate(int left, int top, int right, int bottom) {
        if (ad == null) {
            return;
        }
        int adCategory = ad.getAdCategory();
        AdCoordinate adCoordinate = new AdCoordinate(left, top, right, bottom);
        PlayerLog.verbose("PLAY_SDK_AD_CONTENT", "{GPhoneContentAdView}",
                " updateAdCategoryCoordinate. category: ", adCategory, ", adCoordinate: ", adCoordinate);
        // Only updates an existing item 96. Unlike bindAd, it never creates the item.
        CoordinateItem item = categoryManager.getItem(96);
        if (item != null) {
            item.putCoordinate(adCategory, adCoordinate);
            categoryManager.update(item);
        }
    }

    private CooperateListener cooperateListener = new CooperateListener() {

        // Records the hide so that resume, size changes and portrait refresh keep the ad hidden
        // until show is called.
        @Override
        public void hide() {
            PlayerLog.verbose("PLAY_SDK_AD_CONTENT", "{GPhoneContentAdView}", " CooperateListener show");
            if (container != null) {
                container.setVisibility(View.GONE);
            }
            hideByCooperate = true;
        }

        @Override
        public boolean show() {
            PlayerLog.verbose("PLAY_SDK_AD_CONTENT", "{GPhoneContentAdView}", " CooperateListener show");
            // The container reappears only if the page has already loaded. The flag is cleared
            // either way, and the call always reports success.
            if (h5LoadSucceed) {
                showWebview();
            }
            hideByCooperate = false;
            return true;
        }

        @Override
        public void onVideoSizeChanged(boolean isToHalf, boolean isToFull) {

        }
    };

    public void bindAd(CupidAD<PipAdData> ad, boolean isFullScreen) {
        // A null ad is ignored, which leaves the current binding and state untouched.
        if (ad == null) {
            return;
        }
        this.fullScreen = isFullScreen;
        this.ad = ad;
        this.creative = ad.getCreativeObject();
        // Each bind reopens the view, drops any earlier H5 resize, start animation, load state and
        // web view.
        closed = false;
        closeRequestId++;
        h5ResizeWidthScale = 1;
        startAnimateFinished = false;
        h5LoadSucceed = false;
        if (webView != null) {
            webView.destroy();
            JsApiRegistry.getInstance().unregister("JSBRIDGE_AD_INTERACT");
            webView = null;
        }

        // If the manager has no item 96, a fresh item carrying cooperateListener is created only
        // to ask canShow. When canShow is false, the ad stays bound with no web view, and a later
        // closeAd does nothing until release.
        CoordinateItem item = categoryManager.getItem(96);
        if (item == null) {
            item = new CoordinateItem(96, null, cooperateListener);
        }
        if (container != null) {
            // Clears the previous ad's views even when the new ad is not allowed to show.
            container.removeAllViews();
        }
        boolean canShow = categoryManager.canShow(item);
        PlayerLog.verbose("PLAY_SDK_AD_CONTENT", "{GPhoneContentAdView}", ", can show this ad ? ", canShow);
        if (canShow) {
            loadCreative();
        }
    }
}
