/*
 * Shows a lite dialog that lets the user log in again with the social account used last, or hands
 * off to SMS login. onCreateDialog inflates the layout and wires the close button and the row of
 * other login links. It then calls showUserInfo, which reads the current user and the last social
 * login type to pick QQ or WeChat. That choice is stored as a Byte tag on the submit button and as
 * a stats tag, and the click handlers read both later. When neither network applies, the dialog
 * launches the SMS login dialog and dismisses itself.
 */
package com.iqiyi.pui.lite;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportHelper;
import com.iqiyi.passportsdk.bean.SnsLoginSwitch;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.LoginHistory;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.passportsdk.utils.StatsHelper;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.pbui.util.ProtocolUtils;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.psdk.base.utils.StatisticsUtil;
import com.iqiyi.psdk.base.utils.TextUtil;
import com.iqiyi.pui.login.LoginWayHelper;
import com.iqiyi.pui.util.LayoutUtils;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.mobile.MobileLoginHelper;

import psdk.v.PDV;

public class LiteReSnsLoginUI extends LiteBaseFragment {
    private LiteOwvView otherWayView;
    private PDV avatarView;
    protected TextView reloginNameView;
    protected TextView submitButton;
    protected View dialogView;
    private String statsTag;

    /**
     * Shows a new instance as a dialog fragment on the activity's support fragment manager, under
     * the tag "LiteReSnsLoginUI".
     */
    public static void launch(FragmentActivity activity) {
        LiteReSnsLoginUI dialog = new LiteReSnsLoginUI();
        dialog.show(activity.getSupportFragmentManager(), "LiteReSnsLoginUI");
    }

    /**
     * Protected so a subclass can supply another layout. That layout must still contain every view
     * id looked up in onCreateDialog and setupSwitchLinks, or findViewById returns null and the
     * later calls on those views fail.
     */
    protected View inflateContentView() {
        return View.inflate(mActivity, R.layout.psdk_lite_login_sns, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogView = inflateContentView();
        TextView loginAgreementTv = (TextView) dialogView.findViewById(R.id.psdk_tv_protocol);
        ProtocolUtils.setProtocolText(mActivity, loginAgreementTv);
        otherWayView = (LiteOwvView) dialogView.findViewById(R.id.other_lite_way_view);
        TextView titleTv = (TextView) dialogView.findViewById(R.id.tv_title);
        // A non-empty "title" extra on the host activity's intent replaces the layout's title; an
        // empty or missing extra keeps the default text.
        String title = PsdkUtils.getStringExtra(this.mActivity.getIntent(), "title");
        if (!TextUtil.isEmpty(title)) {
            titleTv.setText(title);
        }
        avatarView = (PDV) dialogView.findViewById(R.id.psdk_lite_avatar_iv);
        reloginNameView = (TextView) dialogView.findViewById(R.id.tv_relogin_name);
        submitButton = (TextView) dialogView.findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(submitClickListener);
        // Closing finishes the whole host activity, not just this dialog.
        dialogView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        // The links are wired before showUserInfo sets statsTag. This works because each listener
        // calls getStatsTag() only when it is clicked.
        setupSwitchLinks();

        // Must follow the findViewById calls above, since it writes into the avatar, name, submit
        // button and other-way views. It may also launch SMS login and dismiss this dialog.
        showUserInfo();
        // Sent after showUserInfo so the page-show event carries the QQ or WeChat tag. When
        // showUserInfo fell back to SMS login, the tag is still null here.
        StatsHelper.sendPageShow(getStatsTag());
        LayoutUtils.adjustLayout(dialogView);
        return createDialog(dialogView);
    }

    /**
     * The left SMS link is always set up. The middle one-tap mobile link and the right fingerprint
     * link, each with its divider line, are made visible only when their checks pass.
     */
    private void setupSwitchLinks() {
        TextView smsLoginView = (TextView) dialogView.findViewById(R.id.psdk_change_left_tv);
        smsLoginView.setText(getString(R.string.psdk_login_by_sms_phone));
        smsLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsHelper.sendClick("pssdkhf-tp2-ph", getStatsTag());
                LiteSmsLoginUI.launch(mActivity);
                // Dismisses only this dialog; the host activity stays for the SMS dialog just
                // launched.
                dismiss();
            }
        });

        if (MobileLoginHelper.isMobileLoginAvailable(mActivity)) {
            TextView oneclickTv = (TextView) dialogView.findViewById(R.id.psdk_change_middle_tv);
            View oneclickDiv = dialogView.findViewById(R.id.psdk_change_middle_line);
            oneclickDiv.setVisibility(View.VISIBLE);
            oneclickTv.setVisibility(View.VISIBLE);
            oneclickTv.setText(getString(R.string.psdk_login_by_mobile));
            oneclickTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatsHelper.sendClick("pssdkhf-tp2-oc", getStatsTag());
                    // Passes this fragment to the mobile login helper. Unlike the SMS link, this
                    // handler does not dismiss the dialog.
                    MobileLoginHelper.startMobileLogin(mActivity, LiteReSnsLoginUI.this);
                }
            });
        }

        if (isFingerLoginEnabled()) {
            TextView fpLogin = (TextView) dialogView.findViewById(R.id.psdk_change_right_tv);
            View fpDiv = dialogView.findViewById(R.id.psdk_change_right_line);
            fpLogin.setVisibility(View.VISIBLE);
            fpLogin.setText(getString(R.string.psdk_login_by_finger));
            fpDiv.setVisibility(View.VISIBLE);
            fpLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatsHelper.sendClick("pssdkhf-tp2-f", getStatsTag());
                    startFingerLogin(mActivity);
                }
            });

            isQqLoginBlocked(mActivity);
        }
    }

    /**
     * True when QQ login cannot be offered: the QQ switch is off, the client's SDK login reports
     * QQ disabled, or QQ is not installed. Evaluation stops at the first check that fails.
     */
    @SuppressWarnings("ConstantConditions")
    private boolean isQqLoginBlocked(Activity activity) {
        return !SnsLoginSwitch.isQqEnabled()
                || !PassportHelper.getClient().getSdkLogin().isQqSdkEnabled()
                || !PassportHelper.getClient().getSdkLogin().isQqInstalled(activity);
    }

    /**
     * True when LoginWayHelper reports that WeChat login is not available for this activity.
     */
    private boolean isLoginLimited() {
        return !LoginWayHelper.isWeixinAvailable(mActivity, true);
    }

    /**
     * Shows the current user's account name and last icon, using a bundled image when the icon URL
     * is empty. It then chooses the re-login network from the last social login type.
     */
    protected void showUserInfo() {
        UserInfo info = PassportHelper.getCurrentUser();
        reloginNameView.setText(info.getUserAccount());

        String iconUrl = info.getLastIcon();
        if (!TextUtil.isEmpty(iconUrl)) {
            avatarView.setImageURI(iconUrl);
        } else {
            avatarView.setImageResource(R.drawable.psdk_my_main_login_img);
        }

        // Stays true unless the QQ or WeChat branch below matches. When it stays true, the user is
        // sent to SMS login.
        boolean direct = true;
        String loginType = LoginHistory.getLastSnsLoginType();
        if (PsdkUtils.isNotEmpty(loginType)) {
            // A value that does not parse, such as "abc", is logged and leaves type at 0. That
            // matches neither branch, so the user is sent to SMS login.
            int type = 0;
            try {
                type = Integer.parseInt(loginType);
            } catch (Exception e) {
                PassportLog.log("LiteReSnsLoginUI", e.getMessage());
            }

            // Last login type: 4 = QQ, 29 = WeChat; submit tag: 1 = WeChat, 2 = QQ
            if (type == 4 && !isQqLoginBlocked((Activity) mActivity)) {
                // Example: a last type of "4" with QQ not blocked gives submit tag 2, the QQ label
                // and a QQ stats tag. The same code 2 goes to otherWayView.setup. If QQ is
                // blocked, the WeChat branch cannot match either, since the type is 4.
                statsTag = "pssdkhf-tp2-qq";
                submitButton.setTag(Byte.valueOf((byte) 2));
                submitButton.setText(R.string.psdk_resns_qq);
                otherWayView.setup(this, mLoginCallback, 2, getStatsTag());
                direct = false;
            } else if (type == 29 && !isLoginLimited()) {
                statsTag = "pssdkhf-tp2-wx";
                submitButton.setTag(Byte.valueOf((byte) 1));
                submitButton.setText(R.string.psdk_resns_wx);
                otherWayView.setup(this, mLoginCallback, 1, getStatsTag());
                direct = false;
            }
        }

        if (direct) {
            switchToSmsLogin();
        }
    }

    /**
     * Used when no social re-login applies: launches the SMS dialog on the host activity and
     * dismisses this one.
     */
    private void switchToSmsLogin() {
        LiteSmsLoginUI.launch(mActivity);
        dismiss();
    }

    @Override
    public void showLoadingDialog() {
        // Delegates to the host activity's loading bar with the login-loading text;
        // hideLoadingDialog removes the same bar.
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_login));
    }

    @Override
    public void hideLoadingDialog() {
        mActivity.dismissLoadingBar();
    }

    @Override
    protected void onPageRetry() {
        handlePageRetry();
    }

    /**
     * Null until showUserInfo picks QQ or WeChat. Protected so a subclass can supply its own tag.
     */
    protected String getStatsTag() {
        return statsTag;
    }

    /**
     * Built as a field initializer, so it exists before onCreateDialog attaches it. It reads the
     * submit button's tag at click time and does nothing unless that tag is a Byte.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = submitButton.getTag();
            if (tag instanceof Byte) {
                // 1 = WeChat, 2 = QQ, 3 = Weibo
                switch ((byte) tag) {
                    // WeChat: the click event is "ol_rego_wx" when the last login type was 29, and
                    // "ol_go_wx" otherwise. Without network info, a toast is shown and login is
                    // not started.
                    case 1: {
                        if (LoginHistory.getLastLoginType() == 29) {
                            StatsHelper.sendClick("ol_rego_wx", getStatsTag());
                        } else {
                            StatsHelper.sendClick("ol_go_wx", getStatsTag());
                        }
                        if (PsdkUtils.getNetworkInfo(mActivity) == null) {
                            ToastUtils2.showToast(mActivity, R.string.psdk_toast_account_vip_net_failure);
                            break;
                        }

                        StatisticsUtil.recordLoginTag("TAG_RE_WEIXIN_LOGIN");
                        otherWayView.loginByWeixin();
                        break;
                    }
                    // QQ: the same event pattern, keyed on last login type 4, but there is no
                    // network check before loginByQq.
                    case 2: {
                        if (LoginHistory.getLastLoginType() == 4) {
                            StatsHelper.sendClick("ol_rego_qq", getStatsTag());
                        } else {
                            StatsHelper.sendClick("ol_go_qq", getStatsTag());
                        }
                        StatisticsUtil.recordLoginTag("TAG_RE_QQ_LOGIN");
                        otherWayView.loginByQq();
                        break;
                    }
                    // Weibo: the event is keyed on last login type 2, and no login tag is recorded
                    // before loginByWeibo.
                    case 3: {
                        if (LoginHistory.getLastLoginType() == 2) {
                            StatsHelper.sendClick("ol_rego_wb", getStatsTag());
                        } else {
                            StatsHelper.sendClick("ol_go_wb", getStatsTag());
                        }
                        otherWayView.loginByWeibo();
                        break;
                    }
                }
            }
        }
    };
}
