package com.iqiyi.video.qyplayersdk.adapter;

/** Holds the host app's ISwitchAdapter, set once at start by SdkAdapterInitor. */
public class PlayerConfig {
    private static ISwitchAdapter sAdapter;

    public static void setAdapter(ISwitchAdapter adapter) {
        sAdapter = adapter;
    }

    public static ISwitchAdapter getAdapter() {
        return sAdapter;
    }
}
