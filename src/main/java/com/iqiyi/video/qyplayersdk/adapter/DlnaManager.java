package com.iqiyi.video.qyplayersdk.adapter;

/** Holds the host app's IOptionalAdapter, set once at start by SdkAdapterInitor. */
public class DlnaManager {
    private static IOptionalAdapter sAdapter;

    public static void setAdapter(IOptionalAdapter adapter) {
        sAdapter = adapter;
    }

    public static IOptionalAdapter getAdapter() {
        return sAdapter;
    }
}
