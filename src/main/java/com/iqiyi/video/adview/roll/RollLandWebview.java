/*
 * Hosts an ad landing page in a web container that fills the given container view, and ties it to
 * the player. showLandPage builds a web configuration from the transmitted ad data and loads its
 * URL, creating the web view again if release dropped it. A resize helper reports the soft
 * keyboard, and the ad is hidden while the keyboard is open in full screen. A JS bridge action and
 * two click listeners go into global registries by tag; release removes them, destroys the web
 * view and makes the ad visible again.
 */
package com.iqiyi.video.adview.roll;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.webview.helper.ClickEvent;
import app.webview.helper.ClickEventManager;
import app.reminder.event.ClientConfig;

import com.iqiyi.video.adview.util.LandWebviewResizeHelper;
import com.iqiyi.video.qyplayersdk.cupid.report.CupidAdEventReporter;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.JsApiRegistry;
import com.iqiyi.webcontainer.webview.JsBridgeRequest;
import com.iqiyi.webcontainer.webview.WebContainerView;
import com.norvabex.cupid.Cupid;
import com.velreren.baselib.utils.BaseUtils;
import com.velreren.baselib.utils.ui.ScreenUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.log.CoreLog;

public class RollLandWebview {
    private WebContainerView webView;
    private FragmentActivity activity;
    private ViewGroup container;
    private PlayerApi playerCallback;
    private CupidTransmitData transmitData;
    /**
     * Keyboard watcher; a new instance replaces it each time initWebView runs, and each
     * showLandPage attaches it to the container.
     */
    private LandWebviewResizeHelper adLandManager;

    /**
     * The helper is created here and again in initWebView, so even with a null container a helper
     * exists for release to detach.
     */
    public RollLandWebview(@NonNull FragmentActivity activity, @NonNull ViewGroup container, PlayerApi playerCallback) {
        this.activity = activity;
        this.container = container;
        this.playerCallback = playerCallback;
        adLandManager = new LandWebviewResizeHelper();
        adLandManager.setResizeListener(keyboardListener);
        initWebView();
    }

    private void initWebView() {
        if (container == null) return;
        webView = new WebContainerView(activity, activity);
        // Empties the container so the web view is its only child.
        container.removeAllViews();
        container.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adLandManager = new LandWebviewResizeHelper();
        adLandManager.setResizeListener(keyboardListener);
        if (webView.getWebview() != null && webView.getWebview().getSettings() != null) {
            // LOAD_NO_CACHE makes each load fetch the landing page again rather than use cached
            // content.
            webView.getWebview().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        // The registry is global and keyed by name; release unregisters the same name.
        JsApiRegistry.getInstance().register("JSBRIDGE_AD_INTERACT", jsBridgeHandler);
        registerAutoOpenClick();
    }

    private void registerAutoOpenClick() {
        // Reports a half_webview click for the current ad; before showLandPage stores
        // transmitData, nothing is reported.
        ClickEventManager.getInstance().addListener(new ClickEvent("PlayerLandAutoOpenDetailClickTag") {
            @Override
            public void handleClick() {
                CoreLog.debug("{RollLandWebview}", ", auto open detail webview onclick");
                if (transmitData != null) {
                    CupidAdEventReporter.reportClick(transmitData.getAdId(), "half_webview");
                }
            }
        });
    }

    /**
     * A shown keyboard hides the ad only in full screen; a hidden keyboard always shows it again.
     */
    private LandWebviewResizeHelper.ResizeListener keyboardListener = new LandWebviewResizeHelper.ResizeListener() {
        @Override
        public void onKeyboardHidden() {
            if (playerCallback != null) {
                playerCallback.setAdVisible(true);
            }
        }

        @Override
        public void onKeyboardShown() {
            boolean isFullScreen = ScreenUtils.isFullScreen(activity);
            PlayerLog.verbose("PLAY_SDK_AD_ROLL", "{RollLandWebview}", "softKeyboardShow isFullScreen ? ", isFullScreen);
            if (isFullScreen && playerCallback != null) {
                playerCallback.setAdVisible(false);
            }
        }
    };

    /**
     * Needs data with a non-empty URL and a container. Order charge type 2 maps to type 1, which
     * gives no download button, an empty APK URL and an award click listener. Any other charge
     * type shows the download button with the ad's APK URL.
     */
    public void showLandPage(CupidTransmitData transmitData) {
        if (transmitData == null || BaseUtils.isEmpty(transmitData.getUrl()) || container == null) {
            return;
        }

        if (webView == null) {
            initWebView();
        }
        int type = transmitData.getOrderChargeType() == 2 ? 1 : 0;
        // Kept for the click report and cleared in release.
        this.transmitData = transmitData;
        CommonWebViewConfiguration.Builder build = new CommonWebViewConfiguration.Builder();
        build.setLoadUrl(transmitData.getUrl());
        build.setIsAd(transmitData.isAd ? 1 : 0);
        build.setAdExtrasInfo(transmitData.getAdExtrasInfo());
        build.setAdTunnel(transmitData.getAdTunnel());
        build.setForbidScheme(transmitData.isForbidScheme() ? 1 : 0);
        build.setClickThroughType(transmitData.getClickThroughType());
        build.setPackageName(transmitData.getPackageName());
        build.setSourceTag("RollLandWebview");
        build.setNavigationVisible(false);
        build.setHideMenu(true);
        build.setBrand(ClientConfig.brand);
        build.setClientId(ClientConfig.clientId);
        String apkUrl = "";
        if (type == 0) {
            apkUrl = transmitData.getApkDownloadUrl();
            build.setShowDownloadButton(true);
        } else {
            build.setShowDownloadButton(false);
        }
        build.setApkDownloadUrl(apkUrl);
        CommonWebViewConfiguration conf = build.build();
        webView.setWebViewConfiguration(conf);
        webView.loadUrl(transmitData.getUrl());

        if (type != 0) {
            // A click sends has_award_task true to the Cupid SDK status. Each showLandPage call of
            // this type replaces the previous award listener.
            ClickEventManager.getInstance().removeListener("PlayerLandAwardAdClickTag");
            ClickEventManager.getInstance().addListener(new ClickEvent("PlayerLandAwardAdClickTag") {
                @Override
                public void handleClick() {
                CoreLog.debug("{RollLandWebview}", ", click button on land award webview");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("has_award_task", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Cupid.setSdkStatus(jsonObject.toString());
                }
            });
        }
        // Attached on each call; release detaches it.
        adLandManager.attachToWebView(activity, container);
    }

    /**
     * Also works without a web view: the helper still detaches, and the ad is made visible in case
     * the keyboard hid it.
     */
    public void release() {
        if (webView != null) {
            JsApiRegistry.getInstance().unregister("JSBRIDGE_AD_INTERACT");
            ClickEventManager.getInstance().removeListener("PlayerLandAutoOpenDetailClickTag");
            ClickEventManager.getInstance().removeListener("PlayerLandAwardAdClickTag");
            webView.destroy();
            webView = null;
        }
        adLandManager.detachFromWebView();
        if (playerCallback != null) {
            playerCallback.setAdVisible(true);
        }
        transmitData = null;
    }

    /**
     * Reads the action, reason and close reason from the page's payload and only logs them; a
     * missing key yields an empty string.
     */
    private void handleH5Invoke(JSONObject data) {
        String action = data.optString("ad_action");
        String reason = data.optString("reason");
        String closeReason = data.optString("ad_close_reason");

        PlayerLog.verbose("PLAY_SDK_AD_ROLL", "{RollLandWebview}", " h5 invoke native [action]:", action,
                " [reason]:", reason," [close_reason]:", closeReason);

    }

    /**
     * Ignores calls with no data or after release, and hands the payload to the UI thread through
     * the view's post.
     */
    private JsApiRegistry.JsApiHandler jsBridgeHandler = new JsApiRegistry.JsApiHandler() {
        @Override
        public void handle(Activity activity, WebContainerView webView, JSONObject data, JsBridgeRequest request) {
            // Checks this object's web view, not the webView argument.
            if (data == null || RollLandWebview.this.webView == null) {
                return;
            }
            RollLandWebview.this.webView.post(new Runnable() {
                @Override
                public void run() {
                    handleH5Invoke(data);
                }
            });
        }
    };
}
