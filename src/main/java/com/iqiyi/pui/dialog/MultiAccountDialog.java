/*
 * A DialogFragment whose setData must run before it is shown, since onCreateDialog reads the
 * stored result and activity. The message names the main account. Cancel runs onClose, and
 * continue asks the presenter to choose the main account's uid.
 */
package com.iqiyi.pui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.iqiyi.passportsdk.multiaccount.MultiAccountContract;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResult;

import org.velreren.android.video.ui.account.R;

/** The phone holds several accounts: go on with its main one, or close and stay with this one. */
public class MultiAccountDialog extends DialogFragment {
    private MultiAccountContract.Presenter presenter;
    private MultiAccountResult result;
    private Activity activity;
    private View.OnClickListener onClose;

    public void setOnCloseListener(View.OnClickListener onClose) {
        this.onClose = onClose;
    }

    public void setData(MultiAccountContract.Presenter presenter, MultiAccountResult result, Activity activity) {
        this.presenter = presenter;
        this.result = result;
        this.activity = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (result == null) {
            // Made again by the system (a rotation, a restore), without setData: close it.
            dismiss();
            // Returns the base Dialog so the method still returns one after dismiss.
            return super.onCreateDialog(savedInstanceState);
        }
        // main may be null; then the name in the message is empty and only the cancel button is
        // added.
        final MultiAccountResult.AccountInfo main = result.mainAccount;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.psdk_multi_account_tip, main == null ? "" : main.userName))
                .setNegativeButton(R.string.psdk_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener set, cancel just closes the dialog.
                        if (onClose != null) {
                            onClose.onClick(null);
                        }
                    }
                });
        if (main != null) {
            builder.setPositiveButton(R.string.psdk_btn_continue, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The presenter comes from setData, and main is captured when the dialog is
                    // built.
                    presenter.chooseAccount(main.uid);
                }
            });
        }
        return builder.create();
    }
}
