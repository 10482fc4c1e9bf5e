package com.iqiyi.video.qyplayersdk.adapter;

import org.velreren.android.coreplayer.bigcore.DLController;

/** Where the decoder library (ffmpeg) the native core needs was found; "" when it was not. */
public final class PlayerLibAdapter {
    private PlayerLibAdapter() {
    }

    public static String getLibPath() {
        String path = DLController.getInstance().getLibPathBySoName("libmctoffmpeg.so");
        return path == null ? "" : path;
    }
}
