/*
 * Hosts one page in a web view from LiveWebViewProvider, with a horizontal progress bar over it,
 * and forwards title updates to a TitleCallback. Settings travel in the fragment arguments, so the
 * fragment must come from newInstance before setSource or setDisplayMode is called. JS handlers
 * given before the view exists are kept in fields and handed to the bridge in onCreateView; later
 * ones go straight to it. The page loads only when loadTabData is called after the view is
 * created, and onDestroyView releases the bridge and the web view.
 */
package com.velreren.zt.live.room.liveroom.tab.h5;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.live.qylwebview.QyWebViewHolder;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.liveroom.bottom.BaseTabFragment;
import com.velreren.zt.live.room.liveroom.tab.h5.jsbridge.BaseJsHandler;
import com.velreren.zt.live.room.liveroom.tab.h5.jsbridge.JsBridgeManager;
import com.velreren.zt.live.room.liveroom.webplugin.LiveWebViewProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A web page of the live room (an H5 tab, a popup's or a mask's page) in the room's web view, with
 * the room's JS bridge when enable_jsbridge is set.
 */
public class WebFragment extends BaseTabFragment {

    /**
     * Receives each page title the web view's chrome client reports.
     */
    public interface TitleCallback {
        void onReceivedTitle(String title);
    }

    private QyWebViewHolder webViewHolder;
    private JsBridgeManager jsBridge;
    private TitleCallback titleCallback;
    private BaseJsHandler activeHandler;
    /**
     * Holds handlers registered before a bridge exists until onCreateView adds them.
     */
    private final List<BaseJsHandler> extraHandlers = new ArrayList<>();

    /**
     * onCreateView reads the two flags and loadTabData reads url. A missing flag reads as false.
     */
    public static WebFragment newInstance(String url, boolean enableJsBridge, boolean progressVisible) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("enable_jsbridge", enableJsBridge);
        args.putBoolean("progress_visible", progressVisible);
        fragment.setArguments(args);
        return fragment;
    }

    /** The parameters every room page is given: user, device and versions. */
    public static Map<String, String> getCommonParams() {
        // Builds a fresh map on each call, so callers may add their own entries to it.
        Map<String, String> params = new HashMap<>();
        params.put("uid", LoginHelper.getUserId());
        params.put("deviceId", LoginHelper.getDeviceId());
        params.put("appVersion", LoginHelper.getAppVersion());
        params.put("liveVersion", LoginHelper.getLiveVersion());
        params.put("platform", LoginHelper.getPlatform());
        return params;
    }

    public void setSource(String source) {
        // Writes into the arguments Bundle, so it relies on newInstance having set one. The value
        // then stays with the fragment's arguments.
        getArguments().putString("source", source);
    }

    public void setDisplayMode(String displayMode) {
        getArguments().putString("display_mode", displayMode);
    }

    public void setTitleCallback(TitleCallback titleCallback) {
        this.titleCallback = titleCallback;
    }

    /** The handler asked first for the page's bridge calls. */
    public void setJsHandler(BaseJsHandler handler) {
        // Stored even when a bridge exists, so a later onCreateView applies it again to the new
        // bridge.
        activeHandler = handler;
        if (jsBridge != null) {
            jsBridge.setActiveHandler(handler);
        }
    }

    public void registerJsHandler(BaseJsHandler handler) {
        // Before the view exists, the handler is queued in extraHandlers. The list is never
        // cleared, so every bridge that onCreateView wires up receives the queued handlers.
        if (jsBridge != null) {
            jsBridge.addHandler(handler);
        } else {
            extraHandlers.add(handler);
        }
    }

    /** Takes the named JavaScript interface off the page. */
    public void unbind(String name) {
        if (webViewHolder != null) {
            // Does nothing once the view is destroyed, because webViewHolder is then null.
            webViewHolder.getWebView().removeJavascriptInterface(name);
        }
    }

    public Context getHostContext() {
        return getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webViewHolder = new LiveWebViewProvider().createWebViewHolder(inflater.getContext());
        // Without the flag, the holder's handler is cleared and no bridge is wired, so the handler
        // setters only store their values.
        if (!getArguments().getBoolean("enable_jsbridge", false)) {
            webViewHolder.setHandler(null);
        } else if (webViewHolder.getHandler() instanceof JsBridgeManager) {
            jsBridge = (JsBridgeManager) webViewHolder.getHandler();
            jsBridge.setActiveHandler(activeHandler);
            for (BaseJsHandler handler : extraHandlers) {
                jsBridge.addHandler(handler);
            }
        }
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.addView(webViewHolder.getWebView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Declared final so the anonymous chrome client can update it.
        final ProgressBar progress = new ProgressBar(inflater.getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progress.setVisibility(getArguments().getBoolean("progress_visible", false) ? View.VISIBLE : View.GONE);
        root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        webViewHolder.getWebView().setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);
                // Hides the bar once progress reaches 100. Nothing in this fragment shows it again
                // for later loads in the same view.
                if (newProgress >= 100) {
                    progress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (titleCallback != null) {
                    titleCallback.onReceivedTitle(title);
                }
            }
        });
        return root;
    }

    @Override
    public void loadTabData() {
        // url is read on each call, so calling this again reloads the same page.
        String url = getArguments().getString("url");
        // Nothing loads before onCreateView or after onDestroyView.
        if (webViewHolder != null && url != null) {
            webViewHolder.getWebView().loadUrl(url);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the bridge's lifecycle hooks before destroying the web view it belongs to.
        if (jsBridge != null) {
            jsBridge.unregisterLifecycle();
        }
        if (webViewHolder != null) {
            webViewHolder.destroy();
            // Nulling webViewHolder makes loadTabData and unbind no-ops until the next
            // onCreateView.
            webViewHolder = null;
        }
    }
}
