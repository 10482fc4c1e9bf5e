/*
 * Abstract activity that hosts one QYReactView. onCreate reads the bundle's business id, path,
 * debug flag, main component name and initial props from the launching Intent, packs them into
 * HostParamsParcel and sets the view as content. Lifecycle, back, new-intent, activity-result and
 * permission calls are forwarded to the view when it exists. Subclasses may supply a loading
 * Dialog or DialogFragment, a loading view and a default component name. The Dialog is hidden on
 * stop and shown again on start.
 */
package com.velreren.qyreact.container.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.velreren.qyreact.R;
import com.velreren.qyreact.base.HostParamsParcel;
import com.velreren.qyreact.container.view.QYReactView;
import com.velreren.qyreact.utils.ReactLog;

/**
 * 承载QYReactView的Activity容器
 */
public abstract class QYReactActivity extends FragmentActivity implements PermissionAwareActivity {
    /**
     * Stays null when onCreate returns early, which is why every forwarding method checks it.
     */
    protected QYReactView reactView;
    /**
     * True only if the loading Dialog was visible at the last onStop.
     */
    private boolean dialogWasShowing;

    /**
     * Used only when the Intent gives no or an empty "mainComponentName".
     */
    public String getMainComponentName() {
        return null;
    }

    /**
     * Show, hide and dismiss each call this separately, so an override should return the same
     * Dialog every time.
     */
    public Dialog getLoadingDialog() {
        return null;
    }

    public DialogFragment getLoadingDialogFragment() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no Intent, or when a subclass opts out, no view is built and the forwarding methods
        // do nothing.
        if (getIntent() == null || !shouldCreateReactView()) {
            return;
        }
        // 设置bundle的相关信息
        String bizId = getIntent().getStringExtra("bizId");
        String bundlePath = getIntent().getStringExtra("bundlepath");
        boolean debug = getIntent().getBooleanExtra("isdebug", false);
        // finish() only schedules closing, so onCreate returns here without building the view.
        if (TextUtils.isEmpty(bizId)) {
            ReactLog.log("biz id is null!");
            finish();
            return;
        }
        if (getLoadingDialog() != null && getLoadingDialogFragment() != null) {
            ReactLog.log("you can't create dialog or dialog fragment at the same time!!\nJust override getDialog or getDialogFragment");
            finish();
        }
        // Loading is shown before the view is built, so it covers the bundle load.
        showLoading();
        reactView = new QYReactView(this);
        reactView.setLoadingView(getLoadingView());
        String mainComName = getIntent().getStringExtra("mainComponentName");
        HostParamsParcel hostParams = new HostParamsParcel.Builder().setBizId(bizId).setBundlePath(bundlePath).setDebug(debug)
                .setMainComponentName(TextUtils.isEmpty(mainComName) ? getMainComponentName() : mainComName)
                .setInitProps(getInitProps()).build();
        reactView.setParams(hostParams);
        reactView.setBackgroundColor(Color.WHITE);
        ViewGroup viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.react_activity_layout, null);
        // The -1 values are MATCH_PARENT, so the view fills the inflated container.
        viewGroup.addView(reactView, new ViewGroup.LayoutParams(-1, -1));
        setContentView(viewGroup);

    }


    protected boolean shouldCreateReactView() {
        return true;
    }

    protected View getLoadingView() {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (reactView != null)
            reactView.onConfigurationChanged(newConfig);
    }

    /**
     * 初始化属性
     */
    public Bundle getInitProps() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        return intent.getBundleExtra("initprops");
    }

    /**
     * 展示loading
     */
    public void showLoading() {
        //弹出加载对话框
        if (getLoadingDialog() != null) {
            getLoadingDialog().show();
        }
        if (getLoadingDialogFragment() != null) {
            getLoadingDialogFragment().show(getSupportFragmentManager(), "loading");
        }
    }

    @Override
    public void onBackPressed() {
        // The view gets the first chance. Default back handling runs only if there is no view or
        // the view returns false.
        if (reactView == null || !reactView.handleBackPressed())
            super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only a Dialog that was showing at stop is shown again, so a dismissed loader stays
        // hidden.
        if (dialogWasShowing && getLoadingDialog() != null) {
            getLoadingDialog().show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reactView != null) {
            reactView.onVisible();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (reactView != null) {
            reactView.onHidden();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is reset on each stop so an earlier state cannot carry over.
        dialogWasShowing = false;
        if (getLoadingDialog() != null && getLoadingDialog().isShowing()) {
            dialogWasShowing = true;
            getLoadingDialog().hide();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getLoadingDialog() != null) {
            getLoadingDialog().dismiss();
        }
        if (reactView != null) {
            reactView.onDestroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The superclass sees the intent only when there is no view or the view declines it.
        if (reactView == null || !reactView.onNewIntent(intent)) {
            super.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (reactView != null) {
            reactView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // With no view, the request is not made and the listener is not called.
        if (reactView != null) {
            reactView.requestPermissions(permissions, requestCode, listener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (reactView != null) {
            reactView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
