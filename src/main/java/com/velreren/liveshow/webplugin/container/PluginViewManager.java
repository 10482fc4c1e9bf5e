/*
 * Defines what a container manager offers for plugin views: binding to a container and group,
 * adding, removing, listing and bulk visibility. It keeps the context passed at construction for
 * subclasses.
 */
package com.velreren.liveshow.webplugin.container;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velreren.liveshow.webplugin.view.PluginView;

import java.util.List;

public abstract class PluginViewManager {

    /**
     * A single 1×1 RelativeLayout params instance, shared by every view that falls back to it.
     */
    public static final RelativeLayout.LayoutParams DEFAULT_LAYOUT_PARAMS =  new RelativeLayout.LayoutParams(1, 1);
    protected final Context context;

    PluginViewManager(Context context){
        this.context = context;
    }

    public abstract boolean bindContainer(String groupId, ViewGroup container);

    public abstract List<PluginView<?>> getViews();

    public abstract void addView(PluginView<?> view, String groupId);

    public abstract void removeAll();

    public abstract void setViews(List<PluginView<?>> views);

    public abstract void removeView(PluginView<?> view);

    public abstract void setVisibility(int visibility);

}
