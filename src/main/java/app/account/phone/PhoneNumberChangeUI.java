/*
 * Runs the flow for changing the phone bound to an account. On creation it restores its flags from
 * saved state or from the activity's transform data. It then either shows the manual change-phone
 * form at once or tries to bind a phone without typing. Binding goes through bindNewPhone, which
 * calls LoginFlow.changeBindPhone. A P00223 failure switches to a one-key panel (security level
 * 10) or a forbidden panel (level 3). Other failures show a dialog that falls back to the manual
 * form. The normal panel, the one-key panel and the forbidden stub share the screen, and each show
 * method hides the others.
 */
package app.account.phone;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import app.account.core.dialog.DialogUtils;
import app.account.core.utils.PhoneUtils;
import app.account.pui.biz.BizUtils;
import app.account.pui.jump.PageJumper;
import app.account.pui.page.AccountBasePage;
import app.account.pui.verify.PhoneVerifier;
import app.account.pui.verify.PhoneVerifyCallback;

import com.iqiyi.passportsdk.helper.LoginFlow;
import com.iqiyi.passportsdk.helper.StatusCallback;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.psdk.base.utils.PingbackUtils;
import com.iqiyi.psdk.base.utils.StringUtils;
import com.iqiyi.pui.login.mobile.MobileLoginHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;

public class PhoneNumberChangeUI extends AccountBasePage implements View.OnClickListener {
    private boolean isMdeviceChangePhone;
    private boolean inspectFlag;
    private int actionVcode;
    /**
     * Phone to bind, taken from the transform data or set by a successful requestPhoneCode. It is
     * not written in onSaveInstanceState, so after recreation it is null and startVerify goes to
     * requestPhoneCode.
     */
    private String hiddenPhoneNum;
    /**
     * When true, onViewCreated skips automatic binding and opens the manual form straight away.
     */
    private boolean phoneEqualsMobile;

    private View normalVerifyLayout;
    /**
     * Stays an uninflated stub until showForbiddenView first runs.
     */
    private ViewStub forbiddenLayoutStub;
    private View mobileVerifyLayout;

    private TextView tipsView;
    private TextView secureNumView;
    private TextView onKeyVerifyView;
    private TextView protocolView;
    private TextView changeAccountView;

    private PhoneVerifier phoneVerifier;

    @Override
    protected int getPageType() {
        return 3;
    }

    @Override
    protected int getBizType() {
        return 7;
    }

    /**
     * When the transform data is not a Bundle, every field keeps its default (false, 0 or null); a
     * missing key gives the same default.
     */
    private void readArguments() {
        Object obj = activity.getTransformData();
        if (obj instanceof Bundle) {
            Bundle arguments = (Bundle) obj;
            isMdeviceChangePhone = arguments.getBoolean("isMdeviceChangePhone");
            inspectFlag = arguments.getBoolean("KEY_INSPECT_FLAG");
            actionVcode = arguments.getInt("page_action_vcode");

            hiddenPhoneNum = arguments.getString("psdk_hidden_phoneNum");
            phoneEqualsMobile = arguments.getBoolean("is_bind_phoneNum_equals_mobile_num");
        }
    }

    /**
     * A null or empty message is replaced by the generic failure string. Whatever the text,
     * dismissing the dialog returns the user to the manual change-phone form.
     */
    private void showVerifyFailedDialog(String msg) {
        msg = StringUtils.isEmpty(msg) ? activity.getString(R.string.psdk_mobile_verify_failed_and_enter_change_phone) : msg;
        DialogUtils.showDialog(activity, msg, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showChangePhoneView();
            }
        });
    }

    /**
     * Binds a phone passed in by the caller directly. Otherwise it first asks PhoneVerifier for
     * the number, and binding then happens in that callback.
     */
    private void startVerify() {
        if (!TextUtils.isEmpty(hiddenPhoneNum)) {
            bindNewPhone(activity, hiddenPhoneNum);
        } else {
            requestPhoneCode();
        }

    }

    /**
     * Reached only when binding fails with P00223 and security level 10. It shows the phone that
     * was just tried and routes both buttons to onClick, which either retries by one-key or opens
     * the manual form.
     */
    private void showOnKeyVerifyView(final String phone) {
        MobileLoginHelper.prepare();

        normalVerifyLayout.setVisibility(View.GONE);
        mobileVerifyLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the tip's space in the layout.
        tipsView.setVisibility(View.INVISIBLE);
        secureNumView.setText(phone);
        onKeyVerifyView.setOnClickListener(this);
        changeAccountView.setOnClickListener(this);
        onKeyVerifyView.setText(R.string.psdk_on_key_bind_phone_num);
        changeAccountView.setText(R.string.psdk_bind_other_phone_num);

        phoneVerifier.setupProtocol(activity, protocolView);
    }

    /**
     * The loading bar shown here is dismissed only on failure; on success bindNewPhone shows its
     * own and dismisses it in its callbacks. The verified phone is kept in hiddenPhoneNum, so a
     * later one-key retry binds the same number.
     */
    private void requestPhoneCode() {
        activity.showLoadingBar(null);
        phoneVerifier.verifyByPhone(activity, new PhoneVerifyCallback() {
            @Override
            public void onPhoneVerified(String phone) {
                hiddenPhoneNum = phone;
                bindNewPhone(activity, phone);
            }

            @Override
            public void onPhoneVerifyFailed(String p00223, String msg) {
                activity.dismissLoadingBar();
                showChangePhoneView();
            }
        });
    }

    /**
     * The value 4 is passed to verifyByOnKey as is. On success the bind uses hiddenPhoneNum, not
     * the phone the callback receives. On failure the callback's message goes to the failure
     * dialog, whose dismissal opens the manual form.
     */
    private void startOnKeyVerify() {
        activity.showLoadingBar(null);
        phoneVerifier.verifyByOnKey(activity, 4, new PhoneVerifyCallback() {
            @Override
            public void onPhoneVerified(String phone) {
                bindNewPhone(activity, hiddenPhoneNum);
            }

            @Override
            public void onPhoneVerifyFailed(String p00223, String msg) {
                activity.dismissLoadingBar();
                showVerifyFailedDialog(msg);
            }
        });

    }

    /**
     * ViewStub removes itself from its parent when inflated, so getParent() is non-null only the
     * first time. A later call hides the other panels and returns without wiring the button again.
     */
    private void showForbiddenView() {
        normalVerifyLayout.setVisibility(View.GONE);
        mobileVerifyLayout.setVisibility(View.GONE);

        View inflatedView = null;
        if (forbiddenLayoutStub.getParent() != null) {
            inflatedView = forbiddenLayoutStub.inflate();
        }

        if (inflatedView == null) {
            return;
        }

        inflatedView.findViewById(R.id.psdk_forbid_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * Calling setVisibility on a stub that is already inflated is forwarded by ViewStub to the
     * inflated view, so this also hides the forbidden panel.
     */
    private void showChangePhoneView() {
        normalVerifyLayout.setVisibility(View.VISIBLE);
        mobileVerifyLayout.setVisibility(View.GONE);
        forbiddenLayoutStub.setVisibility(View.GONE);

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackUtils.click("btn_change_phone", getRpage());
                // Inspect mode or action vcode 4 jumps straight to the new-phone page with
                // getJumpPhone() and the custom tip. Every other case goes to openModifyPwd.
                if (inspectFlag || actionVcode == 4) {
                    PageJumper.jump(activity, "", getJumpPhone(), customTip, getBizType(), true, getRpage());
                } else {
                    openModifyPwd();
                }
            }
        });
        updateTipText();

        PhoneUtils.setPhoneHint(phoneText, activity);
        // The button text is overridden only in inspect mode; otherwise the layout's text stays.
        if (inspectFlag) {
            continueBtn.setText(R.string.psdk_inspect_change_phone);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_bind_phone_new;
    }

    @Override
    protected boolean isMdevicePage() {
        return isMdeviceChangePhone;
    }

    /**
     * Both panels start hidden so that onViewCreated alone decides which one appears. tv_bindmsg
     * is hidden in every flow.
     */
    @Override
    public void initViews() {
        super.initViews();
        normalVerifyLayout = rootView.findViewById(R.id.psdk_normal_verify_layout);
        forbiddenLayoutStub = rootView.findViewById(R.id.psdk_forbidden_layout);
        mobileVerifyLayout = rootView.findViewById(R.id.psdk_mobile_verify_layout);

        tipsView = rootView.findViewById(R.id.psdk_tips);
        secureNumView = rootView.findViewById(R.id.psdk_tv_secure_phonenum);
        onKeyVerifyView = rootView.findViewById(R.id.psdk_on_key_verify);
        protocolView = rootView.findViewById(R.id.psdk_tv_protocol);
        changeAccountView = rootView.findViewById(R.id.psdk_tv_change_accout);

        rootView.findViewById(R.id.tv_bindmsg).setVisibility(View.GONE);
        mobileVerifyLayout.setVisibility(View.GONE);
        normalVerifyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.psdk_tv_change_accout) {
            showChangePhoneView();
        } else if (id == R.id.psdk_on_key_verify) {
            startOnKeyVerify();
        }
    }

    /**
     * Saves the four flags that onViewCreated reads back; hiddenPhoneNum is not among them.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
        outState.putBoolean("isMdeviceChangePhone", isMdeviceChangePhone);
        outState.putInt("page_action_vcode", actionVcode);
        outState.putBoolean("is_bind_phoneNum_equals_mobile_num", phoneEqualsMobile);
    }

    /**
     * rootView must be set before initViews, which looks up views on it. phoneVerifier must exist
     * before startVerify, which can use it at once.
     */
    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        rootView = contentView;
        if (savedInstanceState == null) {
            readArguments();
        } else {
            isMdeviceChangePhone = savedInstanceState.getBoolean("isMdeviceChangePhone");
            inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            actionVcode = savedInstanceState.getInt("page_action_vcode");
            phoneEqualsMobile = savedInstanceState.getBoolean("is_bind_phoneNum_equals_mobile_num");
        }
        phoneVerifier = new PhoneVerifier();
        initViews();
        initData();

        if (phoneEqualsMobile) {
            showChangePhoneView();
        } else {
            startVerify();
        }
    }

    @Override
    protected void updateTipText() {
        // Any non-empty customTip makes the tip show customTipText; otherwise the base page text
        // is used.
        if (!TextUtils.isEmpty(customTip)) {
            tipTextView.setText(customTipText);
        } else {
            super.updateTipText();
        }
    }

    /**
     * Shows a loading message, then asks LoginFlow to rebind the account to hiddenPhone. It passes
     * LoginFlow's area code, the current auth cookie, and the code BizUtils gives for biz type 7;
     * the two empty strings are passed as is.
     */
    private void bindNewPhone(final AccountBaseActivity activity, final String hiddenPhone) {
        activity.showLoadingBar(activity.getString(R.string.psdk_loading_wait));
        String authcookie = LoginFlow.get().getAuthcookie();
        LoginFlow.get().changeBindPhone(LoginFlow.get().getAreaCode(), hiddenPhone, "", "", authcookie, BizUtils.getBizCode(getBizType()), new StatusCallback() {
            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                PassportPingback.sendErrorCodes(getRpage(), new String[]{code});
                PhoneUtils.dismissLoading(activity);
                // Only P00223 with a non-null security check result is branched here. Level 10
                // opens the one-key panel for the same phone, level 3 opens the forbidden panel,
                // and any other level returns with no further UI change. Every other failure, and
                // P00223 without a result, shows the failure dialog.
                if ("P00223".equals(code)) {
                    com.iqiyi.passportsdk.bean.SecurityCheckResult response = com.iqiyi.passportsdk.login.LoginManager.getInstance().getSecurityCheckResult();
                    if (response != null) {
                        if (response.getLevel() == 10) {
                            showOnKeyVerifyView(hiddenPhone);
                        } else if (response.getLevel() == 3) {
                            showForbiddenView();
                        }
                        return;
                    }
                }
                showVerifyFailedDialog(msg);
            }

            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                // On success the page leaves through PageJumper.jumpAfterBind, with empty strings
                // and false passed as is.
                PageJumper.jumpAfterBind(activity, "", "", false);
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                // The empty message makes the dialog fall back to the generic failure text.
                showVerifyFailedDialog("");
            }
        });
    }

    @Override
    protected String getRpage() {
        return "change_phone";
    }

    @Override
    protected String getPageName() {
        return "PhoneNumberChangeUI";
    }

}
