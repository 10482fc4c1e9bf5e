package com.iqiyi.video.qyplayersdk.adapter;

/** Holds the host app's IDownloadAdapter, set once at start by SdkAdapterInitor. */
public class PlayerDownloadManager {
    private static IDownloadAdapter sAdapter;

    public static void setAdapter(IDownloadAdapter adapter) {
        sAdapter = adapter;
    }

    public static IDownloadAdapter getAdapter() {
        return sAdapter;
    }
}
