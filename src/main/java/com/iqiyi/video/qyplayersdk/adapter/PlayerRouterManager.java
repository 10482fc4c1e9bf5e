package com.iqiyi.video.qyplayersdk.adapter;

/** Holds the host app's IRouterAdapter, set once at start by SdkAdapterInitor. */
public class PlayerRouterManager {
    private static IRouterAdapter sAdapter;

    public static void setAdapter(IRouterAdapter adapter) {
        sAdapter = adapter;
    }

    public static IRouterAdapter getAdapter() {
        return sAdapter;
    }
}
