/*
 * Drives the change-phone page. It first tries to send an SMS code to a masked number taken from
 * the arguments or prefetched by MobileVerifyHelper, and on success it opens the SMS verify page.
 * If the prefetch fails, an error dialog closes or the user picks another account, it falls back
 * to manual number entry in showNormalVerify. Error P00223 instead picks one-key mobile verify or
 * a forbidden view from the verify level. The argument flags are saved and restored when the page
 * is recreated, but the masked number is not.
 */
package com.iqiyi.pexui.register;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.iqiyi.passportsdk.listener.AuthCodeCallback;
import com.iqiyi.passportsdk.sms.SmsCodeManager;
import com.iqiyi.psdk.base.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.StringUtils;
import com.iqiyi.pbui.util.ProtocolUtils;
import com.iqiyi.pui.dialog.PassportDialogs;
import com.iqiyi.pui.register.AbsGetSmsCodeUI;
import com.iqiyi.pui.util.VcodeUtils;
import com.iqiyi.pui.verification.MobileVerifyCallback;
import com.iqiyi.pui.verification.MobileVerifyHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;

/**
 * 更换手机号页面
 */
public class PhoneNumberChangeUI extends AbsGetSmsCodeUI implements View.OnClickListener {
    private View normalVerifyLayout;
    private View mobileVerifyLayout;
    private ViewStub forbiddenStub;
    private TextView tipsText;
    private TextView securePhoneText;
    private TextView onKeyVerifyText;
    private TextView protocolText;
    private TextView changeAccountText;
    private MobileVerifyHelper verifyHelper;

    private boolean changePhoneMode;
    private String hiddenPhoneNum; //脱敏手机号
    private boolean inspectFlag;
    /**
     * When true, the SMS attempt is skipped and the page opens straight on manual entry.
     */
    private boolean bindEqualsMobile;
    private int pageActionVcode;

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_bind_phone_new;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContentView = view;
        // A fresh start reads the arguments; a recreated page reads saved state, which has no
        // masked number, so getSmsBizType prefetches it again.
        if (null == savedInstanceState) {
            readArguments();
        } else {
            changePhoneMode = savedInstanceState.getBoolean("isMdeviceChangePhone");
            inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            pageActionVcode = savedInstanceState.getInt("page_action_vcode");
            bindEqualsMobile = savedInstanceState.getBoolean("is_bind_phoneNum_equals_mobile_num");
        }
        // Created before initViews and the branch, because getPageAction and showMobileVerify both
        // use it.
        verifyHelper = new MobileVerifyHelper();
        initViews();
        setupPage();
        if (bindEqualsMobile) {
            showNormalVerify();
        } else {
            getSmsBizType();
        }
    }

    private void getSmsBizType() {
        // A known masked number skips the prefetch round trip.
        if (!TextUtils.isEmpty(hiddenPhoneNum)) {
            bindPhoneNumber(mActivity, hiddenPhoneNum);
        } else {
            getPageAction();
        }
    }

    private void getPageAction() {
        mActivity.showLoadingBar(null);
        // On success the loading bar from above stays up and bindPhoneNumber shows its own; on
        // failure the page falls back to manual entry.
        verifyHelper.prefetchMobile(mActivity, new MobileVerifyCallback() {
            @Override
            public void onSuccess(String maskMobile) {
                hiddenPhoneNum = maskMobile;
                bindPhoneNumber(mActivity, hiddenPhoneNum);
            }

            @Override
            public void onFailed(String code, String msg) {
                mActivity.dismissLoadingBar();
                showNormalVerify();
            }
        });
    }

    /**
     * Requests an SMS code for the given number; success jumps to the SMS verify page, and each
     * failure path dismisses the loading bar before choosing what to show.
     */
    private void bindPhoneNumber(final AccountBaseActivity activity, final String phoneNumber) {
        activity.showLoadingBar(activity.getString(R.string.psdk_loading_wait));
        String authToken = SmsCodeManager.getInstance().getAuthToken();
        // The request type comes from getVcodeAction(). The auth token and area code are read
        // from SmsCodeManager at call time.
        SmsCodeManager.getInstance().requestSmsCode(SmsCodeManager.getInstance().getAreaCode(), phoneNumber, "", "", authToken, VcodeUtils.toBizType(getVcodeAction()),
                new AuthCodeCallback() {
                    @Override
                    public void onSuccess() {
                        activity.dismissLoadingBar();
                        com.iqiyi.pui.inspection.InspectionJumper.toSmsVerifyPage(activity, "", false);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        activity.dismissLoadingBar();
                        PingbackUtils.sendError(getStatisticsPage(), new String[]{code});
                        ProtocolUtils.hideKeyboard(activity);
                        // For example, P00223 with verify level 10 shows one-key verify for this
                        // number and level 3 shows the forbidden view; any other level returns and
                        // leaves the page as it is.
                        if ("P00223".equals(code)) {
                            com.iqiyi.passportsdk.bean.VerifyInfo server = com.iqiyi.passportsdk.login.LoginFlow.getInstance().getVerifyInfo();
                            if (null != server) {
                                // 10: one-key mobile verify, 3: forbidden
                                if (server.getLevel() == 10) {
                                    showMobileVerify(phoneNumber);
                                } else if (server.getLevel() == 3) {
                                    showForbiddenView();
                                }
                                return;
                            }

                        }
                        // Other codes, or P00223 with no verify info, show the server message;
                        // closing the dialog leads to manual entry.
                        showErrorDialog(msg);
                    }

                    @Override
                    public void onNetworkError() {
                        activity.dismissLoadingBar();
                        // Empty content makes showErrorDialog use its default failure text.
                        showErrorDialog("");
                    }
                });
    }

    /**
     * Called only on a fresh start, so this is the only place hiddenPhoneNum comes from the
     * arguments; a non-Bundle value leaves every field at its default.
     */
    private void readArguments() {
        Object object = mActivity.getTransformData();
        if (object instanceof Bundle) {
            Bundle bundle = (Bundle) object;
            changePhoneMode = bundle.getBoolean("isMdeviceChangePhone");
            inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG");
            pageActionVcode = bundle.getInt("page_action_vcode");
            hiddenPhoneNum = bundle.getString("psdk_hidden_phoneNum");
            bindEqualsMobile = bundle.getBoolean("is_bind_phoneNum_equals_mobile_num");
        }
    }

    /**
     * Both verify layouts start hidden, so nothing shows until a later branch picks one; the
     * forbidden layout stays an uninflated stub until it is needed.
     */
    @Override
    public void initViews() {
        super.initViews();
        normalVerifyLayout = mContentView.findViewById(R.id.psdk_normal_verify_layout);
        mobileVerifyLayout = mContentView.findViewById(R.id.psdk_mobile_verify_layout);
        forbiddenStub = (ViewStub) mContentView.findViewById(R.id.psdk_forbidden_layout);
        mobileVerifyLayout = mContentView.findViewById(R.id.psdk_mobile_verify_layout);
        tipsText = mContentView.findViewById(R.id.psdk_tips);
        securePhoneText = mContentView.findViewById(R.id.psdk_tv_secure_phonenum);
        onKeyVerifyText = mContentView.findViewById(R.id.psdk_on_key_verify);
        protocolText = mContentView.findViewById(R.id.psdk_tv_protocol);
        changeAccountText = mContentView.findViewById(R.id.psdk_tv_change_accout);
        mobileVerifyLayout.setVisibility(View.GONE);
        normalVerifyLayout.setVisibility(View.GONE);
    }

    /**
     * Can run more than once, from a failed prefetch, a closed error dialog or the change-account
     * link; each call replaces the submit listener.
     */
    private void showNormalVerify() {
        normalVerifyLayout.setVisibility(View.VISIBLE);
        mobileVerifyLayout.setVisibility(View.GONE);
        // For a ViewStub, GONE does not inflate it, and after inflation it hides the inflated
        // layout too.
        forbiddenStub.setVisibility(View.GONE);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PingbackUtils.sendClick("btn_change_phone", getStatisticsPage());
                // With the inspect flag, submit opens the inspect verify page with the typed
                // number and area code; otherwise it sends an SMS code through the inherited
                // resendSms.
                if (inspectFlag) {
                    com.iqiyi.pui.inspection.InspectionJumper.toInspectVerifyPage(mActivity, "", getPhoneInput(),
                            areaCode, getVcodeAction(), true, getStatisticsPage());
                } else {
                    resendSms();
                }
            }
        });
        initRegion();
        ProtocolUtils.showKeyboard(phoneEdit, mActivity);
        if (inspectFlag) {
            submitButton.setText(R.string.psdk_inspect_change_phone);
        }
    }

    /**
     * Shows the masked number and sends taps on the verify and change-account links to onClick.
     */
    private void showMobileVerify(String phoneNum) {
        normalVerifyLayout.setVisibility(View.GONE);
        mobileVerifyLayout.setVisibility(View.VISIBLE);
        tipsText.setText(R.string.psdk_bind_phone_number_reason_bindphone);
        securePhoneText.setText(phoneNum);
        onKeyVerifyText.setOnClickListener(this);
        changeAccountText.setOnClickListener(this);
        verifyHelper.showProtocol(mActivity, protocolText);
    }

    private void showForbiddenView() {
        normalVerifyLayout.setVisibility(View.GONE);
        mobileVerifyLayout.setVisibility(View.GONE);
        View layout = null;
        // The stub has a parent only until its first inflate, so a second call gets no layout and
        // returns without binding the button again.
        if (forbiddenStub.getParent() != null) {
            layout = forbiddenStub.inflate();
        }
        if (layout == null) return;
        layout.findViewById(R.id.psdk_forbid_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });
    }

    /**
     * On success it requests the SMS code again for the stored masked number, not the one passed
     * to the callback; on failure it shows the error dialog.
     */
    private void startOnKeyVerify() {
        mActivity.showLoadingBar(null);
        verifyHelper.verifyMobile(mActivity, 4, new MobileVerifyCallback() {
            @Override
            public void onSuccess(String maskMobile) {
                bindPhoneNumber(mActivity, hiddenPhoneNum);
            }

            @Override
            public void onFailed(String code, String msg) {
                mActivity.dismissLoadingBar();
                showErrorDialog(msg);
            }
        });
    }

    /**
     * Falls back to a default message when content is empty, and dismissing the dialog always
     * returns the page to manual entry.
     */
    private void showErrorDialog(String content) {
        String msgContent = content;
        if (StringUtils.isEmpty(content)) {
            msgContent = mActivity.getString(R.string.psdk_mobile_verify_failed_and_enter_change_phone);
        }
        PassportDialogs.showMessageDialog(mActivity, msgContent, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                showNormalVerify();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
        outState.putBoolean("isMdeviceChangePhone", changePhoneMode);
        outState.putInt("page_action_vcode", pageActionVcode);
        outState.putBoolean("is_bind_phoneNum_equals_mobile_num", bindEqualsMobile);
    }

    @Override
    protected void initRegion() {
        // If an area code is already set, only its region name is shown instead of letting the
        // base class reset the region.
        if (!TextUtils.isEmpty(areaCode)) {
            regionText.setText(regionName);
        } else {
            super.initRegion();
        }
    }

    @Override
    protected boolean isDeviceChangePhone() {
        return changePhoneMode;
    }

    protected int getPageType() {
        return 3;
    }

    /**
     * Used both for the SMS biz type in bindPhoneNumber and for the inspect verify jump.
     */
    @Override
    protected int getVcodeAction() {
        return 7;
    }

    /**
     * Only the two views wired in showMobileVerify reach this handler; change account returns to
     * manual entry and one-key verify starts startOnKeyVerify.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.psdk_tv_change_accout) {
            showNormalVerify();
        } else if (id == R.id.psdk_on_key_verify) {
            startOnKeyVerify();
        }
    }

    @Override
    protected String getPageName() {
        return PhoneNumberChangeUI.class.getSimpleName();
    }

    /**
     * Used as the page name for click and error pingbacks and for the inspect verify jump.
     */
    @Override
    protected String getStatisticsPage() {
        return "change_phone";
    }
}
