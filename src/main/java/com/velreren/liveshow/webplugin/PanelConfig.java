package com.velreren.liveshow.webplugin;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.velreren.live.qylwebview.QyWebViewHolder;
import com.velreren.live.qylwebview.QyWebViewProvider;
import com.velreren.liveshow.webplugin.listener.WebPluginListener;
import com.velreren.liveshow.webplugin.model.ItemConfig;
import com.velreren.liveshow.webplugin.model.WebPluginMessage;
import com.velreren.liveshow.webplugin.model.WebPluginParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The web plugin panel of a room: keeps the widget list, heaviest first, and shows the widgets
 * whose positions hold the current place (the tab type in portrait, "H_FULL_SCREEN" in landscape)
 * in that place's container: native widgets built by the listener, web widgets as web views of the
 * configured provider.
 */
public class PanelConfig {
    private static final String POSITION_LANDSCAPE = "H_FULL_SCREEN";

    private final FragmentActivity activity;
    private final WebPluginListener listener;
    private final List<ItemConfig> widgets = new ArrayList<>();
    private final Map<ItemConfig, View> shown = new LinkedHashMap<>();
    private final List<QyWebViewHolder> webHolders = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebPluginParams params;
    private String webViewProviderClass;
    private WebPluginCallback callback;
    private WebPluginLifecycle lifecycle;
    private int backgroundColor;
    private String tabType;
    private ViewGroup tabContainer;
    private LinearLayout sideContainer;
    private int screenMode;
    private boolean enabled = true;

    private PanelConfig(FragmentActivity activity, WebPluginListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public static PanelConfig create(FragmentActivity activity, RelativeLayout container, WebPluginListener listener) {
        return new PanelConfig(activity, listener);
    }

    public void setParams(WebPluginParams params) {
        this.params = params;
    }

    public void setWebViewProviderClass(String className) {
        this.webViewProviderClass = className;
    }

    public void setCallback(WebPluginCallback callback) {
        this.callback = callback;
    }

    public void setLifecycle(WebPluginLifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void setUserInfo(String uid, String token, String cookie, String deviceId) {
        reload();
    }

    /** Messages go to the plugin pages, so they are wanted while a web widget is shown. */
    public boolean isMsgTypeSupported(String msgType) {
        for (ItemConfig item : shown.keySet()) {
            if (!item.isNativeView()) {
                return true;
            }
        }
        return false;
    }

    public void dispatchMessage(WebPluginMessage message) {
        if (message.getWidgets() != null && !message.getWidgets().isEmpty()) {
            List<ItemConfig> list = new ArrayList<>(widgets);
            list.addAll(message.getWidgets());
            setWidgetList(list, false);
        }
        if (message.getViewIds() != null) {
            for (String viewId : message.getViewIds()) {
                showView(viewId, 0);
            }
        }
    }

    public void setWidgetList(List<ItemConfig> list, boolean keep) {
        widgets.clear();
        widgets.addAll(list);
        Collections.sort(widgets, new Comparator<ItemConfig>() {
            @Override
            public int compare(ItemConfig a, ItemConfig b) {
                return b.getWeight() - a.getWeight();
            }
        });
        rebuild();
    }

    public void onTabChanged(String tabType, RelativeLayout overlay, LinearLayout chatContainer) {
        this.tabType = tabType;
        this.tabContainer = chatContainer;
        rebuild();
    }

    public void setScreenMode(int screenMode, LinearLayout sideContainer) {
        this.screenMode = screenMode;
        this.sideContainer = sideContainer;
        rebuild();
    }

    public void setOrientation(int orientation) {
        rebuild();
    }

    /** The host lays out the side container itself; the panel keeps its widgets where they are. */
    public void setMargins(boolean customMargins, int top, int bottom, int right) {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        for (View view : shown.values()) {
            view.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows the widget with this id; an auto-hidden one hides again after duration ms. */
    public void showView(String viewId, int duration) {
        for (Map.Entry<ItemConfig, View> e : shown.entrySet()) {
            if (TextUtils.equals(e.getKey().getViewId(), viewId)) {
                final View view = e.getValue();
                view.setVisibility(View.VISIBLE);
                if (duration > 0 && e.getKey().getAutoHidden() == 1) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.setVisibility(View.GONE);
                        }
                    }, duration);
                }
            }
        }
    }

    public void reload() {
        for (QyWebViewHolder holder : webHolders) {
            holder.getWebView().reload();
        }
    }

    public void clearViews() {
        for (View view : shown.values()) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        shown.clear();
        for (QyWebViewHolder holder : webHolders) {
            holder.destroy();
        }
        webHolders.clear();
    }

    public void reset() {
        clearViews();
        widgets.clear();
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        reset();
    }

    private void rebuild() {
        clearViews();
        boolean landscape = screenMode == 1;
        ViewGroup target = landscape ? sideContainer : tabContainer;
        String position = landscape ? POSITION_LANDSCAPE : tabType;
        if (target == null || position == null) {
            return;
        }
        for (ItemConfig item : widgets) {
            if (item.getPositions() == null || !item.getPositions().contains(position)) {
                continue;
            }
            View view = item.isNativeView() ? listener.createNativeView(item.getViewType()) : createWebView(item.getUrl());
            if (view == null) {
                continue;
            }
            view.setVisibility(enabled ? View.VISIBLE : View.GONE);
            target.addView(view);
            shown.put(item, view);
        }
        listener.onViewListChanged(new ArrayList<>(shown.keySet()));
    }

    private View createWebView(String url) {
        QyWebViewProvider provider;
        try {
            provider = (QyWebViewProvider) Class.forName(webViewProviderClass).newInstance();
        } catch (Exception e) {
            provider = new QyWebViewProvider();
        }
        QyWebViewHolder holder = provider.createWebViewHolder(activity);
        holder.getWebView().setBackgroundColor(backgroundColor);
        holder.getWebView().loadUrl(url == null ? "" : url);
        webHolders.add(holder);
        return holder.getWebView();
    }
}
