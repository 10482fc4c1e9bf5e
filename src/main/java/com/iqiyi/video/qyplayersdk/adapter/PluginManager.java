package com.iqiyi.video.qyplayersdk.adapter;

/** Holds the host app's IPluginCenterAdapter, set once at start by SdkAdapterInitor. */
public class PluginManager {
    private static IPluginCenterAdapter sAdapter;

    public static void setAdapter(IPluginCenterAdapter adapter) {
        sAdapter = adapter;
    }

    public static IPluginCenterAdapter getAdapter() {
        return sAdapter;
    }
}
