package com.iqiyi.pui.dialog;

import android.app.Activity;
import android.view.View;

import com.iqiyi.pui.widget.PsdkDialog;

/** Shows the passport pages' confirm dialogs. */
public class ConfirmDialogs {

    /** Shows a dialog asking the question, with a cancel and a confirm button. */
    public static PsdkDialog.Builder create(Activity activity, String title, String message,
                                            String cancelText, View.OnClickListener onCancel,
                                            String confirmText, View.OnClickListener onConfirm) {
        return new PsdkDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(cancelText, onCancel)
                .setPositiveButton(confirmText, onConfirm)
                .show();
    }
}
