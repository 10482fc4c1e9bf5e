/*
 * Builds the one-tap login dialog for an account the app already remembers. onCreateDialog
 * inflates the layout, wires the close, switch and submit controls, and fills in the remembered
 * account name and the protocol text. It then immediately asks the passport login core to start a
 * login with the stored account name. The bottom switch row offers fingerprint login plus an
 * account switch, or only the account switch, depending on supportsFingerprint(). Submit hands off
 * to the inherited presenter; switching opens the SMS login dialog and dismisses this one, while
 * cancelling closes every lite dialog.
 */
package com.iqiyi.pui.lite;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.StatsUtils;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.pui.utils.LayoutUtils;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.helper.AccountHelper;

/**
 * 一键登陆
 */
public class LiteMobileLoginUI extends LiteBaseFragment implements View.OnClickListener {
    /**
     * Root view set in onCreateDialog; initViews and fillReloginName look up their children in it,
     * so they can only run after it is assigned.
     */
    private View contentView;

    private TextView reloginNameText;
    private TextView protocolText;

    /**
     * Creates a fresh instance each time and shows it through the activity's support fragment
     * manager under a fixed tag.
     */
    public static void show(FragmentActivity activity) {
        LiteMobileLoginUI loginUI = new LiteMobileLoginUI();
        loginUI.show(activity.getSupportFragmentManager(), "LiteMobileLoginUI");
    }

    protected View inflateView() {
        return View.inflate(activity, R.layout.psdk_lite_login_mobile, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        contentView = inflateView();
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon goes through onCancel, so closing also reports action 1 and the
                // account state.
                onCancel();
            }
        });
        LayoutUtils.applyLayout(contentView);
        TextView title = (TextView) contentView.findViewById(R.id.tv_title);
        TextView changeLeftTv = (TextView) contentView.findViewById(R.id.psdk_change_left_tv);
        changeLeftTv.setOnClickListener(this);
        // With fingerprint support, the left slot becomes fingerprint login and the middle slot,
        // with its divider made visible, takes the account switch; otherwise the left slot alone
        // offers the switch.
        if (supportsFingerprint()) {
            changeLeftTv.setText(getString(R.string.psdk_login_by_finger));
            changeLeftTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatsUtils.reportBlockClick("pssdkhf-oc-f", getPageTag());
                    startFingerprintLogin(activity);
                }
            });

            TextView changeMiddleTv = (TextView) contentView.findViewById(R.id.psdk_change_middle_tv);
            View middleLine = contentView.findViewById(R.id.psdk_change_middle_line);
            changeMiddleTv.setVisibility(View.VISIBLE);
            changeMiddleTv.setText(getString(R.string.psdk_change_account));
            middleLine.setVisibility(View.VISIBLE);
            changeMiddleTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchToSmsLogin();
                }
            });

            LiteMobileLoginUI.show(activity);
        } else {
            changeLeftTv.setText(getString(R.string.psdk_change_account));
            changeLeftTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchToSmsLogin();
                }
            });
        }

        // A non-empty "title" extra on the host activity's intent replaces the layout's title; an
        // empty or absent extra keeps the default.
        String titleText = CommonUtils.getExtra(activity.getIntent(), "title");
        if (!TextUtils.isEmpty(titleText)) {
            title.setText(titleText);
        }

        // initViews must come before fillReloginName, which writes into reloginNameText and
        // protocolText that initViews assigns.
        initViews();

        fillReloginName();

        // Source 2 is stored before the page-show report and read straight back, so the login call
        // below receives the value just set.
        LoginManager.getInstance().setLoginSource(2);
        StatsUtils.reportPageShow(getPageTag());
        int loginSource = LoginManager.getInstance().getLoginSource();

        String reloginAuth = LoginManager.getInstance().getAccountName();
        // Login is started as soon as the dialog is created, using the stored account name, not
        // only when submit is pressed.
        PassportApi.getInstance().getLoginCore().login(activity, loginSource, reloginAuth, 0, null, null);
        return createDialog(contentView);
    }

    private void initViews() {
        reloginNameText = (TextView) contentView.findViewById(R.id.tv_relogin_name);

        TextView loginButton = (TextView) contentView.findViewById(R.id.tv_submit);
        protocolText = (TextView) contentView.findViewById(R.id.psdk_tv_protocol);
        loginButton.setOnClickListener(this);
        loginButton.setEnabled(true);
    }

    @Override
    protected void switchToSmsLogin() {
        StatsUtils.reportBlockClick("pssdkhf-oc-sw", getPageTag());
        reportAccountState();
        LiteSmsLoginUI.launch(activity);
        dismiss();
    }

    private void reportAccountState() {
        // Sends the current login source as text, for example "2" once onCreateDialog has run,
        // with the event code A7.
        StatsUtils.reportEventWithParam(String.valueOf(LoginManager.getInstance().getLoginSource()), "A7");
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is handled here; a click on any other view routed to this
        // listener does nothing.
        if (v.getId() == R.id.tv_submit) {
            StatsUtils.reportAction(0);
            presenter.submit(activity);
        }
    }

    /**
     * Shows the remembered account name from LoginManager, then binds the protocol text.
     */
    protected void fillReloginName() {
        String reloginName = LoginManager.getInstance().getReloginName();
        reloginNameText.setText(reloginName);

        //protocol
        bindProtocolText();
    }

    private void bindProtocolText() {
        AccountHelper.setProtocolText(activity, protocolText);
    }

    @Override
    public void showLoading() {
        activity.showLoadingDialog(activity.getString(R.string.psdk_loading_login));
    }

    @Override
    public void hideLoading() {
        activity.dismissLoadingDialog();
    }

    @Override
    protected void onCancel() {
        // Reports cancel action 1, closes all lite dialogs through dismissAll, then reports the
        // account state.
        StatsUtils.reportAction(1);
        dismissAll();
        //账号状态
        reportAccountState();
    }

    /**
     * Tag attached to this page's show and click reports.
     */
    protected String getPageTag() {
        return "pssdkhf-oc";
    }

    @Override
    protected int getPageType() {
        return 4;
    }
}
