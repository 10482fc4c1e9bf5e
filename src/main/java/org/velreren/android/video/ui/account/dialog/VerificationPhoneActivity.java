/*
 * Hosts a loading indicator and several account prompts, chosen by the integer extra "which"
 * together with an optional "msg". handleIntent runs from onCreate and again from onNewIntent. So
 * a later intent to the same instance can act on state left by an earlier one, for example which=1
 * dismissing the loader shown by which=0. The dialog and loadingDialog fields hold the current
 * dialogs. The loadingDismissedByUser flag tells a dismissal made by the code apart from the user
 * cancelling, and only the user cancelling finishes the activity.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;

import psdk.ui.base.util.AccountJumpHelper;
import psdk.ui.base.widget.LoadingProgressDialog;
import app.ui.dialog.AccountDialogs;

import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.utils.PsdkUtils;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

public class VerificationPhoneActivity extends Activity{
    private Dialog dialog;
    private LoadingProgressDialog loadingDialog;
    /**
     * Set true just before dismissLoadingDialog dismisses the loader, and cleared by the loader's
     * dismiss listener.
     */
    private boolean loadingDismissedByUser = false;
    private String message;
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dialog = null;
        loadingDialog = null;
        message  = null;

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent){
        // A missing "which" gives -1 and closes the host at once. "msg" is stored first because
        // type 4 reads it from the field.
        int type = PsdkUtils.getIntExtra(intent, "which", -1);
        message = PsdkUtils.getStringExtra(intent, "msg");
        if(type == -1){
            finish();
            return;
        }

        showDialogForType(this, type);

        if(dialog != null){
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }

        if(loadingDialog != null){
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    // A dismissal made by dismissLoadingDialog sees the flag set and keeps the
                    // activity open. A back-press cancel sees it false and finishes. The flag is
                    // then reset either way.
                    if(!loadingDismissedByUser){
                        finish();
                    }
                    loadingDismissedByUser = false;
                }
            });
        }
    }

    public void showDialogForType( final Activity activity, int which) {
        if (0 == which) {
            String msg = activity.getString(R.string.psdk_loading_wait);
            if (loadingDialog == null) {
                loadingDialog = new LoadingProgressDialog(activity);
            }
            if(loadingDialog.getWindow() != null){
                loadingDialog.getWindow().setGravity(Gravity.CENTER);
            }
            loadingDialog.setMessage(msg);
            // Back cancels the loader, which runs the dismiss listener above and finishes the
            // host. Touching outside does not.
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);

            if (!PsdkUtils.isEmpty(msg)) {
                loadingDialog.setLoadingText(msg);
            }
            loadingDialog.show();
        } else if (1 == which) {
            dismissLoadingDialog();
        } else if (2 == which) { //需要先验证手机号
            dialog = AccountDialogs.createCustomDialog(activity,
                    activity.getString(R.string.psdk_verification_phone_entrance_title),
                    activity.getString(R.string.psdk_verify_phone_by_law),
                    activity.getString(R.string.psdk_phone_my_account_cancel),
                    activity.getString(R.string.psdk_please_verify_phone),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoginFlow.get().setFlowState(false,0);
                            AccountJumpHelper.toAccountActivity(activity, 16,false,-1);
                        }
                    },true);
        } else if (3 == which) { //操作太频繁  请稍后再试
            dialog = AccountDialogs.createCustomDialog(activity,
                    activity.getString(R.string.psdk_frequent_operation_tip),
                    activity.getString(R.string.psdk_frequent_operation_try_later),
                    activity.getString(R.string.psdk_btn_OK), null, null,false);
        } else if (4 == which) {
            // The intent's "msg" wins; without one the network-error string is shown. The host
            // finishes right after the toast.
            if (message != null) {
                ToastUtils.show(activity, message);
            } else {
                ToastUtils.show(activity, activity.getString(R.string.psdk_net_err));
            }
            finish();
        } else if (5 == which) {
            finish();
        }else if (6 == which){
            LiteAccountActivity.show(this, 16);
            finish();
        }
    }
    /**
     * The loader is dismissed and released only while it is showing. A loader that is not showing
     * keeps its reference, and the flag stays unchanged.
     */
    private void dismissLoadingDialog() {
        if (this.loadingDialog != null) {
            if (this.loadingDialog.isShowing()) {
                loadingDismissedByUser = true;
                this.loadingDialog.dismiss();
                loadingDialog = null;
            }
        }

    }
}
