package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

import app.webview.helper.CommonWebViewHelper;

/** Opens the app's online service page about a video (type 1: from an ad's skip). */
public final class OnlineServiceLauncher {
    private OnlineServiceLauncher() {
    }

    public static void openService(Context context, int type, String tvId) {
        CommonWebViewHelper.getInstance().openOnlineService(context, "tvid", tvId);
    }
}
