package com.iqiyi.passportsdk.utils;

import android.app.Activity;
import android.view.View;

public class PassportUtils {

    /** Tells the user to accept the protocol first, drawing the eye to its checkbox. */
    public static void showProtocolTip(Activity activity, View checkBox, int tipRes) {
        if (checkBox != null) {
            checkBox.requestFocus();
        }
        ToastUtils2.show(activity, tipRes);
    }
}
