/*
 * Implements the SDK's widget interface: showCustomDialog chooses a two-button or single-button
 * dialog from which labels are non-empty, and both toast methods pass straight to ToastUtils.
 */
package org.teldetix.video.adapter.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IWidget;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.basecore.widget.dialog.SingleButtonDialog;
import org.velreren.basecore.widget.dialog.TwoButtonDialog;

/**
 * 控件适配
 */
public class PlayerWidgetAdapter implements IWidget
{

    public PlayerWidgetAdapter() {
    }


    @Override
    public void showCustomDialog(Activity activity, String hint, String basicButtonString, String preferentialButtonString, DialogInterface.OnClickListener leftClickListener, DialogInterface.OnClickListener rightClickListener) {
        Dialog dialog = null;
        // With both labels present, a two-button dialog is built, with the left listener on the
        // basic button and the right listener on the preferential button.
        if (!TextUtils.isEmpty(basicButtonString) && !TextUtils.isEmpty(preferentialButtonString)) {
            dialog = new TwoButtonDialog.TwoButtonBuilder(activity)
                    .setMessage(hint)
                    .setBasicButton(basicButtonString,
                            leftClickListener)
                    .setPreferentialButton(preferentialButtonString,
                            rightClickListener)
                    .create();

        } else if (!TextUtils.isEmpty(basicButtonString)) {
            // With only the basic label, a single-button dialog uses the left listener.
            dialog = new SingleButtonDialog.SingleButtonBuilder(activity)
                    .setMessage(hint)
                    .setBasicButton(basicButtonString,
                            leftClickListener)
                    .create();
        } else if (!TextUtils.isEmpty(preferentialButtonString)) {
            // With only the preferential label, the single dialog's button shows that label but
            // fires the right listener.
            dialog = new SingleButtonDialog.SingleButtonBuilder(activity)
                    .setMessage(hint)
                    .setBasicButton(preferentialButtonString,
                            rightClickListener)
                    .create();
        }
        // When both labels are empty, no dialog is created or shown.
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void defaultToast(Context context, String msg, int duration) {
        ToastUtils.defaultToast(context, msg, duration);
    }

    @Override
    public void defaultToast(Context context, Object obj, int gravity, int xOffset, int yOffset, int duration) {
        ToastUtils.defaultToast(context, obj, gravity, xOffset, yOffset, duration);
    }


}
