/*
 * Bind-phone page that first tries to bind the device's own number and falls back to manual phone
 * entry. After setup, tryMobileVerify prefetches the number and calls bindPhone; success ends the
 * inspection, failure code P00223 leads to a one-key verify layout (level 10) or a forbidden
 * layout (level 3), and other failures show the manual layout. In the manual layout, submit goes
 * either through InspectionCenter.inspect or through the base class's resendSms. pendingPhone
 * carries the prefetched number from the prefetch to one-key verification and is cleared whenever
 * the manual layout appears.
 */
package com.iqiyi.pui.register;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.iqiyi.passportsdk.bean.VerifyInfo;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.manager.BindPhoneCallback;
import com.iqiyi.passportsdk.manager.PassportRequestManager;
import com.iqiyi.psdk.base.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.StringUtils;
import com.iqiyi.pui.dialog.DialogHelper;
import com.iqiyi.pui.inspection.InspectionCallback;
import com.iqiyi.pui.inspection.InspectionCenter;
import com.iqiyi.pui.util.VcodeUtils;
import com.iqiyi.pui.verification.MobileVerifyCallback;
import com.iqiyi.pui.verification.MobileVerifyHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import com.iqiyi.pbui.util.ProtocolUtils;

/**
 * 绑定手机号页面
 */
public class PhoneBindPhoneNumberUI extends AbsGetSmsCodeUI implements View.OnClickListener {

    /**
     * Hides the base class's field of the same name: code in this class reads this copy, while the
     * base class's onSmsSent puts its own copy into the bundle.
     */
    private boolean inspectFlag;
    /**
     * Read from the arguments or the saved state under page_action_vcode and written back in
     * onSaveInstanceState.
     */
    private int vcodeAction;
    private TextView tipsText;
    private View mobileVerifyLayout;
    private View normalVerifyLayout;
    private TextView securePhoneText;
    private TextView onKeyVerifyText;
    private TextView protocolText;
    private TextView changeAccountText;
    private ViewStub forbiddenStub;

    /**
     * Created in onViewCreated just before tryMobileVerify, which needs it.
     */
    private MobileVerifyHelper verifyHelper;
    /**
     * Number from a successful prefetch, passed to startInspection by one-key verification; reset
     * to "" by showNormalLayout.
     */
    private String pendingPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_bind_phone_new;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be assigned before bindViews, because the base initViews and bindViews look up
        // every view through mContentView.
        mContentView = view;
        bindViews();
        // Runs after bindViews because it writes into regionText.
        initRegion();

        // On first creation the flags come from the activity's transform data; after recreation
        // they come from the keys written in onSaveInstanceState.
        if (savedInstanceState == null) {
            readArguments();
        } else {
            inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            vcodeAction = savedInstanceState.getInt("page_action_vcode");
        }

        setupPage();
        verifyHelper = new MobileVerifyHelper();
        tryMobileVerify();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
        outState.putInt("page_action_vcode", vcodeAction);
    }

    // 状态不为5时先获取本机号码并直接绑定，失败则显示手动输入
    private void tryMobileVerify() {
        // Only status 5 skips the prefetch and opens manual entry directly; every other status
        // tries the device's number first with a loading bar shown.
        if (PassportRequestManager.getInstance().getUserState().status != 5) {
            mActivity.showLoadingBar(null);
            verifyHelper.prefetchMobile(mActivity,
                    new MobileVerifyCallback() {
                        @Override
                        public void onSuccess(String phoneNumber) {
                            pendingPhone = phoneNumber;
                            // The loading bar stays up here, and bindPhone shows it again and
                            // dismisses it when the bind call answers.
                            bindPhone(mActivity, phoneNumber);
                        }

                        @Override
                        public void onFailed(String failCode, String errorMsg) {
                            // Any prefetch failure, whatever its code, falls back to manual entry.
                            mActivity.dismissLoadingBar();
                            showNormalLayout();
                        }
                    });
        } else {
            showNormalLayout();
        }
    }

    private void showErrorDialog(String errorMsg) {
        // An empty message is replaced by the default text, and the manual layout appears only
        // once the dialog is dismissed.
        if (StringUtils.isEmpty(errorMsg)) {
            errorMsg = mActivity.getString(R.string.psdk_mobile_verify_failed_and_enter_bind_phone);
        }
        com.iqiyi.pui.dialog.PassportDialogs.showMessageDialog(mActivity, errorMsg, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showNormalLayout();
            }
        });
    }

    /**
     * Binds the number with the request manager's signature and device id and the business type
     * derived from getVcodeAction (2); the two empty strings are passed as they stand.
     */
    private void bindPhone(final AccountBaseActivity activity, final String phone) {
        activity.showLoadingBar(activity.getString(R.string.psdk_loading_wait));
        String sign = PassportRequestManager.getInstance().getSignature();
        String deviceId = PassportRequestManager.getInstance().getDeviceId();
        PassportRequestManager.getInstance().bindPhone(deviceId, phone, "", "", sign, VcodeUtils.toBizType(getVcodeAction()), new BindPhoneCallback() {
            @Override
            public void onBindSuccess() {
                activity.dismissLoadingBar();
                // Success ends the inspection flow with its success flag set to true.
                InspectionCenter.finishInspect(mActivity, "", true);
            }

            @Override
            public void onBindFailed(String failCode, String error) {
                activity.dismissLoadingBar();
                PingbackUtils.sendError(getStatisticsPage(), new String[]{failCode});
                ProtocolUtils.hideKeyboard(activity);
                // For "P00223" with verify info present, level 10 shows one-key verification and
                // level 3 shows the forbidden layout; any other level returns without changing the
                // layout. Other codes, or null info, fall through to manual entry.
                if("P00223".equals(failCode)) {
                    VerifyInfo info = LoginFlow.getInstance().getVerifyInfo();
                    if (info != null) {
                        if (info.getLevel() == 10) {
                            showMobileVerify(phone);
                        } else if (info.getLevel() == 3) {
                            showForbiddenLayout();
                        }
                        return;
                    }
                }

                showNormalLayout();
            }

            @Override
            public void onBindError() {
                activity.dismissLoadingBar();
                showNormalLayout();
            }
        });
    }

    /**
     * Clears the prefetched number, shows the manual layout, opens the keyboard on the phone
     * field, and relabels submit only in inspect mode.
     */
    private void showNormalLayout() {
        clearPendingPhone();
        normalVerifyLayout.setVisibility(View.VISIBLE);
        mobileVerifyLayout.setVisibility(View.GONE);

        ProtocolUtils.showKeyboard(phoneEdit, mActivity);
        if (inspectFlag) {
            submitButton.setText(R.string.psdk_inspect_bind_phone);
        }
    }

    private void clearPendingPhone() {
        pendingPhone = "";
    }

    /**
     * Shows the number that failed to bind and routes both buttons to onClick; the protocol text
     * is filled by the helper.
     */
    private void showMobileVerify(String phone) {
        normalVerifyLayout.setVisibility(View.GONE);
        mobileVerifyLayout.setVisibility(View.VISIBLE);
        tipsText.setText(R.string.psdk_bind_phone_number_reason_bindphone);
        securePhoneText.setText(phone);
        onKeyVerifyText.setOnClickListener(this);
        changeAccountText.setOnClickListener(this);

        verifyHelper.showProtocol(mActivity, protocolText);
    }

    private void showForbiddenLayout() {
        normalVerifyLayout.setVisibility(View.GONE);
        mobileVerifyLayout.setVisibility(View.GONE);
        // ViewStub leaves its parent once inflated, so a later call gets null and returns, keeping
        // the forbidden view already shown.
        View view = forbiddenStub.getParent() != null ? forbiddenStub.inflate() : null;
        if (view == null) {
            return;
        }
        view.findViewById(R.id.psdk_forbid_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });
    }



    private void bindViews() {
        // The base initViews binds submit, region, phone field and clear button; submit clicks are
        // then routed to this class's onClick.
        super.initViews();
        submitButton.setOnClickListener(this);
        normalVerifyLayout = mContentView.findViewById(R.id.psdk_normal_verify_layout);
        forbiddenStub = (ViewStub) mContentView.findViewById(R.id.psdk_forbidden_layout);
        mobileVerifyLayout = mContentView.findViewById(R.id.psdk_mobile_verify_layout);
        tipsText = (TextView) mContentView.findViewById(R.id.psdk_tips);
        securePhoneText = (TextView) mContentView.findViewById(R.id.psdk_tv_secure_phonenum);
        onKeyVerifyText = (TextView) mContentView.findViewById(R.id.psdk_on_key_verify);
        protocolText = (TextView) mContentView.findViewById(R.id.psdk_tv_protocol);
        changeAccountText = (TextView) mContentView.findViewById(R.id.psdk_tv_change_accout);

        // Both layouts stay hidden until tryMobileVerify or the bind result decides which one to
        // show.
        mobileVerifyLayout.setVisibility(View.GONE);
        normalVerifyLayout.setVisibility(View.GONE);
    }

    private void readArguments() {
        // Anything other than a Bundle leaves both flags at their defaults, false and 0.
        Object data = mActivity.getTransformData();
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG");
            vcodeAction = bundle.getInt("page_action_vcode");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {
            PingbackUtils.sendClick("ar_register", getStatisticsPage());
            // In inspect mode submit starts an inspection with no prefetched phone, business type
            // 2 and no callback; otherwise it sends the SMS directly through resendSms.
            if (inspectFlag) {
                startInspection("", 2, null);
            } else {
                resendSms();
            }
        } else if (id == R.id.psdk_tv_change_accout) {
            showNormalLayout();
        } else if(id == R.id.psdk_on_key_verify) {
            onKeyVerify();
        }
    }

    private void onKeyVerify() {
        mActivity.showLoadingBar(null);
        // On success the inspection uses pendingPhone, the prefetched number shown in the one-key
        // layout, rather than typed input.
        verifyHelper.verifyMobile(mActivity, 4, new MobileVerifyCallback() {
            @Override
            public void onSuccess(String deviceId) {
                startInspection(pendingPhone, 2, null);
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                mActivity.dismissLoadingBar();
                showErrorMessage(errorMsg);
            }
        });
    }

    private void showErrorMessage(String errorMsg) {
        showErrorDialog(errorMsg);
    }

    /**
     * Passes both the given phone and the current field text, together with the current areaCode
     * and statistics page.
     */
    private void startInspection(String phone, final int bizType,
                                 final InspectionCallback callBack) {
        InspectionCenter.inspect(mActivity,
                phone, getPhoneInput(),
                areaCode, bizType, true, getStatisticsPage(),
                callBack);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is logged, and when the login state is -2 the under-login page opens and the key is
        // consumed; otherwise false leaves the event unhandled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PingbackUtils.sendClick("psprt_back", getStatisticsPage());
            if (LoginFlow.getInstance().getLoginState() == -2) {
                mActivity.openUIPage(UiId.UNDERLOGIN.ordinal(), null);
                return true;
            }
        }
        return false;
    }

    @Override
    protected int getAreaType() {
        // Sent to the area-code list as KEY_AREA_TYPE instead of the base value 1.
        return 3;
    }

    @Override
    protected int getVcodeAction() {
        // Feeds getPageAction and bindPhone's business type; after a failed phone check the SMS
        // flow uses 1 instead.
        return 2;
    }

    @Override
    protected String getPageName() {
        return "PhoneBindPhoneNumberUI";
    }

    @Override
    protected String getStatisticsPage() {
        // Used by every pingback on this page, the same page name BindPhoneH5UI sends on show.
        return "bind_number";
    }
}
