package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.module.download.DownloadCallback;

/** Holds the host app's ad adapter; ad views download their audio files through it. */
public class AudioDownloader {
    private static IPlayerAdAdapter sAdapter;

    public static void setAdapter(IPlayerAdAdapter adapter) {
        sAdapter = adapter;
    }

    public static IPlayerAdAdapter getAdapter() {
        return sAdapter;
    }

    public static void download(Context context, String url, String savePath, int bizType, DownloadCallback callback) {
        if (sAdapter != null) {
            sAdapter.downloadFile(context, url, savePath, bizType, callback);
        }
    }
}
