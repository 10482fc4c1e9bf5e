/*
 * Shows the one-tap mobile login screen for a remembered phone number, with the stored avatar
 * shown only when it belongs to that same number. The submit button starts the login through
 * MobileLoginHelper. The ThirdLoginContract.IView callbacks then finish the login or send the user
 * to verification, registration, or SMS or phone login. The back key and the "other way" button
 * both leave this page for SMS login or phone login, depending on AccountUiHelper.isSmsLoginFirst.
 * When the view is created it saves the login type and phone to the login recorder and checks
 * fingerprint login.
 */
package com.iqiyi.pui.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportHelper;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdLoginContract;
import com.iqiyi.passportsdk.utils.CheckUtils;
import com.iqiyi.passportsdk.utils.LoginPrefs;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.pbui.util.ProtocolUtils;
import com.iqiyi.pui.dialog.PsdkDialogs;
import com.iqiyi.pui.login.finger.FingerLoginHelper;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.dialog.MobileLoginHelper;
import org.velreren.android.video.ui.account.helper.AccountUiHelper;

import psdk.v.OWV;
import psdk.v.PDV;

/**
 *
 * 快捷登录
 *
 */
public class LoginByMobileUI extends AbsMultiAccountUI implements View.OnClickListener, ThirdLoginContract.IView {

    private PDV avatarView;
    private TextView reloginNameView;
    private TextView protocolView;

    /**
     * Created in onViewCreated and used by the submit button; a click before view creation would
     * find it null.
     */
    private MobileLoginHelper loginDialog;
    private OWV otherWayView;

    @Override
    protected int getLayoutId() {
        // Also records this page as the current one in LoginFlow each time the layout id is
        // requested.
        LoginFlow.get().setCurrentPage("LoginByMobileUI");
        return R.layout.psdk_login_mobile;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        loginDialog = new MobileLoginHelper(this);

        // Must run before showLastLoginInfo, which writes into the avatar, name and protocol views
        // found here.
        initViews();

        // 展示用户相关登录信息
        showLastLoginInfo();

        // 设置脉冲源
        PassportManager.getClient().getPulseManager().setSource(activity.getIntent(), LoginFlow.get().getPingbackTag());

        onViewReady();

        // 保存登录手机号
        int loginType = LoginFlow.get().getMobileLoginType();
        String phone = LoginFlow.get().getMobilePhone();
        // Records the mobile login type and phone taken from LoginFlow, with 0 and nulls for the
        // remaining fields.
        PassportManager.getClient().getLoginRecorder().saveRecord(activity, loginType, phone, 0, null, null);
        // 指纹检查
        checkFingerprint((PhoneAccountActivity)activity);
    }

    private void checkFingerprint(PhoneAccountActivity activity) {
        FingerLoginHelper.checkFingerLogin(activity, true);
    }

    private void showLastLoginInfo() {
        // 获取当前登录用户的信息UserInfo
        UserInfo userInfo = PassportManager.getUserInfo();
        // The stored user's formatted phone is compared with the re-login phone; the last icon is
        // shown only when they match and the icon is non-empty, otherwise the default image is
        // used.
        String phone = ProtocolUtils.getFormatPhone(userInfo.getAreaCode(),userInfo.getUserPhoneNum());
        String reloginPhone = LoginFlow.get().getReloginPhone();
        if (phone.equals(reloginPhone)) {
            if (!CheckUtils.isEmpty(userInfo.getLastIcon())) {
                avatarView.setImageURI(Uri.parse(userInfo.getLastIcon()));
            } else {
                avatarView.setImageResource(R.drawable.psdk_my_main_login_img);
            }
        } else {
            avatarView.setImageResource(R.drawable.psdk_my_main_login_img);
        }
        reloginNameView.setText(reloginPhone);

        // 文案
        AccountUiHelper.initProtocolText(activity, protocolView);
    }

    public void initViews() {
        avatarView = (PDV) rootView.findViewById(R.id.phone_avatar_icon);
        reloginNameView = (TextView) rootView.findViewById(R.id.tv_relogin_name);
        TextView tvLogin = (TextView) rootView.findViewById(R.id.tv_submit);
        TextView tvChgLogin = (TextView) rootView.findViewById(R.id.tv_chg_login);
        protocolView = (TextView) rootView.findViewById(R.id.psdk_tv_protocol);

        tvLogin.setOnClickListener(this);
        tvLogin.setEnabled(true);
        tvChgLogin.setOnClickListener(this);

        // 第三方登录
        otherWayView = (OWV) rootView.findViewById(R.id.other_way_view);
        // This fragment itself hosts the third-party login row; activity results are forwarded to
        // it in onActivityResult.
        otherWayView.setFragment(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and returns true, so the host does not also handle it; every other key
        // returns false. Back records ACTION_UP as the quick-login action, while submit records
        // ACTION_DOWN.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            PingbackUtils.setQuickLoginAction(KeyEvent.ACTION_UP);
            // 登录PingBack
            sendLoginPingback();
            if (AccountUiHelper.isSmsLoginFirst()) {
                if (activity != null) {
                    activity.replaceUIPage(UiId.LOGIN_SMS.ordinal(), true, null);
                }
            } else {
                if (activity != null) {
                    activity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {
            PingbackUtils.setQuickLoginAction(KeyEvent.ACTION_DOWN);
            loginDialog.doMobileLogin(activity);
        } else if (id == R.id.tv_chg_login) {
            PingbackUtils.click("psprt_other", getRseat());
            if (AccountUiHelper.isSmsLoginFirst()) {
                activity.replaceUIPage(UiId.LOGIN_SMS.ordinal(), true, null);
            } else {
                activity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
            }
            // 登录PingBack
            sendLoginPingback();
        }
    }

    private void sendLoginPingback() {
        // Sends the mobile login type as a string, together with "A6".
        PingbackUtils.show(String.valueOf(LoginFlow.get().getMobileLoginType()),"A6");
    }

    @Override
    protected void proceedToNext() {
        // Reads the action id from the activity intent, defaulting to 1, instead of from LoginFlow
        // as the password screens do; -2 opens the under-login page.
        if (activity.getIntent().getIntExtra("actionid", 1) == -2) {
            activity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        } else {
            FingerLoginHelper.onLoginFinish(activity);
        }
    }

    @Override
    protected String getRseat() {
        // Maps the quick-login entry to a pingback rseat: 1 gives "quick_login2", 2 gives
        // "quick_login3", 3 gives "quick_login4", and any other value, such as 0, gives
        // "quick_login1".
        if (LoginFlow.get().getQuickLoginEntry() == 1) {
            return "quick_login2";
        } else if (LoginFlow.get().getQuickLoginEntry() == 2) {
            return "quick_login3";
        } else if(LoginFlow.get().getQuickLoginEntry() == 3) {
            return "quick_login4";
        } else {
            // 默认rseat
            return "quick_login1";
        }
    }

    @Override
    protected String getTagName() {
        return "LoginByMobileUI";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (otherWayView != null) {
            otherWayView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (otherWayView != null) {
            otherWayView.release();
        }
    }

    @Override
    public void showLoading() {
        activity.showLoadingBar(getString(R.string.psdk_loading_login));
    }

    @Override
    public void dismissLoading() {
        activity.dismissLoadingBar();
    }

    @Override
    public void onLoginFailed(int loginType) {
        PassportLog.d("LoginByMobileUI", "onThirdLoginFailed");
        ToastUtils2.toast(activity, activity.getString(R.string.psdk_mobile_login_failed));
        // Entry 3 falls back to registration; other entries fall back to SMS or phone login, using
        // the same rule as the back key.
        if (LoginFlow.get().getQuickLoginEntry() == 3) {
            //应该为注册页
            activity.replaceUIPage(UiId.REGISTER.ordinal(), true, null);
        } else {
            if (AccountUiHelper.isSmsLoginFirst()) {
                activity.replaceUIPage(UiId.LOGIN_SMS.ordinal(), true, null);
            } else {
                activity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
            }
        }
    }

    @Override
    public void onLoginSuccess(int loginType) {
        // The numeric login type is stored both as the login type and, as a string, as the last
        // login way; type 5, for example, is saved as "5".
        PassportHelper.setLoginType(loginType);
        LoginPrefs.setLastLoginWay(String.valueOf(loginType));
        ToastUtils2.toast(activity, activity.getString(R.string.psdk_login_success));
        FingerLoginHelper.onLoginFinish(activity);
    }

    @Override
    public void onVerifyDevice() {
        // 一键登录，直接弹出设备锁，需关闭isSetPrimaryDevice 开关
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSetPrimaryDevice", false);
        activity.openUIPage(UiId.VERIFY_DEVICE.ordinal(), bundle);
    }

    @Override
    public void onVerifyDeviceH5() {
        activity.jumpToUIPage(UiId.VERIFY_DEVICE_H5.ordinal());
    }

    @Override
    public void onShowVerifyDialog(final String token) {
        PsdkDialogs.showVerifyDialog(activity, token, getRseat());
    }

    @Override
    public void onVerifyPhone() {
        // Marks the verification flow as coming from mobile login, the opposite of what the
        // password screen sets.
        LoginFlow.get().setFromMobileLogin(true);
        LoginFlow.get().setFromPwdLogin(false);
        activity.jumpToUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
    }

    @Override
    public void onShowTipDialog(String mobileNumber,final String token) {
        // Only the token is passed to the tip dialog, with a null third argument; the mobile
        // number is not used.
        PsdkDialogs.showTipDialog(activity, token, null);
    }

    @Override
    public void onPhoneVerify(String headImageUrl, String token) {
        // 提示需要手机号验证
        PsdkDialogs.showPhoneVerifyDialog(activity);
    }
}
