/*
 * Builds a web container for an H5 ad creative from its WebAdConfig and forwards the page's ad
 * bridge messages to a Callback. createView configures the container, starts loading the page and
 * registers a handler for the ad bridge. Each message from that container is posted to the view,
 * then onPageAction turns it into load success, click or close. The callback is read when a
 * message arrives, so it can be set after createView.
 */
package com.iqiyi.video.adview.view.web;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.JsApiRegistry;
import com.iqiyi.webcontainer.webview.JsBridgeRequest;
import com.iqiyi.webcontainer.webview.WebContainerView;

import org.json.JSONObject;

/**
 * Loads an H5 ad creative in a web container and passes on what its page says through the ad
 * bridge (JSBRIDGE_AD_INTERACT, "ad_action"): loaded, a click (with its jump action, area and the
 * url it opened), closed.
 */
public class WebAdViewLoader {
    /** Told what the creative's page says. */
    public interface Callback {
        void onLoadSuccess();

        void onClickEvent(String clickEvent, String dotType, String actualClickUrl);

        void onClose(boolean isClick);
    }

    private final Activity activity;
    private final WebAdConfig config;
    private Callback callback;

    public WebAdViewLoader(Activity activity, WebAdConfig config) {
        this.activity = activity;
        this.config = config;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** The container with the creative's page loading in it. */
    public WebContainerView createView() {
        // The activity must be a FragmentActivity, or this cast throws ClassCastException.
        final WebContainerView view = new WebContainerView(activity, (FragmentActivity) activity);
        CommonWebViewConfiguration.Builder builder = new CommonWebViewConfiguration.Builder();
        builder.setLoadUrl(config.url);
        builder.setTunnel(config.tunnel);
        builder.setAdExtrasInfo(config.adExtrasInfo);
        builder.setCreativeData(config.creativeExt);
        builder.setTitleBarVisible(!config.overlayMode);
        builder.setProgressBarVisible(false);
        builder.setTransparent(config.overlayMode);
        builder.setShareEnabled(false);
        builder.setHideMenu(true);
        view.setWebViewConfiguration(builder.build());
        if (config.overlayMode) {
            view.setBackgroundColor(0);
        }
        JsApiRegistry.getInstance().register("JSBRIDGE_AD_INTERACT", new JsApiRegistry.JsApiHandler() {
            @Override
            public void handle(Activity hostActivity, WebContainerView from, final JSONObject params, JsBridgeRequest request) {
                // The registry is shared, so messages from any other container are ignored.
                if (params == null || from != view) {
                    return;
                }
                // Posting defers the action to the view's message queue, so the callback runs on
                // the UI thread.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        onPageAction(params);
                    }
                });
            }
        });
        view.setVisibility(View.VISIBLE);
        view.loadUrl(config.url);
        return view;
    }

    private void onPageAction(JSONObject params) {
        if (callback == null) {
            return;
        }
        // optString gives an empty string for a missing key, so a missing or unknown action
        // matches no branch and is dropped.
        String action = params.optString("ad_action");
        if ("ad_load_success".equals(action)) {
            callback.onLoadSuccess();
        } else if ("ad_jump".equals(action)) {
            callback.onClickEvent(params.optString("ad_jump_action"), params.optString("ad_click_area"),
                    params.optString("ad_jump_url"));
        } else if ("ad_close".equals(action)) {
            // A close from the page always reports false.
            callback.onClose(false);
        }
    }
}
