package com.iqiyi.video.qyplayersdk.adapter;

/** Tells the host app that a kernel library failed its check (and sends the failure pingback). */
public class VerifyFailureAdapter {
    public static void onLibVerifyFailed(String libPath, boolean isAsync) {
        ICommonParameter parameter = CommonParameterManager.getAdapter();
        if (parameter != null) {
            parameter.onVerifyLibItemFailed();
            parameter.sendPlayerSoVerifyFailedPingback(libPath, isAsync);
        }
    }
}
