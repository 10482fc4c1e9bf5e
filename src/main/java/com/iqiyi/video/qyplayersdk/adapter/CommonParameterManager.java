package com.iqiyi.video.qyplayersdk.adapter;

/** Holds the host app's ICommonParameter, set once at start by SdkAdapterInitor. */
public class CommonParameterManager {
    private static ICommonParameter sAdapter;

    public static void setAdapter(ICommonParameter adapter) {
        sAdapter = adapter;
    }

    public static ICommonParameter getAdapter() {
        return sAdapter;
    }
}
