package com.iqiyi.pui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.iqiyi.psdk.base.utils.PingbackUtils;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;

/**
 * The passport's alert dialogs shown while a login is finished.
 */
public class PassportDialogs {

    /** The login came from a device the account does not protect: offers the guard page (fenceUrl). */
    public static void showProtectDialog(final Activity activity, final String fenceUrl, String rpage) {
        PingbackUtils.sendShow(rpage);
        new AlertDialog.Builder(activity)
                .setMessage(R.string.psdk_unprotected_device_login)
                .setNegativeButton(R.string.psdk_btn_cancel, null)
                .setPositiveButton(R.string.psdk_btn_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fenceUrl)));
                    }
                })
                .show();
    }

    public static void showMessageDialog(Activity activity, String msg, DialogInterface.OnDismissListener onDismiss) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton(R.string.psdk_btn_OK, null)
                .setOnDismissListener(onDismiss)
                .show();
    }

    /** A notice with an OK button; onDismiss (may be null) runs when it closes. */
    public static void showTipsDialog(Activity activity, String msg, DialogInterface.OnDismissListener onDismiss, String rpage) {
        PingbackUtils.sendShow(rpage);
        showMessageDialog(activity, msg, onDismiss);
    }

    /** A notice with a title and an OK button; onDismiss runs when it closes. */
    public static void showTitleTipsDialog(Activity activity, String title, String msg, DialogInterface.OnDismissListener onDismiss) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.psdk_btn_OK, null)
                .setOnDismissListener(onDismiss)
                .show();
    }

    /** Asks to confirm the login on this device; onCancel or onConfirm runs on the chosen button. */
    public static void showConfirmDialog(PBActivity activity, final View.OnClickListener onCancel,
                                         final View.OnClickListener onConfirm) {
        twoButtons(activity, activity.getString(R.string.psdk_login_confirm_required),
                activity.getString(R.string.psdk_btn_cancel), onCancel,
                activity.getString(R.string.psdk_btn_continue), onConfirm).setCancelable(false).show();
    }

    /** A question with two buttons; each runs its listener (if any) when chosen. */
    public static void showDoubleButtonDialog(Activity activity, String msg, String leftText,
                                              final View.OnClickListener onLeft, String rightText,
                                              final View.OnClickListener onRight) {
        twoButtons(activity, msg, leftText, onLeft, rightText, onRight).show();
    }

    static AlertDialog.Builder twoButtons(Activity activity, String msg, String leftText,
                                          final View.OnClickListener onLeft, String rightText,
                                          final View.OnClickListener onRight) {
        return new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setNegativeButton(leftText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onLeft != null) {
                            onLeft.onClick(null);
                        }
                    }
                })
                .setPositiveButton(rightText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onRight != null) {
                            onRight.onClick(null);
                        }
                    }
                });
    }
}
