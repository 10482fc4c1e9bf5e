/*
 * Shows the lite pages' AlertDialogs and turns their buttons into View.OnClickListener calls with
 * a null view. Each dialog is skipped when the activity is null or finishing, so a late callback
 * cannot show one over a closing page.
 */
package com.iqiyi.pbui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.iqiyi.psdk.baseui.R;

/**
 * The small dialogs of the lite login pages.
 */
public class DialogUtils {

    /**
     * The phone has no account yet: asks whether to go on; "go on" runs the listener.
     */
    public static void showOptionDialog(Activity activity, final View.OnClickListener onContinue) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Cancel has no listener, so it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.psdk_phone_not_registered_tips)
                .setNegativeButton(R.string.psdk_btn_cancel, null)
                .setPositiveButton(R.string.psdk_btn_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is optional; its onClick gets null rather than a view, so
                        // it must not use its argument.
                        if (onContinue != null) {
                            onContinue.onClick(null);
                        }
                    }
                })
                .show();
    }

    /**
     * Shows the same single-OK dialog as showTipDialog.
     */
    public static void showMessageDialog(Activity activity, String msg, View.OnClickListener onOk) {
        showTipDialog(activity, msg, onOk);
    }

    public static void showTipDialog(Activity activity, String msg, final View.OnClickListener onOk) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton(R.string.psdk_btn_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a null onOk, OK only closes the dialog.
                        if (onOk != null) {
                            onOk.onClick(null);
                        }
                    }
                })
                .show();
    }
}
