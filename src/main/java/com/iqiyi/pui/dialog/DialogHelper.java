package com.iqiyi.pui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.iqiyi.psdk.base.utils.PingbackUtils;
import com.iqiyi.psdk.baseui.R;

import org.velreren.android.video.ui.account.base.PBActivity;

/** The full account pages' one-button dialogs. */
public class DialogHelper {

    /** The phone has no account yet: cancel, or continue and get the code anyway. */
    public static void showPhoneCheckDialog(PBActivity activity, final View.OnClickListener onCancel,
                                            final View.OnClickListener onContinue) {
        PassportDialogs.twoButtons(activity, activity.getString(R.string.psdk_phone_not_registered_tips),
                activity.getString(R.string.psdk_btn_cancel), onCancel,
                activity.getString(R.string.psdk_btn_continue), onContinue).setCancelable(false).show();
    }

    public static void showSingleButtonDialog(Activity activity, String msg, String buttonText, final View.OnClickListener onClick) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onClick != null) {
                            onClick.onClick(null);
                        }
                    }
                })
                .show();
    }

    /** The server's refusal (its message) of a code request; the code goes into the pingback. */
    public static void showCodeErrorDialog(Activity activity, String msg, String code, String rpage) {
        PingbackUtils.sendBlockPingback("psprt_" + code, rpage);
        PassportDialogs.showMessageDialog(activity, msg, null);
    }

    /** A message of the server (its tips) shown on the page, counted for the page. */
    public static void showMessageDialog(Activity activity, String msg, String rpage) {
        PingbackUtils.sendShow(rpage);
        PassportDialogs.showMessageDialog(activity, msg, null);
    }
}
