package com.iqiyi.pbui.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.request.callback.RequestCallback;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.pbui.dialog.DialogUtils;
import com.iqiyi.psdk.base.request.PassportRequester;
import com.iqiyi.psdk.base.utils.StringUtils;
import com.iqiyi.psdk.baseui.R;

import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * Base of the lite pages that take a phone number and send it an SMS code: region, number rule,
 * the code request and the end of the page.
 */
public abstract class LiteVerifyPhoneUI extends PBLiteBaseFragment {

    /** How the host opened the lite page. */
    public static class LiteConfig {
        public boolean landscape;
    }

    protected LiteAccountActivity activity;
    protected PBActivity hostActivity;
    protected LiteConfig liteConfig;
    protected EditText phoneInput;
    protected TextView submitButton;
    protected TextView regionChoiceView;
    protected String areaCode;
    protected String areaName;
    protected String phoneNumber;
    /** Set when the phone has no account and the user chose to go on: the code then registers. */
    private boolean unregisteredPhone;

    protected abstract View inflateLayout();

    protected abstract void onSubmit();

    protected abstract View getTopEmptyView();

    protected abstract View getBottomEmptyView();

    public abstract void clearSessionToken();

    public abstract void hideLoading();

    protected abstract void onNextStep();

    protected abstract boolean supportsSmsLogin();

    protected abstract int getPageType();

    protected abstract boolean shouldShowAreaCode();

    public abstract String getPageId();

    protected abstract Fragment getFragment();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = pbActivity;
        activity = liteActivity;
        liteConfig = new LiteConfig();
        liteConfig.landscape = ((Activity) context).getIntent().getBooleanExtra("key_landscape", false);
    }

    /** This page builds its views in onCreateDialog. */
    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onBackKeyPressed() {
        hideSoftInput(phoneInput);
        activity.finish();
    }

    @Override
    protected View getTopView() {
        return getTopEmptyView();
    }

    @Override
    protected View getBottomView() {
        return getBottomEmptyView();
    }

    /**
     * Shows the region (mainland China unless the arguments brought one) and the area code row
     * when the page wants it.
     */
    public void onSetupViews() {
        if (StringUtils.isEmpty(areaCode)) {
            areaCode = "86";
            areaName = getString(R.string.psdk_phone_my_setting_region_mainland);
        }
        regionChoiceView.setText(areaName);
        regionChoiceView.setVisibility(shouldShowAreaCode() ? View.VISIBLE : View.GONE);
    }

    public String getPhoneNumber() {
        return phoneInput.getText().toString().trim();
    }

    protected String getPhoneText() {
        return getPhoneNumber();
    }

    /** 86 needs 11 digits, 886 ten, any other region a non-empty number. */
    protected boolean isPhoneValid() {
        String phone = getPhoneNumber();
        if ("86".equals(areaCode)) {
            return phone.length() == 11;
        } else if ("886".equals(areaCode)) {
            return phone.length() == 10;
        }
        return phone.length() > 0;
    }

    /** The SMS type: a registration after the user went on with a phone that has no account. */
    protected int getRequestType() {
        return unregisteredPhone ? 1 : getPageType();
    }

    /** Focus moves on to the code the user will type. */
    protected void focusPhoneInput() {
        phoneInput.requestFocus();
    }

    /**
     * Requests the SMS code for phoneNumber. unregistered: the phone has no account and the user
     * chose to go on; showLoading: the caller has not shown the loading bar yet.
     */
    protected void requestVerifyCode(boolean unregistered, boolean showLoading) {
        unregisteredPhone = unregistered;
        if (showLoading) {
            hostActivity.showLoadingBar(null);
        }
        PassportRequester.getInstance().requestSmsCode(getRequestType(), areaCode, phoneNumber, new RequestCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (!isAdded()) {
                    return;
                }
                hideLoading();
                ToastUtils2.show(activity, R.string.psdk_phone_email_register_vcodesuccess);
                focusPhoneInput();
            }

            @Override
            public void onFailure(Object error) {
                if (!isAdded()) {
                    return;
                }
                hideLoading();
                if (error instanceof String) {
                    DialogUtils.showTipDialog(activity, (String) error, null);
                } else {
                    ToastUtils2.show(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            Region region = data.getParcelableExtra("region");
            if (region != null) {
                areaCode = region.code;
                areaName = region.name;
                regionChoiceView.setText(areaName);
                submitButton.setEnabled(isPhoneValid());
            }
        }
    }

    /** Closes the page and its host. */
    protected void finishPage() {
        dismiss();
        if (activity != null) {
            activity.finish();
        }
    }
}
