/*
 * A lite dialog for signing in with a phone number and an SMS code. The submit button is enabled
 * once the phone field holds a valid number. Submitting checks the phone through PassportApi and
 * then requests a verification code. Typing 6 characters into the code field sends them through
 * PassportRequester, and the returned token goes to loginByCode to complete the login. Both paths
 * show the host activity's loading bar and hide it again on every outcome that reaches the UI. A
 * SmsHandler receives message 1 when focus moves to the code field and message 2 when a login
 * attempt ends.
 */
package com.iqiyi.pbui.lite;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.listener.AuthCodeCallback;
import com.iqiyi.passportsdk.listener.PhoneCheckCallback;
import com.iqiyi.passportsdk.request.callback.RequestCallback;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.pbui.PassportManager;
import com.iqiyi.pbui.dialog.DialogUtils;
import com.iqiyi.pbui.util.ProtocolUtils;
import com.iqiyi.psdk.base.LoginRequestHelper;
import com.iqiyi.psdk.base.iface.PassportApi;
import com.iqiyi.psdk.base.request.PassportRequester;
import com.iqiyi.psdk.base.utils.PageTracker;
import com.iqiyi.psdk.base.utils.PingbackUtils;
import com.iqiyi.psdk.base.utils.StatisticsUtil;
import com.iqiyi.psdk.base.utils.StringUtils;
import com.iqiyi.psdk.baseui.R;
import com.iqiyi.pui.util.LayoutUtils;

import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.base.PBActivity;

public class LiteSmsLoginUI extends LiteVerifyPhoneUI implements SmsHandler.SmsHandlerCallback {

    /**
     * Created along with the fragment, with this fragment as its callback, so it exists before any
     * view is built.
     */
    private SmsHandler handler = new SmsHandler(this);
    private View emptyView;
    private View bottomEmptyView;
    private ImageView clearPhoneButton;
    /**
     * Holds the field whose text is sent as the verification code once it reaches 6 characters,
     * not an area code.
     */
    private EditText areaCodeInput;

    /**
     * This overload sets no arguments, so readAreaArguments leaves the area values unchanged.
     */
    public static void launch(FragmentActivity activity) {
        new LiteSmsLoginUI().show(activity.getSupportFragmentManager(), "LiteSmsLoginUI");
    }

    public static void launch(FragmentActivity activity, Bundle bundle) {
        LiteSmsLoginUI.newInstance(bundle).show(activity.getSupportFragmentManager(), "LiteSmsLoginUI");
    }

    public static LiteSmsLoginUI newInstance(Bundle bundle) {
        LiteSmsLoginUI sms = new LiteSmsLoginUI();
        sms.setArguments(bundle);
        return sms;
    }

    @Override
    protected View inflateLayout() {
        return View.inflate(activity, PassportManager.getInstance().getLiteLayoutId(), null);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {

        View root = inflateLayout();

        TextView titleView = (TextView) root.findViewById(R.id.tv_title);

        // The title comes from the host activity's intent extra "title"; when that extra is
        // missing or empty, the layout's own title stays.
        String title = StringUtils.getIntentString(activity.getIntent(), "title");
        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        emptyView = root.findViewById(R.id.psdk_lite_empty_view);
        bottomEmptyView = root.findViewById(R.id.psdk_lite_bottom_empty_view);
        clearPhoneButton = (ImageView) root.findViewById(R.id.psdk_phone_clear);
        // Clearing the text triggers the phone watcher below, which hides this button again and
        // disables submit.
        clearPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneInput.setText("");
            }
        });
        submitButton = (TextView) root.findViewById(R.id.tv_submit);
        regionChoiceView = (TextView) root.findViewById(R.id.phone_my_account_region_choice);
        root.findViewById(R.id.phone_my_account_region_choice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PingbackUtils.sendClick("psprt_region", getPageId());
                // The keyboard is hidden before the area-code list opens; that list is started for
                // a result with request code 0.
                hideSoftInput(phoneInput);
                Intent intent = new Intent(activity, AreaCodeListActivity.class);
                intent.putExtra("KEY_STYLE", 1);
                intent.putExtra("KEY_AREA_TYPE", 1);
                startActivityForResult(intent, 0);
            }

        });
        areaCodeInput = (EditText) root.findViewById(R.id.et_areacode);
        areaCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires whenever the length becomes exactly 6, e.g. typing the sixth digit or
                // deleting back from 7 to 6; pasting 7 characters at once never fires it.
                if (s.length() == 6) {
                    requestAuthCode(String.valueOf(s));
                }
            }
        });
        phoneInput = (EditText) root.findViewById(R.id.et_phone);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = String.valueOf(s);
                boolean inputEmpty = StringUtils.isEmpty(content);
                // The clear button shows only while the phone field has text.
                clearPhoneButton.setVisibility(inputEmpty ? View.GONE : View.VISIBLE);
                submitButton.setEnabled(isPhoneValid());
            }
        });
        // Submit starts disabled, and only a phone edit that passes isPhoneValid enables it.
        submitButton.setEnabled(false);

        submitButton.setOnClickListener(submitListener);

        // readAreaArguments runs before onSetupViews and initExtraViews, so any area values from
        // the bundle are already set when those run.
        readAreaArguments();
        onSetupViews();
        initExtraViews();
        root.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PingbackUtils.sendClick("psprt_close", getPageId());
                hideSoftInput(phoneInput);
                // Closing finishes the whole host activity, not just this dialog.
                activity.finish();
            }
        });
        LayoutUtils.adjustLayout(root);
        PassportManager.getInstance().attachLiteView(activity, root, this.liteConfig, this);

        TextView protocolView = (TextView) root.findViewById(R.id.psdk_tv_protocol);
        ProtocolUtils.bindProtocol(activity, protocolView);
        PingbackUtils.sendShow(getPageId());
        return createDialog(root);
    }

    /**
     * Bundle area values are taken only when a non-blank "phoneNumber" comes with them; e.g. a
     * bundle with an areaCode but no phone leaves areaCode unchanged. The phone number itself is
     * not copied into any field here.
     */
    private void readAreaArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String phone = bundle.getString("phoneNumber");
            if (StringUtils.isBlank(phone)) {
                return;
            }
            areaCode = bundle.getString("areaCode");
            areaName = bundle.getString("areaName");
        }
    }

    @Override
    protected void onSubmit() {
        requestSmsCode();
    }

    private void requestSmsCode() {
        PageTracker.startPage("LoginBySMSUI");
        // The phone is read again at submit time, so the number sent is what the field holds now.
        phoneNumber = getPhoneText();
        // Here clearSessionToken only shows the loading bar, which the failure branches below hide
        // again.
        clearSessionToken();
        PassportApi.checkPhone(areaCode, phoneNumber, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                handleResult((Boolean) object);
            }

            public void handleResult(Boolean result) {
                // On true the loading bar stays up while requestVerifyCode runs; on false it is
                // hidden and a dialog is shown, and choosing its option requests the code with the
                // first flag set to true.
                if (result) {
                    requestVerifyCode(false, false);
                } else {
                    hideLoading();
                    hideSoftInput(phoneInput);
                    DialogUtils.showOptionDialog(activity, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestVerifyCode(true, false);
                        }
                    });
                }

            }

            @Override
            public void onFailure(Object object) {
                if (object instanceof String) {
                    // The error "P00159" is handled like a passed check and goes straight to
                    // requesting the code. Any other string is shown in a message dialog, and a
                    // failure that is not a string shows the network toast.
                    if ("P00159".equals(object)) {
                        requestVerifyCode(false, false);
                    } else {
                        hideLoading();
                        DialogUtils.showMessageDialog(activity, (String) object, null);
                    }
                } else {
                    hideLoading();
                    ToastUtils2.show(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }


    @Override
    protected void focusPhoneInput() {
        // Focus goes to the code field, not the phone field, and the handler gets message 1 even
        // when that field is still null.
        if (areaCodeInput != null) {
            areaCodeInput.requestFocus();
        }
        handler.sendEmptyMessage(1);
    }

    public void requestAuthCode(String code) {
        StringUtils.hideKeyboard(areaCodeInput);
        hostActivity.showLoadingBar(null);
        // The phone is re-read here as well, so it matches the field at the moment the code is
        // sent.
        phoneNumber = getPhoneText();
        PassportRequester.getInstance()
                .sendAuthCode(getRequestType(), areaCode, phoneNumber, code,
                        new PhoneCheckCallback() {
                            @Override
                            public void onSuccess(String token, boolean verified) {
                                loginByCode(token, verified);
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                // A reply can arrive after the dialog has been removed; returning
                                // early avoids UI work and getString calls, which throw when the
                                // fragment is detached.
                                if (!isAdded()) {
                                    return;
                                }
                                hostActivity.dismissLoadingBar();
                                // Errors starting with "P00182" or "P00180" carry their display
                                // text after the first '#', e.g. "P00180#text" shows "text".
                                // Without a '#', indexOf gives -1 and the whole message is shown.
                                if (!StringUtils.isEmpty(errorMsg) && (errorMsg.startsWith("P00182") || errorMsg.startsWith("P00180"))) {
                                    int pos = errorMsg.indexOf('#');
                                    DialogUtils.showTipDialog(hostActivity, errorMsg.substring(pos + 1), null);
                                } else {
                                    // Other failures empty the code field, so a new 6-character
                                    // entry triggers another send.
                                    areaCodeInput.setText("");
                                    showToast(errorMsg);
                                }
                            }

                            @Override
                            public void onError(String error) {
                                if (!isAdded()) {
                                    return;
                                }
                                hostActivity.dismissLoadingBar();
                                PassportManager.getInstance().showError(hostActivity, error, getPageId());
                            }

                            @Override
                            public void onNetworkError() {
                                if (!isAdded()) {
                                    return;
                                }
                                hostActivity.dismissLoadingBar();
                                showToast(getString(R.string.psdk_net_err));
                            }
                        });
    }

    private void showToast(String msg) {
        ToastUtils2.show(hostActivity, msg);
    }

    /**
     * isUserMobile is the verified flag from sendAuthCode; it is recorded with the registration
     * stats and chooses which success toast is shown.
     */
    private void loginByCode(final String token, final boolean isUserMobile) {
        LoginRequestHelper.loginWithCode(token, new AuthCodeCallback() {
            @Override
            public void onFailure(String code, String error) {
                if (!isAdded()) {
                    return;
                }
                hostActivity.dismissLoadingBar();
                handler.sendEmptyMessage(2);
                showToast(error);
            }

            @Override
            public void onSuccess() {
                // The success report and page tracking happen before the isAdded check, so they
                // run even after the dialog is gone; only the UI steps after it are skipped.
                reportSuccess();
                PageTracker.endPage("LoginBySMSUI");
                if (!isAdded()) {
                    return;
                }
                StatisticsUtil.recordRegister(isUserMobile);
                // Message 2 goes to the handler on the failure, success and network-error paths
                // alike, but only while the fragment is added.
                handler.sendEmptyMessage(2);
                hideSoftInput(areaCodeInput);
                hostActivity.dismissLoadingBar();
                // A new user on the user's own mobile gets the registration toast instead of the
                // login one.
                if (isUserMobile && PassportManager.getInstance().isNewUser(hostActivity)) {
                    ToastUtils2.show(hostActivity, getString(R.string.psdk_phone_my_account_reg_success));
                    PassportManager.getInstance().notifyLoginSuccess((PBActivity) hostActivity);
                    finishPage();
                } else {
                    ToastUtils2.show(hostActivity, getString(R.string.psdk_login_success));
                    PassportManager.getInstance().notifyLoginSuccess((PBActivity) hostActivity);
                    finishPage();
                }

            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                hostActivity.dismissLoadingBar();
                handler.sendEmptyMessage(2);
                showToast(getString(R.string.psdk_net_err));
            }
        });
    }


    /**
     * A field initialiser, so the listener exists before onCreateDialog attaches it to the submit
     * button.
     */
    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onSubmit();
        }
    };


    @Override
    public void onSetupViews() {
        super.onSetupViews();
    }

    @Override
    protected View getTopEmptyView() {
        return emptyView;
    }

    @Override
    protected View getBottomEmptyView() {
        return bottomEmptyView;
    }

    @Override
    public void clearSessionToken() {
        // Showing the loading bar is all this override does; requestSmsCode calls it right before
        // the phone check.
        hostActivity.showLoadingBar(null);
    }

    @Override
    public void hideLoading() {
        hostActivity.dismissLoadingBar();
    }

    @Override
    protected void onNextStep() {
        // The next step simply closes this page.
        finishPage();
    }


    @Override
    public void updateCountdown(int time) {
        // Keeps the button disabled during the countdown; e.g. time 45 formats 45 into the
        // countdown text.
        submitButton.setEnabled(false);
        submitButton.setText(getString(R.string.psdk_send_count_authcode, time));
    }

    @Override
    public void resetSendButton() {
        // Re-enables the button without checking isPhoneValid again.
        submitButton.setEnabled(true);
        submitButton.setText(getString(R.string.psdk_bind_phone_number_get_msg_text));
    }

    public void reportPageShow() {
        PingbackUtils.sendClick("pssdkhf-ph-ps", getPageId());
    }

    public void reportOnClick() {
        PingbackUtils.sendClick("pssdkhf-ph-oc", getPageId());
    }

    public void reportFailed() {
        PingbackUtils.sendClick("pssdkhf-ph-f", getPageId());
    }

    public void reportSuccess() {
        PingbackUtils.sendShow("pssdkhf-phscs");
    }

    /**
     * An empty hook that onCreateDialog calls after onSetupViews and before the close button is
     * wired.
     */
    protected void initExtraViews() {

    }

    @Override
    protected boolean supportsSmsLogin() {
        return true;
    }

    @Override
    protected int getPageType() {
        return 4;
    }

    @Override
    protected boolean shouldShowAreaCode() {
        return true;
    }

    @Override
    public String getPageId() {
        return "pssdkhf-ph";
    }

    @Override
    protected Fragment getFragment() {
        return this;
    }
}
