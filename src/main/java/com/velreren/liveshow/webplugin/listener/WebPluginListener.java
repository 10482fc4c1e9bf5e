package com.velreren.liveshow.webplugin.listener;

import android.view.View;

import com.velreren.liveshow.webplugin.model.ItemConfig;

import java.util.List;

/** Builds the host's native widgets and hears when the shown widget list changes. */
public interface WebPluginListener {
    View createNativeView(int viewType);

    void onViewListChanged(List<ItemConfig> list);
}
