package com.iqiyi.pui.inspection;

import android.app.Activity;

import com.iqiyi.passportsdk.utils.ToastUtils2;

import org.velreren.android.video.ui.account.base.PUIPageActivity;

/** Starts the security inspection of an action on the inspect page, and ends one. */
public class InspectionCenter {

    public static void inspect(PUIPageActivity activity, String securePhone, String phone, String areaCode, int bizType,
                               boolean inspectFlag, String rpage, InspectionCallback callback) {
        InspectionJumper.toInspectVerifyPage(activity, securePhone, phone, areaCode, bizType, inspectFlag, rpage);
    }

    /** The inspected action is done: its message, if any, is shown and the account screen closes with the result. */
    public static void finishInspect(Activity activity, String msg, boolean success) {
        if (msg != null && !msg.isEmpty()) {
            ToastUtils2.show(activity, msg);
        }
        activity.setResult(success ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        activity.finish();
    }
}
