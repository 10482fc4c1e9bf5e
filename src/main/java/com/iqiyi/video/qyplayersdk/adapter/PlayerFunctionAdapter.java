package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

/** Player features the host app switches on (interactive video), read through its common parameters. */
public class PlayerFunctionAdapter {
    /** New kernel libraries are in place: the host's download module is told. */
    public static void onCoreLibsUpdated() {
        ICommonParameter parameter = CommonParameterManager.getAdapter();
        if (parameter != null) {
            parameter.noticeDownloadModule();
        }
    }

    public static int getSupportMultiView(Context context) {
        ICommonParameter parameter = CommonParameterManager.getAdapter();
        return parameter != null ? parameter.getSupportMultiView(context) : 0;
    }

    public static int getSupportMultiPicture(Context context) {
        ICommonParameter parameter = CommonParameterManager.getAdapter();
        return parameter != null ? parameter.getSupportMultiScreen(context) : 0;
    }

    public static int getSupportBulletTime(Context context) {
        ICommonParameter parameter = CommonParameterManager.getAdapter();
        return parameter != null ? parameter.getSupportBulletTime(context) : 0;
    }
}
