/*
 * Keeps two lists: the full widget configuration, and the live views built from it for the current
 * place only. Every change of widgets, tab or screen mode runs rebuild, which destroys all live
 * views and builds them again, so web pages reload on each such change. Nothing is shown until a
 * widget list and the target column have both arrived, through onTabChanged for portrait or
 * setScreenMode for landscape. Room messages go through dispatchMessage, which may add widgets and
 * show views before it passes the message to every live view.
 */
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
import com.velreren.liveshow.webplugin.bridge.JsBridge;
import com.velreren.liveshow.webplugin.bridge.JsBridgeWebViewClient;
import com.velreren.liveshow.webplugin.container.PanelLayoutManager;
import com.velreren.liveshow.webplugin.listener.WebPluginListener;
import com.velreren.liveshow.webplugin.model.ItemConfig;
import com.velreren.liveshow.webplugin.model.WebPluginMessage;
import com.velreren.liveshow.webplugin.model.WebPluginParams;
import com.velreren.liveshow.webplugin.view.FrameLayoutView;
import com.velreren.liveshow.webplugin.view.PluginView;
import com.velreren.liveshow.webplugin.view.WebPluginView;

import java.util.ArrayList;
import java.util.List;

/**
 * The web plugin panel of a room: keeps the widget list and hands the widgets whose positions hold
 * the current place (the tab type in portrait, "H_FULL_SCREEN" in landscape) to that place's
 * column (the tab's chat container, or the side container in landscape), which orders them by
 * weight: native widgets as frames the listener fills, web widgets as pages of the configured
 * provider. In landscape (mode 1) the auto-hidden widgets show only while the panel is enabled.
 */
public class PanelConfig {
    private static final String POSITION_LANDSCAPE = "H_FULL_SCREEN";

    private final FragmentActivity activity;
    private final WebPluginListener listener;
    /**
     * Every widget the panel knows, whatever its positions; views below holds only those built for
     * the current place.
     */
    private final List<ItemConfig> widgets = new ArrayList<>();
    private final List<PluginView<?>> views = new ArrayList<>();
    private final PanelLayoutManager tabPanel;
    private final PanelLayoutManager sidePanel;
    /**
     * Main-thread handler for the delayed re-hides of showView; destroy drops its pending
     * callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebPluginParams params;
    private String webViewProviderClass;
    private WebPluginCallback callback;
    private WebPluginLifecycle lifecycle;
    private int backgroundColor;
    private String tabType;
    private ViewGroup tabContainer;
    private LinearLayout sideContainer;
    private int orientation;
    private boolean expanded = true;
    private String uid;
    private String cookie;
    private String deviceId;

    private PanelConfig(FragmentActivity activity, WebPluginListener listener) {
        this.activity = activity;
        this.listener = listener;
        tabPanel = new PanelLayoutManager(activity, true);
        tabPanel.setConfig(this);
        sidePanel = new PanelLayoutManager(activity, false);
        sidePanel.setConfig(this);
    }

    /**
     * The panel starts with no widgets and no column; views go into the containers given later by
     * onTabChanged or setScreenMode.
     */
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

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /** Makes the native widgets. */
    public WebPluginListener getFactory() {
        return listener;
    }

    /** A plugin page's request to the host (1001 open a uri, 1002 the plugin info). */
    public Object request(boolean async, String viewId, int type, String data) {
        // Answered synchronously by the callback; null when no callback is set.
        return callback == null ? null : callback.onPluginRequest(type, data);
    }

    /**
     * Pushed to the live views now and also stored, so views built by later rebuilds get the same
     * values in createView.
     */
    public void setUserInfo(String uid, String token, String cookie, String deviceId) {
        this.uid = uid;
        this.cookie = cookie;
        this.deviceId = deviceId;
        for (PluginView<?> view : views) {
            view.setCookieParams(cookie, null, uid, deviceId);
        }
    }

    /** Whether a page of the panel asked for messages of this type. */
    public boolean isMsgTypeSupported(String msgType) {
        // Only live views are scanned, so types asked for by widgets of another place do not
        // count.
        for (PluginView<?> view : views) {
            if (view.getDataList() != null && view.getDataList().contains(msgType)) {
                return true;
            }
        }
        return false;
    }

    public void dispatchMessage(WebPluginMessage message) {
        if (message.getWidgets() != null && !message.getWidgets().isEmpty()) {
            // Works on a copy and rebuilds only when a widget was really new, since a rebuild
            // destroys and reloads every live view.
            List<ItemConfig> list = new ArrayList<>(widgets);
            boolean added = false;
            for (ItemConfig item : message.getWidgets()) {
                if (!containsWidget(list, item)) {
                    list.add(item);
                    added = true;
                }
            }
            if (added) {
                setWidgetList(list, false);
            }
        }
        if (message.getViewIds() != null) {
            for (String viewId : message.getViewIds()) {
                // Duration 0: the view is shown with no timer to hide it again.
                showView(viewId, 0);
            }
        }
        // Goes to every live view, including ones just made by the rebuild above, so a new widget
        // also gets the message that brought it.
        for (PluginView<?> view : views) {
            view.dispatchMessage(message.getMsgType(), message.getContent());
        }
    }

    /** A widget of a message is already in the list when one there has its view id. */
    private static boolean containsWidget(List<ItemConfig> list, ItemConfig item) {
        for (ItemConfig widget : list) {
            // Same object, or an equal non-null view id; a widget with a null id matches only
            // itself, so two such widgets are both added.
            if (widget == item || (item.getViewId() != null && item.getViewId().equals(widget.getViewId()))) {
                return true;
            }
        }
        return false;
    }

    public void setWidgetList(List<ItemConfig> list, boolean keep) {
        // The caller's elements are copied into the panel's own list, so later changes to the
        // caller's list do not reach it.
        widgets.clear();
        widgets.addAll(list);
        rebuild();
    }

    public void onTabChanged(String tabType, RelativeLayout overlay, LinearLayout chatContainer) {
        this.tabType = tabType;
        this.tabContainer = chatContainer;
        rebuild();
    }

    /** 0 portrait, 1 landscape, 2 portrait full screen. */
    public void setScreenMode(int screenMode, LinearLayout sideContainer) {
        // Stored before setOrientation so its rebuild already sees the new column.
        this.sideContainer = sideContainer;
        setOrientation(screenMode);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        rebuild();
    }

    public int getOrientation() {
        return orientation;
    }

    /** 1: the landscape column, whose auto-hidden widgets hide while the panel is not expanded. */
    public int getMode() {
        // Screen mode 2 (portrait full screen) maps to 0, the same as portrait.
        return orientation == 1 ? 1 : 0;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void show() {
        setEnabled(true);
    }

    /** The host lays out the side container itself; the panel keeps its widgets where they are. */
    public void setMargins(boolean customMargins, int top, int bottom, int right) {
    }

    public void setEnabled(boolean enabled) {
        this.expanded = enabled;
        // In portrait only the flag changes; the side column's visibility is set only in landscape
        // with a side container.
        if (getMode() == 1 && sideContainer != null) {
            // INVISIBLE keeps the column's layout space while it is hidden.
            sidePanel.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** Shows the widget with this id; an auto-hidden one goes back after duration ms. */
    public void showView(String viewId, int duration) {
        for (final PluginView<?> view : views) {
            // TextUtils.equals treats two nulls as equal, so showView(null, ...) shows the views
            // whose id is null.
            if (TextUtils.equals(view.getViewId(), viewId)) {
                view.setVisibility(View.VISIBLE);
                // Example: showView("a", 3000) on an auto-hidden widget shows it now and lets
                // updateVisibility decide again 3000 ms later.
                if (duration > 0 && view.getEntity().getAutoHidden() == 1) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A rebuild in the meantime destroys and replaces views, so a stale
                            // view is skipped.
                            if (views.contains(view)) {
                                view.updateVisibility();
                            }
                        }
                    }, duration);
                }
            }
        }
    }

    public void reload() {
        for (PluginView<?> view : views) {
            view.reload();
        }
    }

    public void clearViews() {
        tabPanel.removeAll();
        sidePanel.removeAll();
        for (PluginView<?> view : views) {
            view.destroy();
        }
        views.clear();
    }

    public void reset() {
        clearViews();
        widgets.clear();
    }

    public void destroy() {
        // Pending re-hides are removed first so none runs after the views are destroyed.
        handler.removeCallbacksAndMessages(null);
        tabPanel.getContainerSize();
        sidePanel.getContainerSize();
        reset();
    }

    private void rebuild() {
        // Every rebuild starts from nothing; the panel keeps no view across a change.
        clearViews();
        boolean landscape = orientation == 1;
        // Screen modes 0 and 2 both use the tab's chat container and tab type; only mode 1 uses
        // the side column.
        ViewGroup target = landscape ? sideContainer : tabContainer;
        String position = landscape ? POSITION_LANDSCAPE : tabType;
        // Without a column or a place the panel stays empty after clearing, and the listener is
        // not told.
        if (target == null || position == null) {
            return;
        }
        PanelLayoutManager panel = landscape ? sidePanel : tabPanel;
        panel.bindContainer(position, target);
        for (ItemConfig item : widgets) {
            if (item.getPositions() != null && item.getPositions().contains(position)) {
                PluginView<?> view = createView(item);
                views.add(view);
                panel.addView(view, position);
            }
        }
        panel.refreshWebViews();
        List<ItemConfig> shown = new ArrayList<>();
        // The listener gets the panel's own view list, read after refreshWebViews, rather than the
        // order of the widgets list.
        for (PluginView<?> view : panel.getViews()) {
            shown.add(view.getEntity());
        }
        listener.onViewListChanged(shown);
    }

    private PluginView<?> createView(ItemConfig item) {
        if (item.isNativeView()) {
            FrameLayoutView frame = new FrameLayoutView(activity);
            frame.setEntity(item);
            frame.setManager(this);
            frame.buildView();
            return frame;
        }
        QyWebViewProvider provider;
        try {
            // A new provider per web widget, made by class name; any failure here, such as a null
            // or unknown name or a class that is not a provider, falls back to the base provider.
            provider = (QyWebViewProvider) Class.forName(webViewProviderClass).newInstance();
        } catch (Exception e) {
            provider = new QyWebViewProvider();
        }
        QyWebViewHolder holder = provider.createWebViewHolder(activity);
        // Replaces the client that the holder's constructor set.
        holder.getWebView().setWebViewClient(new JsBridgeWebViewClient(this));
        holder.getWebView().setTag(item.getExt());
        WebPluginView web = new WebPluginView(activity, holder);
        // JsBridge's constructor puts itself in front of the provider's handler on this holder.
        web.setBridge(new JsBridge(callback, web, holder));
        web.setEntity(item);
        web.setManager(this);
        // The stored user info, so a view made after setUserInfo starts with it.
        web.setCookieParams(cookie, null, uid, deviceId);
        return web;
    }
}
