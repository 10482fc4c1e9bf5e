/*
 * Handles the outcome of a third-party authorization and the login that follows it, by overriding
 * two hooks of WXEntryActivityAbstract: onAuthResult receives a result code, and getLoginCallback
 * supplies the handler for each login outcome. Each handler dismisses the loading bar, then
 * reports the result, redirects to another account page through AccountJumper, or shows a dialog,
 * and most of them finish this activity. The LoginFlow third-login params are read on every path.
 * Their source value decides which pingback fires, whether the lite account page reopens and
 * whether a login-end broadcast goes out. Local broadcasts tell other components that the login
 * ended or succeeded.
 */
package com.velreren.video.wxapi;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.iqiyi.psdk.base.PassportBase;
import com.iqiyi.passportsdk.PassportState;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginCallback;
import com.iqiyi.passportsdk.utils.LoginTypeRecorder;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.psdk.base.utils.LoginTagStore;
import com.iqiyi.pui.login.helper.LoginLauncher;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

public class WXEntryActivity extends WXEntryActivityAbstract {

    /**
     * Built once per activity instance and returned by getLoginCallback. Its handlers act on this
     * activity, so a handler that calls finish closes this screen.
     */
    private ThirdpartyLoginCallback loginCallback = new ThirdpartyLoginCallback() {
        @Override
        public void beforeLogin() {
            // The bar shown here is dismissed by each outcome handler below.
            showLoadingBar(getString(R.string.psdk_loading_wait));
        }

        @Override
        public void onSuccess() {
            dismissLoadingBar();
            LoginFlow.ThirdLoginParams r = LoginFlow.getInstance().getThirdLoginParams();
            // Pingback choice: source 1 with the re-login tag sends "pssdkhf-tp2scs", source 1
            // without it sends "pssdkhf-tpscs", and null params or any other source send a click
            // pingback instead.
            if (r != null && r.source == 1) {
                if ("TAG_RE_WEIXIN_LOGIN".equals(LoginTagStore.getLoginTag())) {
                    PingbackUtils.showPingback("pssdkhf-tp2scs");
                } else {
                    PingbackUtils.showPingback("pssdkhf-tpscs");
                }
            } else {
                PingbackUtils.clickPingback("mba3rdlgnok_wx");
            }
            // Login type 29 is stored both in the live passport state and, as the string "29", in
            // the persisted recorder.
            PassportState.setLoginType(29);
            LoginTypeRecorder.save(String.valueOf(29));
            PingbackUtils.clickPingback("other_login");
            ToastUtils2.show(WXEntryActivity.this, R.string.psdk_login_success);
            // The jump to page 3 needs an entry mode other than 1 and an enabled jumper. With
            // entry mode 1 the flow goes straight to onLoginSuccess.
            if (PassportState.getEntryMode() != 1 && org.velreren.android.video.ui.account.jump.AccountJumper.isEnabled()) {
                org.velreren.android.video.ui.account.jump.AccountJumper.jumpToPage(WXEntryActivity.this, 3);
            }

            onLoginSuccess();
        }

        @Override
        public void onFailed() {
            dismissLoadingBar();
            ToastUtils2.show(WXEntryActivity.this, R.string.psdk_login_failure);
            // Ends through finishLiteLogin, so a source-1 flow is sent back to the lite account
            // page instead of simply closing.
            finishLiteLogin();
        }

        @Override
        public void onRequireVerification() {
            // The end broadcast goes out before the redirect to page 9 and the finish.
            notifyLoginEnd();
            dismissLoadingBar();
            org.velreren.android.video.ui.account.jump.AccountJumper.jumpToPage(WXEntryActivity.this, 9);
            finish();
        }

        private void notifyLoginEnd() {
            LoginFlow.ThirdLoginParams r = LoginFlow.getInstance().getThirdLoginParams();
            // Broadcasts unless the params exist with source 3. Source 1 or missing params
            // broadcast; source 3 does not.
            if (r == null || r.source != 3) {
                LocalBroadcastManager.getInstance(PassportBase.getContext()).sendBroadcast(new Intent("IPassportAction.BroadCast.WX_LOGIN_END"));
            }
        }

        @Override
        public void onRequireH5Verification() {
            notifyLoginEnd();
            dismissLoadingBar();
            org.velreren.android.video.ui.account.jump.AccountJumper.jumpToPage(WXEntryActivity.this, 29);
            finish();
        }

        @Override
        public void onUnprotectedDeviceLogin(String fenceUrl) {
            dismissLoadingBar();
            // This handler does not finish, so the activity stays open under the protect dialog.
            com.iqiyi.pui.dialog.PassportDialogs.showProtectDialog(WXEntryActivity.this, fenceUrl, "accguard_unprodevlogin");
        }

        @Override
        public void onRequirePhoneBinding() {
            dismissLoadingBar();
            notifyLoginEnd();
            org.velreren.android.video.ui.account.jump.AccountJumper.jumpToPage(WXEntryActivity.this, 16);
            finish();
        }

        @Override
        public void onErrorMessage(String code, String msg) {
            dismissLoadingBar();
            // The activity finishes only once the message dialog is dismissed.
            com.iqiyi.pui.dialog.PassportDialogs.showMessageDialog(WXEntryActivity.this, msg, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }

        @Override
        public void onConfirmRequired(String url, String aauthToken) {
            dismissLoadingBar();
            // The first listener only finishes. The second relaunches login and broadcasts login
            // end, and it does not finish this activity.
            com.iqiyi.pui.dialog.PassportDialogs.showConfirmDialog((PBActivity) WXEntryActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginLauncher.getInstance().launch(WXEntryActivity.this);
                    LocalBroadcastManager.getInstance(PassportBase.getContext()).sendBroadcast(new Intent("IPassportAction.BroadCast.WX_LOGIN_END"));
                }
            });
        }
    };

    @Override
    protected void onAuthResult(int result) {
        int msg;
        // Code 0 only picks the ok message. Codes -2, -4 and -6, and any other code, pick their
        // own message and end through finishLiteLogin. The toast is shown after the switch in
        // every case.
        switch (result) {
            case 0:
                msg = R.string.psdk_auth_ok;
                break;
            case -2:
                msg = R.string.psdk_auth_canc;
                finishLiteLogin();
                break;
            case -4:
                msg = R.string.psdk_auth_err;
                finishLiteLogin();
                break;
            case -6:
                msg = R.string.psdk_auth_package_sign_err;
                finishLiteLogin();
                break;
            default:
                msg = R.string.psdk_auth_exc;
                finishLiteLogin();
                break;
        }
        ToastUtils2.show(this, msg);
    }

    @Override
    protected ThirdpartyLoginCallback getLoginCallback() {
        return loginCallback;
    }

    /**
     * When source is 1, reopens LiteAccountActivity with argument 10. In every case it then
     * finishes this activity.
     */
    private void finishLiteLogin() {
        LoginFlow.ThirdLoginParams param = LoginFlow.getInstance().getThirdLoginParams();
        if (param != null && param.source == 1) {
            LiteAccountActivity.show(WXEntryActivity.this, 10);
        }
        finish();
    }

    private void onLoginSuccess() {
        // The success broadcast is sent before the fingerprint check and the finish.
        LocalBroadcastManager.getInstance(PassportBase.getContext()).sendBroadcast(new Intent("IPassportAction.BroadCast.WX_LOGIN_SUCCESS"));
        LoginFlow.ThirdLoginParams param = LoginFlow.getInstance().getThirdLoginParams();
        if (param != null && param.source == 1) {
            com.iqiyi.pui.login.finger.FingerLoginHelper.checkFingerLogin(this);
        }
        finish();
    }
}
