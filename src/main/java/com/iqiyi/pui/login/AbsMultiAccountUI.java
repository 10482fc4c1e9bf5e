/*
 * Base page that, before moving on, checks whether the current login belongs to several accounts
 * and lets the user pick one. If the feature is disabled or skipped, checkMultiAccountLogin calls
 * proceedToNext directly. Otherwise it shows a loading bar and starts a MultiAccountPresenter,
 * which reports back through onCheckResult. That method shows a MultiAccountDialog holding the
 * presenter, or proceeds when there is nothing to choose; closing the dialog also proceeds.
 * onLoginFailed dismisses the dialog, then switches login to a chosen uid or routes the error.
 */
package com.iqiyi.pui.login;

import android.os.Bundle;
import android.view.View;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.multiaccount.MultiAccountContract;
import com.iqiyi.passportsdk.multiaccount.MultiAccountPresenter;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResult;
import com.iqiyi.passportsdk.listener.AuthCodeCallback;
import com.iqiyi.passportsdk.request.VerifyCenter;
import com.iqiyi.psdk.base.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.pui.base.AccountBaseUIPage;
import com.iqiyi.pui.dialog.ErrorDialogs;
import com.iqiyi.pui.dialog.MultiAccountDialog;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

public abstract class AbsMultiAccountUI extends AccountBaseUIPage implements MultiAccountContract.ViewCallback {

    /**
     * Assigned only in checkMultiAccountLogin and handed to the dialog through setData. The dialog
     * and the switch in onLoginFailed therefore use the same presenter.
     */
    private MultiAccountContract.Presenter accountSwitcher;
    private MultiAccountDialog accountDialog;

    /**
     * Continues the subclass's flow. Called when no choice is needed, and again when the user
     * closes the account dialog.
     */
    protected abstract void proceedToNext();

    @Override
    public void onCheckResult(MultiAccountResult result) {
        // Removes the loading bar shown by checkMultiAccountLogin before either outcome. A null
        // result is handled like a single account.
        mActivity.dismissLoadingBar();
        if (result != null && result.isMultiAccount) {
            accountDialog = new MultiAccountDialog();
            accountDialog.setOnCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    proceedToNext();
                }
            });
            accountDialog.setData(accountSwitcher, result, mActivity);
            accountDialog.show(mActivity.getSupportFragmentManager(), "multiAccount");
        } else {
            proceedToNext();
        }
    }

    @Override
    public void onLoginFailed(String code, String error, String uid) {
        // Expects onCheckResult to have created the dialog already. With a uid, login switches to
        // that account; otherwise the error leads to a verification page, an error dialog or a
        // network-failure toast.
        accountDialog.dismiss();
        if (uid != null) {
            mActivity.showLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
            accountSwitcher.switchLogin(uid, new AuthCodeCallback() {
                @Override
                public void onSuccess() {
                    mActivity.dismissLoadingBar();
                    MultiAccountResult.AccountInfo mainAccount = LoginFlow.getInstance().getMultiAccountInfo();
                    // Uses an empty name in the toast when no multi-account info is stored.
                    String username = mainAccount != null ? mainAccount.userName : "";
                    ToastUtils2.show(mActivity, String.format(mActivity.getString(R.string.psdk_use_account_login), username));
                    mActivity.finish();
                }

                @Override
                public void onFailure(String code, String error) {
                    mActivity.dismissLoadingBar();
                    ErrorDialogs.showLoginError(mActivity, error, code, getStatisticsPage());
                }

                @Override
                public void onNetworkError() {
                    mActivity.dismissLoadingBar();
                    PingbackUtils.sendClick("psprt_timeout", getStatisticsPage());
                    ToastUtils2.show(mActivity, mActivity.getString(R.string.psdk_tips_network_fail_and_try));
                }
            });
        } else if ("P00606".equals(code)) {
            // For code P00606, sets verify type 4 and opens the verification phone entrance with
            // the stored phone number, or an empty string when none is stored.
            VerifyCenter.getInstance().setVerifyType(4);
            Bundle args = new Bundle();
            args.putString("phoneNumber", LoginFlow.getInstance().getMultiAccountInfo() != null ? LoginFlow.getInstance().getMultiAccountInfo().phoneNumber : "");
            mActivity.openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal(), args);
        } else if (error != null) {
            ErrorDialogs.showLoginError(mActivity, error, code, getStatisticsPage());
        } else {
            // A null error with no uid and no P00606 code is handled as a network failure: a
            // timeout pingback is sent and a retry toast is shown.
            PingbackUtils.sendClick("psprt_timeout", getStatisticsPage());
            ToastUtils2.show(mActivity, mActivity.getString(R.string.psdk_tips_network_fail_and_try));
        }
    }

    /** The check builds its dialog when it finds several accounts; the page has no view of its own for it. */
    protected void initMultiAccountView() {
    }

    protected void checkMultiAccountLogin() {
        // Both client flags are read on every call, and a new presenter is created each time the
        // check runs.
        if (PassportSdk.getClientInfo().isMultiAccountEnabled() && !PassportSdk.getClientInfo().isMultiAccountSkipped()) {
            mActivity.showLoadingBar(getString(R.string.psdk_loading_wait));
            accountSwitcher = new MultiAccountPresenter(this);
            accountSwitcher.checkMultiAccount();
        } else {
            proceedToNext();
        }
    }
}
