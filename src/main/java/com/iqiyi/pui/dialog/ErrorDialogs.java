package com.iqiyi.pui.dialog;

import android.app.Activity;

import org.velreren.android.video.ui.account.R;

/** A failed login: the server's message with its code, or the plain "login failed". */
public class ErrorDialogs {
    public static void showLoginError(Activity activity, String msg, String code, String rpage) {
        DialogHelper.showCodeErrorDialog(activity, msg == null ? activity.getString(R.string.psdk_login_failure) : msg,
                code, rpage);
    }
}
