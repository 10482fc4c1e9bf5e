/*
 * Shared base for pages that collect a phone number and request an SMS code. initViews wires the
 * region picker, the phone field and its clear button, and keeps submit enabled only while the
 * number passes the area code's length rule. sendVerifyCode checks the number with
 * PassportApi.checkPhone, then requestSmsCode sends the request, and the single smsCallback
 * handles each outcome, opening the code-entry page on success. Subclasses supply getVcodeAction
 * and may override the area type and validity hooks. areaCode, phoneNumber and verifyFailed are
 * shared state read by the callback and by the business-type lookup, and initViews must run before
 * initRegion, which writes into regionText.
 */
package com.iqiyi.pui.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.bean.VerifyInfo;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.manager.PassportRequestManager;
import com.iqiyi.passportsdk.manager.SmsCodeCallback;
import com.iqiyi.passportsdk.request.callback.RequestCallback;
import com.iqiyi.passportsdk.utils.RegionSpUtils;
import com.iqiyi.passportsdk.utils.StringUtils;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.psdk.base.iface.PassportApi;
import com.iqiyi.psdk.base.utils.PageTracker;
import com.iqiyi.psdk.base.utils.PingbackUtils;
import com.iqiyi.pbui.util.ProtocolUtils;
import com.iqiyi.pui.base.AccountBaseUIPage;
import com.iqiyi.pui.dialog.DialogHelper;
import com.iqiyi.pui.dialog.PassportDialogs;
import com.iqiyi.pui.inspection.InspectionJumper;
import com.iqiyi.pui.util.VcodeUtils;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.base.PBActivity;

/**
 * 获取验证码抽象类(网络检测,手机规则)
 */
public abstract class AbsGetSmsCodeUI extends AccountBaseUIPage {

    /**
     * Put into the bundle handed to the code-entry page in onSmsSent under KEY_INSPECT_FLAG.
     */
    protected boolean inspectFlag;
    protected TextView submitButton;
    protected TextView regionText;
    protected ImageView clearButton;
    protected EditText phoneEdit;

    /**
     * Set by initRegion or by an area-code pick in onActivityResult, and drives both isPhoneValid
     * and every SMS request.
     */
    protected String areaCode;
    protected String regionName;
    /**
     * Re-read from the input field right before each request, so the callback sends on the number
     * that was actually submitted.
     */
    protected String phoneNumber;
    /**
     * Last region returned by the area-code list, or null when none was picked or it came back
     * null.
     */
    protected Region region;
    /**
     * Set when checkPhone answers false; while true, getPageAction returns 1 instead of the
     * subclass action, which changes the SMS business type.
     */
    protected boolean verifyFailed;

    /**
     * Looks up views in mContentView, so a subclass must assign it first.
     */
    protected void initViews() {
        submitButton = (TextView) mContentView.findViewById(R.id.tv_submit);

        regionText = (TextView) mContentView.findViewById(R.id.phone_my_account_region_choice);
        regionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackUtils.sendClick("psprt_region", getStatisticsPage());
                ProtocolUtils.hideKeyboard(mActivity);
                Intent intent = new Intent(mActivity, AreaCodeListActivity.class);
                intent.putExtra("KEY_AREA_TYPE", getAreaType());
                // Request code 0 is the one onActivityResult treats as an area-code pick.
                startActivityForResult(intent, 0);
            }
        });

        phoneEdit = (EditText) mContentView.findViewById(R.id.et_phone);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }

                // Re-evaluated on every edit; isExtraValid lets a subclass add its own condition
                // and is true by default.
                submitButton.setEnabled(isPhoneValid() && isExtraValid());
            }
        });
        // Assigned after the watcher is registered, but the watcher only runs on later edits, by
        // which time it is set.
        clearButton = (ImageView) mContentView.findViewById(R.id.img_delete_t);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEdit.setText(null);
            }
        });
    }

    /**
     * Passed to the area-code list as KEY_AREA_TYPE; subclasses return other values.
     */
    protected int getAreaType() {
        return 1;
    }

    protected boolean isExtraValid() {
        return true;
    }

    /**
     * Counts characters, not digits: "86" needs exactly 11, "886" exactly 10, and any other code,
     * including null, just needs a non-empty field. With "86", "1380000000" (10 chars) fails and
     * "13800000000" passes.
     */
    protected boolean isPhoneValid() {
        boolean valid = true;
        if ("86".equals(areaCode)) {
            if (getPhoneInput().length() != 11) {
                valid = false;
            }
        } else if ("886".equals(areaCode)) {
            if (getPhoneInput().length() != 10) {
                valid = false;
            }
        } else {
            if (getPhoneInput().length() == 0) {
                valid = false;
            }
        }
        return valid;
    }

    protected boolean isBaseLine() {
        return false;
    }

    protected boolean isDeviceChangePhone() {
        return false;
    }

    /**
     * The null check lets callers use this before initViews has bound the button.
     */
    protected void setSubmitEnabled(boolean enabled) {
        if (submitButton != null) {
            submitButton.setEnabled(enabled);
        }
    }

    /**
     * Uses the saved area code and region name only when both are non-empty; otherwise it falls
     * back to Taiwan ("886") or mainland ("86") by client mode. If the fragment is not added it
     * returns before getString, which needs an attached fragment, leaving areaCode unchanged.
     */
    protected void initRegion() {
        String ac = RegionSpUtils.getAreaCode();
        String rn = RegionSpUtils.getRegionName();
        if (StringUtils.isEmpty(ac) || StringUtils.isEmpty(rn)) {
            if (!isAdded()) {
                return;
            }
            boolean isTWMode = PassportSdk.getClientInfo().isTaiwanMode();
            regionName = isTWMode ? getString(R.string.psdk_phone_my_setting_region_taiwan)
                    : getString(R.string.psdk_phone_my_setting_region_mainland);
            regionText.setText(regionName);
            areaCode = isTWMode ? "886" : "86";
        } else {
            areaCode = ac;
            regionName = rn;
            regionText.setText(regionName);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // Reads the picked region from the result, assuming data is non-null when RESULT_OK
            // comes back.
            region = (Region) data.getParcelableExtra("region");
            if (region != null) {
                areaCode = region.code;
                regionText.setText(region.name);
                // The new area code can change the length rule, so submit is re-evaluated here,
                // and the choice is saved for the next initRegion.
                submitButton.setEnabled(isPhoneValid() && isExtraValid());
                RegionSpUtils.saveAreaCode(areaCode);
                RegionSpUtils.saveRegionName(region.name);
            }
        } else if ((requestCode == 2 || requestCode == 3) && resultCode == Activity.RESULT_OK) {
            mActivity.showLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
            phoneNumber = getPhoneInput();
            String token = data != null ? data.getStringExtra("token") : null;
            PassportRequestManager.getInstance().requestSmsCodeWithToken(getSmsBizType(), phoneNumber, areaCode, token, smsCallback);
        }
    }

    protected void sendVerifyCode() {
        PageTracker.startPage("LoginBySMSUI");
        // Disabled while the phone check is in flight so a second tap cannot start another
        // request.
        setSubmitEnabled(false);
        phoneNumber = getPhoneInput();
        mActivity.showLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        PassportApi.checkPhone(areaCode, phoneNumber, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                // On true the loading bar stays up, so requestSmsCode(false) is called without
                // showing it again.
                if (response) {
                    verifyFailed = false;
                    requestSmsCode(false);
                } else {
                    verifyFailed = true;
                    mActivity.dismissLoadingBar();
                    // The first button only re-enables submit; the second resends through
                    // resendSms, which now uses business type 1 because verifyFailed is true.
                    DialogHelper.showPhoneCheckDialog((PBActivity) mActivity, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setSubmitEnabled(true);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resendSms();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Object response) {
                // Submit is re-enabled before the branches below; for "P00159" the flow still goes
                // on to send the SMS with the loading bar left showing.
                setSubmitEnabled(true);
                if (response instanceof String) {
                    if ("P00159".equals(response)) {
                        requestSmsCode(false);
                    } else {
                        mActivity.dismissLoadingBar();
                        PassportDialogs.showMessageDialog(mActivity, (String) response, null);
                    }
                } else {
                    mActivity.dismissLoadingBar();
                    ToastUtils2.show(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * 重新获取短信验证码
     */
    protected void resendSms() {
        // Passes true because no loading bar is showing on this path, unlike the checkPhone path.
        setSubmitEnabled(false);
        requestSmsCode(true);
    }

    /**
     * remainsStatus only decides whether to show the loading bar here; the request and callback
     * are the same either way.
     */
    protected void requestSmsCode(boolean remainsStatus) {
        ProtocolUtils.hideKeyboard(getActivity());
        if (remainsStatus) {
            mActivity.showLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        }
        phoneNumber = getPhoneInput();
        PassportRequestManager.getInstance().requestSmsCode(getSmsBizType(), phoneNumber, areaCode, smsCallback);
    }

    // 短信验证码回调
    private SmsCodeCallback smsCallback = new SmsCodeCallback() {
        @Override
        public void onSmsSent() {
            if (!isAdded()) {
                return;
            }
            mActivity.dismissLoadingBar();
            setSubmitEnabled(true);
            ToastUtils2.show(mActivity, R.string.psdk_phone_email_register_vcodesuccess);
            ProtocolUtils.hideKeyboard(mActivity);
            // Keys the code-entry page reads; page_action_vcode is getPageAction, so it is 1 after
            // a failed phone check.
            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", phoneNumber);
            bundle.putString("areaCode", areaCode);
            bundle.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
            bundle.putBoolean("isBaseLine", isBaseLine());
            bundle.putBoolean("isMdeviceChangePhone", isDeviceChangePhone());
            bundle.putInt("page_action_vcode", getPageAction());
            LoginFlow.getInstance().setVerifyFlag(false);
            // Pages named "PhoneVerifyPhoneNum" go to the second code-entry page, and all others
            // go to the default one.
            if ("PhoneVerifyPhoneNum".equals(getPageName())) {
                mActivity.openUIPage(UiId.VERIFY_SMS_CODE2.ordinal(), bundle);
            } else {
                mActivity.openUIPage(UiId.VERIFY_SMS_CODE.ordinal(), bundle);
            }
        }

        @Override
        public void onTimeout() {
            if (!isAdded()) {
                return;
            }
            setSubmitEnabled(true);
            mActivity.dismissLoadingBar();
            PingbackUtils.sendClick("psprt_timeout", getStatisticsPage());
            ToastUtils2.show(mActivity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onOverLimit() {
            if (!isAdded()) {
                return;
            }
            setSubmitEnabled(true);
            mActivity.dismissLoadingBar();
            PingbackUtils.sendClick("psprt_P00174", getStatisticsPage());
            ToastUtils2.show(mActivity, R.string.psdk_sms_over_limit_tips);
            if ("VerificationPhoneEntranceUI".equals(getPageName())) {
                PingbackUtils.sendShow("ver_smstop");
            }
        }

        @Override
        public void onSmsFailed(final String code, String msg) {
            if (!isAdded()) {
                return;
            }
            // Uses the field directly rather than setSubmitEnabled, so it relies on initViews
            // having run.
            submitButton.setEnabled(true);
            mActivity.dismissLoadingBar();
            PingbackUtils.sendError(getStatisticsPage(), new String[]{code});
            switch (code) {
                case "P00421":
                    DialogHelper.showSingleButtonDialog(mActivity,
                            msg,
                            getString(R.string.psdk_btn_OK),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PingbackUtils.sendClick("psprt_P00421_1/1", getStatisticsPage());
                                }
                            });

                    PingbackUtils.sendShow("ver_versmstop");
                    break;
                case "P00422":
                    DialogHelper.showSingleButtonDialog(mActivity,
                            msg,
                            getString(R.string.psdk_btn_OK),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PingbackUtils.sendClick("psprt_P00422_1/1", getStatisticsPage());
                                }
                            });
                    PingbackUtils.sendShow("ver_vercounttop");
                    break;
                // Reads the verify info from LoginFlow: level 3 shows the error dialog, and any
                // other level starts verification with its token and the subclass's own vcode
                // action, not getPageAction.
                case "P00223":
                    VerifyInfo info = LoginFlow.getInstance().getVerifyInfo();
                    if (info.getLevel() == 3) {
                        DialogHelper.showCodeErrorDialog(mActivity, msg, code,
                                getStatisticsPage());
                    } else {
                        InspectionJumper.startVerification(mActivity, mActivity.getCurrentPage(), 3, info.getToken(),
                                VcodeUtils.toBizType(getVcodeAction()));
                    }
                    break;
                default:
                    DialogHelper.showCodeErrorDialog(mActivity, msg, code, getStatisticsPage());
                    break;
            }
        }
    };

    private int getSmsBizType() {
        return VcodeUtils.toBizType(getPageAction());
    }

    /**
     * For example, a page whose getVcodeAction is 2 sends business type toBizType(2) normally and
     * toBizType(1) after checkPhone returned false.
     */
    private int getPageAction() {
        return verifyFailed ? 1 : getVcodeAction();
    }

    /**
     * Returns the raw text with no trimming, so spaces count toward the length checks.
     */
    protected String getPhoneInput() {
        return phoneEdit.getText().toString();
    }

    protected abstract int getVcodeAction();
}
