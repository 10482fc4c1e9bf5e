package com.iqiyi.video.qyplayersdk.adapter;

/** Told what the user chose on an ad's feedback page (true: the feedback was sent). */
public interface IAdWebviewCallback {
    void onFeedbackResult(boolean sent);
}
