/*
 * Shows the first-launch consent screen. findViewByIds binds the agreement text and the agree and
 * disagree buttons, and narrows the text. addListener wires the clicks and builds a tappable
 * agreement text whose three bracketed titles each open a page through the router. Agreeing clears
 * the first-launch flag, starts the app's SDKs and replaces this screen with the user guide; this
 * happens either directly or from the dialog that disagreeing brings up. Refusing inside that
 * dialog just finishes the activity. addListener reads the bound views, so it must run after
 * findViewByIds.
 */
package com.iqiyi.mall.rainbow.ui.userprivacy;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.iqiyi.mall.common.base.MallBaseActivity;
import com.iqiyi.mall.common.dialog.FFSimpleDialog;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.util.AppPrefs;
import com.iqiyi.mall.common.util.AppUtils;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.RBWApplication;

/**
 * 协议弹窗页面
 */
@Route(path = "/app/ACTIVITY_USER_AGREEMENT")
public class UserPrivacyActivity extends MallBaseActivity implements View.OnClickListener {

    protected TextView agreeButton;
    protected TextView disagreeButton;
    protected TextView agreementText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitleBar(false);
        setContentView(R.layout.activity_user_agreement);
    }

    @Override
    public void initParams() {

    }

    @Override
    public void addListener() {
        // Marks only the agree button as selected, so any selected-state styling in its drawables
        // or text colors applies to it and not to the disagree button.
        agreeButton.setSelected(true);
        agreeButton.setOnClickListener(this);
        disagreeButton.setOnClickListener(this);
        setupAgreementText();
    }

    @Override
    public void findViewByIds(View view) {
        agreementText = (TextView) view.findViewById(R.id.tv_user_agreement);
        agreeButton = (TextView) view.findViewById(R.id.tv_agree);
        disagreeButton = (TextView) view.findViewById(R.id.tv_disagree);
        // The cast requires the text's parent to give it margin layout params. Each side margin
        // becomes 15% of the screen width; a 1080 px screen gives 162 px left and right.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) agreementText.getLayoutParams();
        layoutParams.leftMargin = layoutParams.rightMargin = (int) (DeviceUtil.getScreenWidth() * 0.15);
    }

    /**
     * 跳转到协议
     */
    protected void openH5(String url) {
        // Hands the URL to the router under the H5 route path; the target screen is found by that
        // path string, not by a class reference.
        ActivityRouter.launchActivity(mActivity, "/app/ACTIVITY_H5", url);
    }

    /**
     * 初始化协议文案超链接
     */
    protected void setupAgreementText() {
        // The resource text must contain all three bracketed titles exactly as spelled below. A
        // missing title makes indexOf return -1, and setSpan rejects the negative start.
        String text = getString(R.string.agreement_tip);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        // This single UnderlineSpan covers only the first title, and the other two titles get
        // fresh instances. Attaching the same span object again to one Spannable moves it instead
        // of adding a copy, which is also why there are three separate color spans.
        UnderlineSpan under = new UnderlineSpan();
        ForegroundColorSpan agreementSpan = new ForegroundColorSpan(getResources().getColor(R.color.c60));
        ForegroundColorSpan privateSpan = new ForegroundColorSpan(getResources().getColor(R.color.c60));
        ForegroundColorSpan sdkSpan = new ForegroundColorSpan(getResources().getColor(R.color.c60));
        ClickableSpan agreementClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openH5("http://www.service.example/common/loginProtocol.html");
            }
        };
        ClickableSpan privateClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openH5("http://www.service.example/common/privateh5.html");
            }
        };
        ClickableSpan sdkClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openH5("https://www.service.example/privateh5/sdklist.html");
            }
        };
        // The click spans go on first, then the color and underline spans for the same ranges.
        // Each range runs from the title's index to that index plus the title length, so the
        // brackets are included.
        spannableString.setSpan(agreementClick, text.indexOf("《服务协议》"), text.indexOf("《服务协议》") + "《服务协议》".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(privateClick, text.indexOf("《隐私政策》"), text.indexOf("《隐私政策》") + "《隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(sdkClick, text.indexOf("《第三方共享及SDK清单》"), text.indexOf("《第三方共享及SDK清单》") + "《第三方共享及SDK清单》".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(agreementSpan, text.indexOf("《服务协议》"), text.indexOf("《服务协议》") + "《服务协议》".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(under, text.indexOf("《服务协议》"), text.indexOf("《服务协议》") + "《服务协议》".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(privateSpan, text.indexOf("《隐私政策》"), text.indexOf("《隐私政策》") + "《隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), text.indexOf("《隐私政策》"), text.indexOf("《隐私政策》") + "《隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(sdkSpan, text.indexOf("《第三方共享及SDK清单》"), text.indexOf("《第三方共享及SDK清单》") + "《第三方共享及SDK清单》".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), text.indexOf("《第三方共享及SDK清单》"), text.indexOf("《第三方共享及SDK清单》") + "《第三方共享及SDK清单》".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpans; without it the
        // titles would be styled but not clickable.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
        agreementText.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_agree:
                // Consent is written to preferences before the SDKs are initialised and before
                // navigation, the same order the dialog's accept path uses.
                AppPrefs.getInstance().putBoolean("KEY_FIRST_LAUNCH", false);
                RBWApplication.initSdks(AppUtils.applicationContext);
                navigateToUserGuide();
                break;
            case R.id.tv_disagree:
                // Disagreeing does not exit at once: the dialog offers exit on the left and, on
                // the right, the same acceptance path as the agree button.
                FFSimpleDialog dialog = new FFSimpleDialog(UserPrivacyActivity.this);
                dialog.setContent(getString(R.string.disagree_tip));
                dialog.setLeftButton(getString(R.string.disagree_and_exit));
                dialog.setRightButton(getString(R.string.agree_and_continue));
                dialog.setOnDialogClickListener(new FFSimpleDialog.OnDialogClickListener() {
                    @Override
                    public void OnLeftClick() {
                        finish();
                    }

                    @Override
                    public void OnRightClick() {
                        AppPrefs.getInstance().putBoolean("KEY_FIRST_LAUNCH", false);
                        RBWApplication.initSdks(AppUtils.applicationContext);
                        navigateToUserGuide();
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * 跳转到用户引导页
     */
    private void navigateToUserGuide() {
        // Calling finish right after the launch removes this screen from the back stack, so
        // pressing back in the guide does not return to the consent prompt.
        ActivityRouter.launchActivity(UserPrivacyActivity.this, "/app/ACTIVITY_USER_GUIDE");
        finish();
    }
}
