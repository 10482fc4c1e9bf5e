/*
 * Turns a login-expiry notice into a two-button prompt that offers to log in again.
 * startGuideRelogin builds the dialog directly on a caller Activity; otherwise it launches this
 * activity in a new task, passing the text as "msg" and the code as "code". onCreate rebuilds the
 * same dialog and finishes the activity when the dialog is dismissed. createReloginDialog sends
 * pingbacks when the dialog is shown and when either button is pressed, and the error code decides
 * which account screen the confirm button opens.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.psdk.base.PassportBase;
import com.iqiyi.psdk.base.utils.PingbackUtils;
import com.iqiyi.psdk.base.utils.PsdkUtils;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.basecore.widget.dialog.TwoButtonDialog;

public class GuideReLoginActivity extends Activity {

    /**
     * An empty msg is filled in with the default lost-login string only for code "BBB001". Any
     * other code with an empty msg returns without showing anything. A null context falls back to
     * PassportBase.getContext().
     */
    public static void startGuideRelogin(Context context, String msg, String errorCode) {
        if (PsdkUtils.isEmpty(msg)) {
            if ("BBB001".equals(errorCode)) {
                msg = PassportBase.getContext().getString(R.string.psdk_user_lose_efficacy);
            } else {
                return;
            }
        }
        if(context == null){
            context = PassportBase.getContext();
        }
        // The Activity path discards the returned dialog and attaches no dismiss listener, so
        // closing it leaves the caller's activity open. Starting an activity from a non-Activity
        // context needs FLAG_ACTIVITY_NEW_TASK.
        if(context instanceof Activity){
            createReloginDialog((Activity)context, msg, errorCode);
        } else {
            Intent intent = new Intent(context, GuideReLoginActivity.class);
            intent.putExtra("code", errorCode);
            intent.putExtra("msg", msg);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }


    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations removes the exit transition, so this host closes
        // without a visible change.
        overridePendingTransition(0,0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String msg = PsdkUtils.getStringExtra(getIntent(), "msg");
        final String errorCode = PsdkUtils.getStringExtra(getIntent(), "code");
        // Unlike startGuideRelogin, an empty "msg" gets no default text here, and the host closes
        // at once.
        if (TextUtils.isEmpty(msg)) {
            finish();
            return;
        }

        Dialog dialog = createReloginDialog(this, msg, errorCode);

        // Both buttons dismiss the dialog, and the builder is set non-cancelable, so a button
        // press is how this host activity gets finished.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    private static Dialog createReloginDialog(final Activity activity, String msg, final String errorCode) {
        StringBuilder sb = new StringBuilder();
        // The click pingback name is "login_out_" followed by the code; for example, "A00001"
        // gives "login_out_A00001". An empty code uses LoginFlow's logout reason instead. Only
        // "A00001" and "unknow" also send a show pingback.
        if (PsdkUtils.isEmpty(errorCode)) {
            sb.append("login_out_").append(LoginFlow.get().getLogoutReason());
        } else {
            sb.append("login_out_").append(errorCode);
        }
        PingbackUtils.sendClick(sb.toString(), "");
        if ("A00001".equals(errorCode)) {
            PingbackUtils.sendShow("auth_expire");
        }else if ("unknow".equals(errorCode)){
            PingbackUtils.sendShow("accguard_loggedout");
        }

        TwoButtonDialog.TwoButtonBuilder sb2 = new TwoButtonDialog.TwoButtonBuilder(activity);
        sb2.setTitle(msg);

        ((TwoButtonDialog.TwoButtonBuilder)sb2.setCancelButton(R.string.psdk_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if ("A00001".equals(errorCode)) {
                    PingbackUtils.sendClick("auth_expire_cancel", "auth_expire");
                } else if ("unknow".equals(errorCode)){
                    PingbackUtils.sendClick("accguard_loggedout_cancel", "accguard_loggedout");
                }
            }
        })).setConfirmButton(activity.getString(R.string.psdk_logout_relogin), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if ("A00001".equals(errorCode)) {
                    PingbackUtils.sendClick("auth_expire_relogin", "auth_expire");
                } else if("unknow".equals(errorCode)) {
                    PingbackUtils.sendClick("accguard_loggedout_relogin", "accguard_loggedout");
                }
                // Code "unknow" opens PhoneAccountActivity with actionid 13. Every other code,
                // including an empty one, opens LiteAccountActivity with actionid 1.
                if("unknow".equals(errorCode)){
                    Intent intent = new Intent(activity, PhoneAccountActivity.class);
                    intent.putExtra("actionid", 13);
                    activity.startActivity(intent);
                }else { //跳转至登录页面
                    Intent intent = new Intent(activity, LiteAccountActivity.class);
                    intent.putExtra("actionid", 1);
                    activity.startActivity(intent);
                }
            }
        }).setCancelable(false);
        TwoButtonDialog dialog = sb2.build();

        return dialog;
    }


}
