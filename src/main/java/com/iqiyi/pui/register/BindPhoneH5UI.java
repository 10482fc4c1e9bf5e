/*
 * Full-screen page that shows a BindPhoneWebView, sends a show pingback when created, and shows a
 * success or failure toast when the web view reports the bind result.
 */
package com.iqiyi.pui.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.thirdparty.BindPhoneWebView;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.pui.base.PUIPage;
import com.iqiyi.pui.helper.ActivityStyleHelper;
import com.iqiyi.passportsdk.utils.ToastUtils;

import org.velreren.android.video.ui.account.R;

// 绑定手机号H5页面
public class BindPhoneH5UI extends PUIPage {
    private BindPhoneWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PingbackUtils.sendShow("bind_number");
        // Built in code rather than inflated, and returned as the whole page with match-parent
        // size.
        webView = new BindPhoneWebView(mActivity);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return webView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The callback is set before loadBindPage so a result from the page cannot arrive without
        // a handler.
        webView.setBindResultCallback(new BindPhoneWebView.BindResultCallback() {
            @Override
            public void onBindResult(boolean success) {
                if (success) {
                    PingbackUtils.sendShow("bind_successs");
                    ToastUtils.showToast(mActivity, getString(R.string.psdk_phone_my_account_bind_success));

                } else {
                    ToastUtils.showToast(mActivity, getString(R.string.psdk_phone_my_account_bind_fail));
                }
            }
        });
        webView.loadBindPage();
        // Applies the activity style after the page starts loading.
        ActivityStyleHelper.apply(mActivity);

    }
}
