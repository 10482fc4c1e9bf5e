/*
 * Implements the shared behaviour of a phone-and-password login screen: it builds the password
 * form, sends the credentials to a PwdLoginPresenter, and receives the result through the
 * PwdLoginContract.IView callbacks. Each callback either shows a dialog or toast, or opens the
 * next page (SMS login, find password, device or phone verification, register, bind phone).
 * Subclasses supply the area code, area name, phone number and the fragment for the third-party
 * login row. The presenter is created in onViewCreated, so clicks and activity results depend on
 * the view having been created first. Progress across pages is read from and written to the
 * LoginFlow singleton.
 */
package com.iqiyi.pui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportHelper;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.bean.VerifyInfo;
import com.iqiyi.passportsdk.holder.ModifyPwdCallHolder;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.login.PwdLoginContract;
import com.iqiyi.passportsdk.login.PwdLoginPresenter;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.utils.CheckUtils;
import com.iqiyi.passportsdk.utils.LoginPrefs;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.pui.dialog.PsdkDialogs;
import com.iqiyi.pui.login.finger.FingerLoginHelper;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.helper.AccountUiHelper;

import psdk.v.OWV;

/**
 * Base class for login with password ui.<br/>
 * Need getAreaCode() getAreaName() getPhoneNumber() getOtherWayFragment().<br/>
 *
 */
public abstract class AbsPwdLoginUI extends AbsMultiAccountUI implements View.OnClickListener, PwdLoginContract.IView {

    /**
     * Help link; when the config disables help it is hidden and gets no click listener.
     */
    protected TextView tvHelp;
    protected TextView tvLogin;
    protected ImageView deleteButton;
    protected EditText pwdEdit;
    /**
     * Third-party login row; it receives every activity result and is released in onDestroyView.
     */
    protected OWV otherWayView;

    /**
     * Created in onViewCreated; doLogin and onActivityResult call it, so they need the view to
     * have been created.
     */
    private PwdLoginContract.IPresenter presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be a PhoneAccountActivity, or this cast throws ClassCastException.
        activity = (PhoneAccountActivity) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored before initViews, which looks up every widget through rootView.
        rootView = view;
        // init presenter
        presenter = new PwdLoginPresenter(this);
        initViews();
        // 设置脉冲源
        PassportManager.getClient().getPulseManager().setSource(activity.getIntent(), getRseat());
    }

    /**
     * Finds the form widgets, attaches click listeners, applies the help and find-password config
     * switches, and applies the saved show-password choice.
     */
    public void initViews() {
        // 第三方登录
        otherWayView = (OWV) rootView.findViewById(R.id.other_way_view);
        otherWayView.setFragment(getOtherWayFragment());

        tvHelp = (TextView)rootView.findViewById(R.id.tv_help);
        tvLogin = (TextView) rootView.findViewById(R.id.tv_login);
        pwdEdit = (EditText)rootView.findViewById(R.id.et_pwd);
        CheckBox checkbox = (CheckBox)rootView.findViewById(R.id.cb_show_passwd);
        TextView tvModifyPwd = (TextView)rootView.findViewById(R.id.tv_forget_pwd);
        deleteButton = (ImageView)rootView.findViewById(R.id.img_delete_b);

        tvLogin.setOnClickListener(this);

        if (PassportManager.getConfig().isShowHelp()) {
            tvHelp.setOnClickListener(this);
        } else {
            // The shared divider line_help is hidden if either help or find-password is turned
            // off.
            rootView.findViewById(R.id.line_help).setVisibility(View.GONE);
            tvHelp.setVisibility(View.GONE);
        }

        if (PassportManager.getConfig().isShowFindPwd()) {
            tvModifyPwd.setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.line_help).setVisibility(View.GONE);
            tvModifyPwd.setVisibility(View.GONE);
        }

        deleteButton.setOnClickListener(this);

        // The stored preference is applied to the checkbox before the listener is attached, so
        // restoring it does not run this callback.
        checkbox.setChecked(LoginPrefs.isShowPwd());
        // Switches the field between visible and masked password input, puts the caret back at the
        // end of the text, and saves the choice so later screens start the same way.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                if (check) {
                    PingbackUtils.click("psprt_swvisi", getRseat());
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

                pwdEdit.setSelection(pwdEdit.length());
                LoginPrefs.setShowPwd(check);
            }
        });

        // The input type is set directly because the checkbox already holds this value, and
        // setChecked with an unchanged value does not fire the change listener.
        boolean defaultShowPwd = LoginPrefs.isShowPwd();
        if (defaultShowPwd) {
            pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        checkbox.setChecked(defaultShowPwd);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_login) {
            // The button stays disabled until dismissLoading re-enables it, which blocks repeat
            // submits while a request is running.
            setLoginEnabled(false);
            doLogin();
        } else if (id == R.id.tv_help) {
            PingbackUtils.click("psprt_help", getRseat());
            PassportManager.getClient().openHelp(activity);
        } else if (id == R.id.tv_forget_pwd) {
            gotoFindPassword();
        } else if (id == R.id.img_delete_b) {
            pwdEdit.setText(null);
        }
    }

    /**
     * The area name goes into LoginFlow before the presenter call, so later pages can read it; the
     * password is sent exactly as typed, with no trimming.
     */
    private void doLogin() {
        AccountUiHelper.beforeLogin();
        PingbackUtils.click("login_btn", getRseat());

        LoginFlow.get().setAreaName(getAreaName());
        // 调用presenter进行登录操作
        presenter.login(getAreaCode(), getPhoneNumber(), pwdEdit.getText().toString());
        AccountUiHelper.hideSoftKeyboard(activity);
    }

    // 帐密错误弹框
    private void showWrongPwdDialog(String errorText, final String rseat) {
        // A null message falls back to the default wrong-password text; handleServerCode passes
        // null for P00119 and the server message for P00125.
        if (null == errorText) {
            errorText = activity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_text);
        }

        // Three buttons: switch to SMS login, go to find password, or cancel. Each logs a click
        // under the rseat given by the caller.
        PsdkDialogs.showThreeButtonDialog(activity, errorText, activity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_btn1), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PingbackUtils.click("psprt_go2sl", rseat);
                Bundle bundle = new Bundle();
                bundle.putString("areaCode", getAreaCode());
                bundle.putString("areaName", getAreaName());
                // The phone number is forwarded to SMS login only when it is valid for the current
                // area code; otherwise that page gets just the area.
                if (CheckUtils.isPhoneValid(getAreaCode(), getPhoneNumber())) {
                    bundle.putString("phoneNumber", getPhoneNumber());
                }
                activity.openUIPage(UiId.LOGIN_SMS.ordinal(), bundle);
            }
        }, activity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_btn2), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PingbackUtils.click("lost_pwd", rseat);
                gotoFindPassword();
            }
        }, activity.getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PingbackUtils.click("psprt_cncl", rseat);
            }
        });
    }

    /**
     * Puts a ModifyPwdCall into ModifyPwdCallHolder before jumping to the modify-password
     * entrance: type 1 for the LoginByPhoneUI tag and type 0 for any other tag.
     */
    private void gotoFindPassword() {
        PingbackUtils.click("psprt_findpwd", getRseat());
        AccountUiHelper.hideSoftKeyboard(activity);
        // getTagName must not return null, because a switch on a null String throws
        // NullPointerException.
        switch (getTagName()) {
            case "LoginByPhoneUI":
                ModifyPwdCallHolder.get().setCall(ModifyPwdCall.create(1));
                gotoModifyPassword();
                break;
            default:
                ModifyPwdCallHolder.get().setCall(ModifyPwdCall.create(0));
                gotoModifyPassword();
        }
    }

    private void gotoModifyPassword() {
        activity.jumpToUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (otherWayView != null) {
            otherWayView.release();
        }
    }

    /**
     * A successful result for request 2 or 3 retries the login through loginWithToken, using the
     * "token" extra, or null when no data came back. A successful result for request 102 is
     * treated as a finished login. The row of other login ways always gets the result afterwards,
     * whichever branch ran.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 2 || requestCode == 3) && resultCode == Activity.RESULT_OK) {
            String token = null;
            if (data != null) {
                token = data.getStringExtra("token");
            }
            presenter.loginWithToken(getAreaCode(), getPhoneNumber(),  pwdEdit.getText().toString(), token);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            onLoginSuccess();
        }
        if (otherWayView != null) {
            otherWayView.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void setLoginEnabled(boolean enabled) {
        // Guarded because this can be called before initViews has found the button.
        if (tvLogin != null) {
           tvLogin.setEnabled(enabled);
        }
    }

    @Override
    public void showLoading() {
        // Presenter callbacks can arrive after the fragment is detached; in that case activity
        // resources and dialogs are not touched.
        if (!isAdded()) {
            return;
        }

        activity.showLoadingBar(activity.getString(R.string.psdk_loading_login));
    }

    @Override
    public void dismissLoading() {
        if (!isAdded()) {
            return;
        }

        // Re-enables the login button that onClick disabled, so each finished request unlocks the
        // form again.
        setLoginEnabled(true);
        activity.dismissLoadingBar();
    }

    @Override
    public void onNetworkError() {
        if (!isAdded()) {
            return;
        }

        PingbackUtils.click("psprt_timeout", getRseat());
        ToastUtils2.toast(activity, R.string.psdk_tips_network_fail_and_try);
    }

    /**
     * The last login way, the login type 0, the pingback and the pulse registration are recorded
     * before the isAdded check, so they happen even if the fragment is already gone. After that, a
     * required password change takes priority, then phone binding (H5 or native page), and
     * otherwise checkMultiAccountLogin continues the flow.
     */
    @Override
    public void onLoginSuccess() {
        LoginPrefs.setLastLoginWay(getTagName());
        PassportHelper.setLoginType(0);

        PingbackUtils.show("mbapwdlgnok");

        PassportManager.getClient().getPulseManager().register();

        if (!isAdded()) {
            return;
        }

        AccountUiHelper.hideSoftKeyboard(activity);

        // 被迫修改密码完成登录
        if (LoginFlow.get().isMustChangePwd()) {
            showMustChangePwdDialog();
        } else if (AccountUiHelper.needBindPhone()) {
            if (PassportHelper.isBindPhoneByH5()) {
                activity.replaceUIPage(UiId.BIND_PHONE_H5.ordinal(), true, null);
            } else {
                activity.replaceUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), true, null);
            }
        } else {
            checkMultiAccountLogin();
        }
    }

    private void showMustChangePwdDialog() {
        // For action ids 7, 17 and 30 the activity just finishes. For any other id a confirm
        // dialog offers a password change, stored as ModifyPwdCall type 5, or a cancel that also
        // finishes the activity.
        if (LoginFlow.get().getActionId() == 7 || LoginFlow.get().getActionId() == 17 || LoginFlow.get().getActionId() == 30) {
            activity.finish();
        } else {
            PsdkDialogs.showConfirmDialog(activity, getString(R.string.psdk_phone_my_account_mustchangepsw0), getString(R.string.psdk_phone_my_account_mustchangepsw),
                    getString(R.string.psdk_phone_my_account_mustchangepsw1), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PingbackUtils.click("CoAttack_tip_chgpwd", "CoAttack_tip");
                            ModifyPwdCallHolder.get().setCall(ModifyPwdCall.create(5));
                            activity.replaceUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal(), true, null);
                        }
                    }, getString(R.string.psdk_phone_my_account_mustchangepsw3), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PingbackUtils.click("CoAttack_tip_cancel", "CoAttack_tip");
                            activity.finish();
                        }
                    });

            PingbackUtils.show("CoAttack_tip");
        }
    }

    @Override
    public void onLoginFailed(String code, String msg) {
        // Failures that arrive while the fragment is attached go to handleServerCode, which picks
        // the reaction from the server code.
        if (!isAdded()) {
            return;
        }

        handleServerCode(code, msg);
    }

    @Override
    public void onVerifyDevice() {
        if (!isAdded()) {
            return;
        }

        PingbackUtils.click("psprt_P00801", getRseat());
        AccountUiHelper.hideSoftKeyboard(activity);

        // LoginFlow decides between QR-code security verification and the device-verify page; the
        // device-verify page is opened with isSetPrimaryDevice set to false.
        if (LoginFlow.get().isQrCodeVerify()) {
            // 跳转到扫码安全认证页面
            activity.jumpToUIPage(UiId.VERIFY_QR_CODE.ordinal());
        } else {
            Bundle args = new Bundle();
            args.putBoolean("isSetPrimaryDevice", false);
            activity.openUIPage(UiId.VERIFY_DEVICE.ordinal(), args);
        }
    }

    @Override
    public void onVerifyDeviceH5() {
        if (!isAdded()) {
            return;
        }

        PingbackUtils.click("psprt_P00803", getRseat());
        AccountUiHelper.hideSoftKeyboard(activity);
        activity.jumpToUIPage(UiId.VERIFY_DEVICE_H5.ordinal());
    }

    @Override
    public void onShowVerifyDialog(String token) {
        if (!isAdded()) {
            return;
        }
        PsdkDialogs.showVerifyDialog(activity, token, getRseat());
    }

    @Override
    public void onVerifyPhone() {
        if (!isAdded()) {
            return;
        }

        PingbackUtils.click("psprt_P00807", getRseat());
        AccountUiHelper.hideSoftKeyboard(activity);
        // Marks the verification flow as coming from password login and not from one-tap mobile
        // login; LoginByMobileUI sets the opposite pair.
        LoginFlow.get().setFromMobileLogin(false);
        LoginFlow.get().setFromPwdLogin(true);
        activity.jumpToUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
    }

    @Override
    public void onSystemPreserve(String token) {
        if (!isAdded()) {
            return;
        }

        // The OK listener takes no action here.
        PsdkDialogs.showNoticeDialog(activity, getString(R.string.psdk_verification_phone_entrance_title),
                getString(R.string.psdk_system_preserve),
                getString(R.string.psdk_phone_my_account_cancel),
                getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, true);
    }

    @Override
    public void onUserVerify(VerifyInfo userVerification) {
        // A null VerifyInfo is ignored. Verify type 3 goes to security verification; any other
        // type opens the generic verify page with the type argument 3 and the token.
        if (isAdded() && userVerification != null) {
            if (userVerification.getVerifyType() == 3) {
                // 跳转到安全验证
                gotoVerifySecurity();
            } else {
                AccountUiHelper.openVerifyPage(activity, activity.getRpage(),
                        3, userVerification.getToken(), 0);
            }
        }
    }

    @Override
    protected void proceedToNext() {
        // Action id -2 in LoginFlow replaces this page with the under-login page; every other id
        // finishes through FingerLoginHelper.
        if (LoginFlow.get().getActionId() == -2) {
            activity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        } else {
            FingerLoginHelper.onLoginFinish(activity);
        }
    }

    /**
     * Logs the error code, then branches on it. For example, code "P00117" with msg "m" shows the
     * toast "m", while an unlisted code "X" with msg "m" shows "m(X)". A null code would throw
     * NullPointerException at the switch.
     */
    private void handleServerCode(final String code, final String msg) {
        PingbackUtils.showError(getRseat(), code);

        switch (code) {
            case "P00108":
                PingbackUtils.click("psprt_go2reg", "al_noreg");
                ToastUtils2.toast(activity, R.string.psdk_account_not_register);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isBaseLine", true);
                bundle.putString("areaCode", getAreaCode());
                bundle.putString("areaName", getAreaName());
                // Unlike the SMS-login path, the phone number is forwarded to registration without
                // a validity check.
                bundle.putString("phoneNumber", getPhoneNumber());
                activity.openUIPage(UiId.REGISTER.ordinal(), bundle);
                break;
            case "P00159":
                gotoVerifySecurity();
                break;
            case "P00119":
                PingbackUtils.show("al_fgtpwd");
                showWrongPwdDialog(null, "al_fgtpwd");
                break;
            case "P00125":
                PingbackUtils.show("al_fgtpwd");
                showWrongPwdDialog(msg, "al_fgtpwd");
                break;
            case "P00117":
                PingbackUtils.show("al_ronpwd");
                ToastUtils2.toast(activity, msg);
                break;
            default:
                ToastUtils2.toast(activity, msg + "(" + code + ")");
                break;
        }
    }

    private void gotoVerifySecurity() {
        // The phone number is stored under both "to_verify_account" and "phoneNumber"; the bundle
        // is opened as page id 6100.
        Bundle bundle = new Bundle();
        bundle.putString("to_verify_account", getPhoneNumber());
        bundle.putString("phoneNumber", getPhoneNumber());
        bundle.putString("areaCode", getAreaCode());
        bundle.putString("areaName", getAreaName());
        // 标记从登录入口进入安全验证流程
        bundle.putBoolean("security", true);
        activity.jumpToPageId(6100, false, false, bundle);
    }

    /**
     * 密码登录，要显示的区号
     */
    protected abstract String getAreaCode();

    /**
     * 密码登录，要显示的地区
     */
    protected abstract String getAreaName();

    /**
     * 密码登录，要显示的手机号码
     */
    protected abstract String getPhoneNumber();

    /**
     * Placed into the other-ways row by initViews; it is called once per view creation.
     */
    protected abstract Fragment getOtherWayFragment();

}
