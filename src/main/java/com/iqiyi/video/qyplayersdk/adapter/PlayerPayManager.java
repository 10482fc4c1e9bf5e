package com.iqiyi.video.qyplayersdk.adapter;

/** Holds the host app's IPlayerPayAdapter, set once at start by SdkAdapterInitor. */
public class PlayerPayManager {
    private static IPlayerPayAdapter sAdapter;

    public static void setAdapter(IPlayerPayAdapter adapter) {
        sAdapter = adapter;
    }

    public static IPlayerPayAdapter getAdapter() {
        return sAdapter;
    }
}
