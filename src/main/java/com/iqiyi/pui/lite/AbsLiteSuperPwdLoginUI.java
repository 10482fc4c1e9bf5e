/*
 * Builds the lite password login view in onCreateDialog. The subclass sets up the account input
 * through configureInput and names the pingback page through getPageTag. Submit calls login, which
 * hides the keyboard, shows the host's loading bar and sends the trimmed account and the raw
 * password to LoginRequestHelper. Each callback does nothing once the fragment is no longer added;
 * otherwise it hides the loading bar. On success it toasts, notifies PassportManager and closes
 * the page with its host. On failure it clears the password and shows the server's error. On a
 * network error it shows the network message. The close button and the back key both lead to
 * onCancel.
 */
package com.iqiyi.pui.lite;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.iqiyi.passportsdk.listener.AuthCodeCallback;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.pbui.PassportManager;
import com.iqiyi.psdk.base.LoginRequestHelper;
import com.iqiyi.psdk.base.utils.PingbackUtils;

import org.velreren.android.video.ui.account.R;

/**
 * Lite password login: an account (the subclass says what it takes), its password and the login
 * button; a right pair logs in as the SMS code does.
 */
public abstract class AbsLiteSuperPwdLoginUI extends LiteBaseFragment {
    private EditText accountInput;
    private EditText pwdInput;

    protected abstract void configureInput(EditText accountInput);

    protected abstract String getPageTag();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View root = View.inflate(activity, R.layout.psdk_lite_login_pwd, null);
        accountInput = (EditText) root.findViewById(R.id.et_account);
        // configureInput runs as soon as the account field is found, before the rest of the view
        // is wired.
        configureInput(accountInput);
        pwdInput = (EditText) root.findViewById(R.id.et_pwd);
        root.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
        root.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        PingbackUtils.sendShow(getPageTag());
        return createDialog(root);
    }

    private void login() {
        hideSoftInput(pwdInput);
        showLoading();
        // Only the account is trimmed, so spaces in the password are sent as typed.
        LoginRequestHelper.loginWithPassword(accountInput.getText().toString().trim(), pwdInput.getText().toString(),
                new AuthCodeCallback() {
                    @Override
                    public void onSuccess() {
                        // The reply can arrive after the dialog was closed; returning here skips
                        // all UI work in that case.
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();
                        ToastUtils2.show(activity, R.string.psdk_login_success);
                        PassportManager.getInstance().notifyLoginSuccess(activity);
                        dismissAll();
                    }

                    @Override
                    public void onFailure(String code, String error) {
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();
                        // The password is cleared for retyping, while the account stays filled in.
                        pwdInput.setText("");
                        ToastUtils2.show(activity, error);
                    }

                    @Override
                    public void onNetworkError() {
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();
                        ToastUtils2.show(activity, R.string.psdk_net_err);
                    }
                });
    }

    @Override
    protected void showLoading() {
        // Passes null as the loading bar's message.
        activity.showLoadingBar(null);
    }

    @Override
    protected void hideLoading() {
        activity.dismissLoadingBar();
    }

    @Override
    protected void onCancel() {
        // Cancelling closes the lite login host too, not only this dialog.
        dismissAll();
    }
}
