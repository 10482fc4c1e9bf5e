package com.iqiyi.video.qyplayersdk.adapter;

/** Holds the host app's IPlayerTraffic, set once at start by SdkAdapterInitor. */
public class TrafficManager {
    private static IPlayerTraffic sAdapter;

    public static void setAdapter(IPlayerTraffic adapter) {
        sAdapter = adapter;
    }

    public static IPlayerTraffic getAdapter() {
        return sAdapter;
    }
}
