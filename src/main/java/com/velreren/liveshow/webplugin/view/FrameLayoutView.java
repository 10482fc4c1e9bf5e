/*
 * Wraps a FrameLayout that serves as both the plugin view and its root. It is marked active when
 * created, reloaded or given its initial load, and reload and initLoad also recompute visibility
 * through the manager's rules.
 */
package com.velreren.liveshow.webplugin.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.velreren.liveshow.webplugin.PanelConfig;
import com.velreren.liveshow.webplugin.model.ItemConfig;

public class FrameLayoutView extends PluginView<FrameLayout> {
    public FrameLayoutView(Context context) {
        super(context);
        setActive(true);
        FrameLayout mView = new FrameLayout(context);
        setView(mView);
    }

    @Override
    public void setEntity(ItemConfig entity) {
        super.setEntity(entity);
    }

    @Override
    public View getRootView() {
        return view;
    }

    @Override
    public void reload() {
        super.reload();
        setActive(true);
        updateVisibility();
    }

    /**
     * Only valid for native entities, and the manager makes the native view. Any previous
     * child is replaced by one filling the frame (-1 is MATCH_PARENT).
     */
    public void buildView() {
        if (!entity.isNativeView()) {
            throw new IllegalStateException("not a native entity!");
        }
        // The manager must have been set, or this throws.
        PanelConfig nativePluginManager = getManager();
        View view = nativePluginManager.getFactory().createNativeView(entity.getViewType());
        this.view.removeAllViews(); //移除所有原来的View
        this.view.addView(view,-1,-1);
    }

    @Override
    public void initLoad(String url) {
        // The base initLoad only logs, so no url is loaded here; the frame shows whatever
        // buildView put into it.
        super.initLoad(url);
        setActive(true);
        updateVisibility();
    }



}
