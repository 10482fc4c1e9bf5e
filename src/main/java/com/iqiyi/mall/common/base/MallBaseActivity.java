/*
 * Base activity that nests each subclass layout inside a shared frame with a title bar, status-bar
 * strip and content area, then runs the subclass hooks in a fixed order. setContentView inflates
 * the base layout, adds the page layout to the content frame and calls init, which finds the title
 * views before the subclass looks up its own views, registers listeners and fetches data. The base
 * also handles a lazily built error/empty view, a loading dialog gated by isResuming, and a
 * close-page notification observer. Optional network and stay-time tracking are enabled by
 * overriding the two switch methods.
 */
package com.iqiyi.mall.common.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.mall.common.R;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.PermissionUtil;
import com.iqiyi.mall.common.util.StatusBarUtil;
import com.iqiyi.mall.common.util.notify.NotificationUtil;
import com.iqiyi.mall.common.view.ErrorUiView;
import com.iqiyi.mall.common.view.pull2refresh.utils.Utils;

public abstract class MallBaseActivity  extends SwipeBackAppCompatActivity implements IBaseView {

    protected static final String PARAM = "param";

    private final int mRequestCode = 0x0400;

    /**
     * Set to this in onCreate so the anonymous close-page observer can finish this activity.
     */
    protected FragmentActivity mActivity;
    /**
     * 是否显示头部
     */
    private boolean isShowTitleBar = true;
    /**
     * Set true in onResume and false in onStop; showLoading refuses to show the dialog while it is
     * false.
     */
    protected boolean isResuming = true;
    /**
     * 加载进度框
     */
    protected Dialog loadingDialog = null;

    /**
     * Close-page observer, added in onCreate and removed in onDestroy with the same event id.
     */
    protected NotificationUtil.NotificationCenterDelegate delegate;

    /**
     * Built on first use by initErrorUi, so it stays null until an error or empty state is first
     * shown.
     */
    protected ErrorUiView errorUiView;

    protected boolean hasAllGranted = true;

    /**
     * Created once and reused if registerNetworkReceiver runs again.
     */
    private ConnectionChangeReceiver receiver = null;
    protected ImageView mBackIv;
    protected RelativeLayout mContainer;
    private RelativeLayout mTitleBar;
    protected TextView mTitleTv;
    private TextView mRightTextBtn;
    private LinearLayout mTitleRightLayout;
    private LinearLayout mTitleLeftLayout;
    private LinearLayout mTitleCloseLayout;
    protected RelativeLayout rl_statusBar;
    /**
     * Exists only when isPageStayingStatisticsSwitchOpened returned true during onCreate.
     */
    private PageStayingStatistics pageStayingStatistics;

    /**
     * 自定义的广播接收器 用于接收网络状态
     */
    private class ConnectionChangeReceiver extends BroadcastReceiver {

        /**
         * Reports connected when either mobile or Wi-Fi is connected. If the manager or both
         * network infos are null, nothing is reported at all, not even "disconnected".
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            if (context == null) {
                return;
            }
            ConnectivityManager connectivityManager =

                    (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);

            if (connectivityManager == null) {
                return;
            }
            NetworkInfo mobNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (mobNetInfo == null && wifiNetInfo == null) {
                return;
            }
            //网络连接
            onNetWorkConnected((mobNetInfo != null && mobNetInfo.isConnected())
                    || (wifiNetInfo != null && wifiNetInfo.isConnected()));
        }
    }

    /**
     * Order matters: base title views are found before the subclass hooks, so initParams,
     * findViewByIds and addListener can already use mTitleTv, mBackIv and the other title fields,
     * and fetchPageData runs last with views and listeners in place.
     */
    private void init(View v) {
        if (isNetworkSwitchOpened()) {
            registerNetworkReceiver();
        }
        initBaseContent();
        initParams();
        findViewByIds(v);
        addListener();
        registerNotifications();
        fetchPageData();
    }

    /**
     * The ids come from activity_base_activity. Visibility is applied here from isShowTitleBar, so
     * a showTitleBar(false) call made before setContentView still hides the bar.
     */
    private void initBaseContent() {
        mTitleBar = findViewById(R.id.rl_title);
        int titleBarVisibility = isShowTitleBar() ? View.VISIBLE : View.GONE;
        mTitleBar.setVisibility(titleBarVisibility);
        mBackIv = findViewById(R.id.iv_back);
        mContainer = findViewById(R.id.container);
        mTitleTv = findViewById(R.id.tv_title);
        mTitleRightLayout = findViewById(R.id.ll_right_btn_layout);
        mTitleLeftLayout = findViewById(R.id.ll_left_btn_layout);
        mTitleCloseLayout = findViewById(R.id.ll_close_btn_layout);
        mRightTextBtn = findViewById(R.id.tv_right_btn_text);
        rl_statusBar = findViewById(R.id.rl_statusBar);
    }

    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (null == receiver) {
            receiver = new ConnectionChangeReceiver();
        }
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Defaults to false. An override must return the same value in init and onDestroy, because the
     * receiver is registered and unregistered only when this is true.
     */
    protected boolean isNetworkSwitchOpened() {
        return false;
    }

    /**
     * Read in onCreate, onStart and onStop. If it returns true, the stay time is measured between
     * each onStart and onStop.
     */
    protected boolean isPageStayingStatisticsSwitchOpened() {
        return false;
    }

    /**
     * Called in init after the base title views are bound and before findViewByIds.
     */
    public abstract void initParams();

    public abstract void findViewByIds(View v);

    public abstract void addListener();

    /**
     * Runs at the end of init and again, before onReload, each time the error view is tapped to
     * retry.
     */
    public void fetchPageData() {

    }

    /**
     * Takes a View so it can act as a click handler. It goes through onBackPressed, whereas
     * onBackBtnClick finishes directly.
     */
    public void backBtnClick(View view) {
        onBackPressed();
    }

    public void closeBtnClick(View view) {
        onCloseBtnClick();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public RelativeLayout getContainer() {
        return mContainer;
    }

    public TextView getRightTextBtn() {
        return mRightTextBtn;
    }

    protected ViewGroup getStatusBarView() {
        return rl_statusBar;
    }

    protected View getTitleBar() {
        return mTitleBar;
    }

    protected FrameLayout contentView;

    /**
     * Returns null while the title bar is hidden, so callers must null-check it.
     */
    public TextView getTitleTv() {
        if (isShowTitleBar) {
            return mTitleTv;
        } else {
            return null;
        }
    }

    public boolean hasSelfPermission(Context context, String permission) {
        return PermissionUtil.getInstance().hasSelfPermission(context, permission);
    }

    public boolean isShowTitleBar() {
        return isShowTitleBar;
    }

    /**
     * Top margin of the error view, which leaves the top 200 dp of the content frame uncovered.
     */
    protected int marginTop() {
        return DeviceUtil.dip2px(200.0F);
    }

    protected int marginBottom() {
        return 0;
    }

    @RequiresApi(Build.VERSION_CODES.ECLAIR)
    public void onBackBtnClick() {
        finish();
    }

    @RequiresApi(Build.VERSION_CODES.ECLAIR)
    public void onCloseBtnClick() {
        finish();
    }

    /**
     * 重新加载数据
     */
    protected void onReload() {
    }

    protected void registerNotifications() {
    }

    protected void unRegisterNotifications() {
    }

    /**
     * Needs contentView, so it can only run after setContentView. The view starts GONE, and its
     * whole-area click hides it, refetches and calls onReload.
     */
    public void initErrorUi() {
        errorUiView = new ErrorUiView(this);
        errorUiView.setVisibility(View.GONE);
        errorUiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideErrorUI();
                fetchPageData();
                onReload();
            }
        });
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        params.bottomMargin = marginBottom();
        params.topMargin = marginTop();
        contentView.addView(errorUiView, params);

    }

    /**
     * super.finish comes first, and the transition override then selects the exit animation. With
     * the bottom animation it slides down, otherwise it slides to the right, and with animations
     * off it passes 0, 0 for no animation.
     */
    @RequiresApi(Build.VERSION_CODES.ECLAIR)
    @Override
    public void finish() {
        super.finish();
        if (isSupportExitActivityAnim()) {
            if (isSupportBottomExitActivityAnim()) {
                overridePendingTransition(R.anim.slide_down_global, R.anim.slide_up_global);
            } else {
                overridePendingTransition(R.anim.slide_in_front_global,
                        R.anim.slide_out_right_global);
            }
        } else {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void hideErrorUI() {
        if (errorUiView != null && errorUiView.getVisibility() == View.VISIBLE) {
            errorUiView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideLoading() {

        // Posted to the UI thread so it can be called from worker threads. It skips dismissing
        // once the activity is destroyed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing() && !isDestroyed()) {
                    loadingDialog.dismiss();
                }
            }
        });

    }

    protected boolean isSupportExitActivityAnim() {
        return true;
    }

    protected boolean isSupportBottomExitActivityAnim() {
        return false;
    }

    protected void onNetWorkConnected(boolean isConnectedNetwork) {
    }

    protected void onPageStayingPingback(long stayTime) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        //关闭Activity事件订阅
        delegate = new NotificationUtil.NotificationCenterDelegate() {
            @Override
            public void didReceivedNotification(int id, Object... args) {
                // Every instance of this class observes the same event, so one close-page post
                // finishes each live page that does not override this check to false.
                if (isCanFinishActivity()) {
                    mActivity.finish();
                }
            }
        };
        NotificationUtil.getInstance()
                .addObserver(delegate, R.id.EVENT_ID_CLOSE_PAGE);

        // Created only when the switch is on; onStart and onStop then null-check it.
        if (isPageStayingStatisticsSwitchOpened()) {
            pageStayingStatistics = new PageStayingStatistics();
        }
    }

    public boolean isCanFinishActivity() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Dismisses a showing loading dialog before the activity is torn down, then removes the
        // observers.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
        unRegisterNotifications();
        NotificationUtil.getInstance()
                .removeObserver(delegate, R.id.EVENT_ID_CLOSE_PAGE);
        if (isNetworkSwitchOpened()) {
            if (null != receiver) {
                unregisterReceiver(receiver);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to PermissionUtil so the callback passed to requestPermissions receives
        // them.
        PermissionUtil.getInstance()
                .onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResuming = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isPageStayingStatisticsSwitchOpened()) {
            if (pageStayingStatistics != null) {
                pageStayingStatistics.onStart();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isResuming = false;
        if (isPageStayingStatisticsSwitchOpened()) {
            if (pageStayingStatistics != null) {
                // The elapsed milliseconds since the matching onStart are passed to
                // onPageStayingPingback on each stop.
                long stayTime = pageStayingStatistics.onStop();
                onPageStayingPingback(stayTime);
            }
        }
    }

    /**
     * 运行时权限
     *
     * @param mContext           上下文对象
     * @param permissions        要申请的权限
     * @param requestCode
     * @param requestPermissionCallBack
     */
    public void requestPermissions(Context mContext, String[] permissions, int requestCode,
                                   PermissionUtil.RequestPermissionCallBack requestPermissionCallBack) {
        PermissionUtil.getInstance()
                .requestPermissions(mContext, permissions, requestCode, requestPermissionCallBack);
    }

    public void setBackIcon(int resId) {
        mBackIv.setBackgroundResource(resId);
    }

    /**
     * Despite the parameter name, this takes a resource id, which is applied to the container.
     */
    public void setBackgroundResource(int color) {
        mContainer.setBackgroundResource(color);
    }

    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater inflater =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // super here is SwipeBackAppCompatActivity, so the base layout is itself wrapped in the
        // swipe-back container.
        super.setContentView(R.layout.activity_base_activity);
        contentView = findViewById(R.id.fl_content);
        // Inflating against contentView without attaching keeps the XML layout params, and then
        // addView attaches it.
        View v = inflater.inflate(layoutResID, contentView, false);
        contentView.addView(v);
        init(v);
        // Dark status-bar icons are always requested. The offset depends on isStatuBarImmersion,
        // which defaults to false.
        setStatusBarDarkMode(true, isStatuBarImmersion());

    }

    /**
     * Re-arms retry on the inner error layout, which showEmptyUI may have disabled.
     */
    public void setErrorUiViewOnClickListener() {
        if (errorUiView != null && errorUiView.getErrorLl() != null) {
            errorUiView.getErrorLl().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideErrorUI();
                    fetchPageData();
                    onReload();
                }
            });
        }
    }

    public void setLeftBtn(View v) {
        // Replaces any earlier left button.
        mTitleLeftLayout.removeAllViews();
        mTitleLeftLayout.addView(v);
    }

    public void setRightBtn(View v) {
        // Appends without clearing, so repeated calls add more buttons, unlike setLeftBtn.
        mTitleRightLayout.setVisibility(View.VISIBLE);
        mTitleRightLayout.addView(v);
    }

    public void setRightBtnText(String text) {
        mRightTextBtn.setVisibility(View.VISIBLE);
        mRightTextBtn.setText(text);
    }

    public void setRightBtnTextColor(int color) {
        // color is a resource id that is resolved here.
        mRightTextBtn.setTextColor(getResources().getColor(color));
    }

    public void setStatusBarDarkMode(boolean isDarMode, boolean needOffset) {
        StatusBarUtil.setStatusBarIcon(this, isDarMode, needOffset);
    }

    @RequiresApi(Build.VERSION_CODES.HONEYCOMB)
    public void setTilteAlpha(float alpha) {
        if (mTitleTv != null) {
            mTitleTv.setAlpha(alpha);
        }
    }

    @Override
    public void setTitle(int resId) {
        if (mTitleTv != null) {
            mTitleTv.setText(resId);
        }
    }

    public void setTitleBarBgColor(int bgColor) {
        if (mTitleBar != null) {
            mTitleBar.setBackgroundColor(bgColor);
        }
    }

    @RequiresApi(Build.VERSION_CODES.HONEYCOMB)
    public void setTitleTranslationY(float translationY) {
        if (mTitleTv != null) {
            mTitleTv.setTranslationY(translationY);
        }
    }

    public void showCloseBtn() {
        mTitleCloseLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyUI(String message) {
        if (errorUiView == null) {
            initErrorUi();
        }
        // The empty state is not retryable through the inner layout; the other show methods turn
        // retry back on when the view already exists.
        disableErrorUiViewOnClickListener();
        // Type codes used by this class: 1 weak network, 2 no network, 3 response error, 4 empty.
        errorUiView.setErrorType(4, message);
    }

    @Override
    public void showErrorResponeseUI(String message) {
        if (errorUiView == null) {
            initErrorUi();
        } else {
            setErrorUiViewOnClickListener();
        }
        errorUiView.setErrorType(3, message);
    }

    /**
     * 显示错误
     */
    public void showErrorUI(String error) {
        // Error strings map to views: "408" shows the weak-network view, "999" shows the
        // no-network view, and anything else, including null, shows the response-error view, each
        // with a null message.
        if ("408".equals(error)) {
            showWeakNetWorkUI(null);
            //网络问题
        } else if ("999".equals(error)) {
            showNoNetWorkUI(null);
        } else {
            showErrorResponeseUI(null);
        }
    }

    @Override
    public void showLoading() {
        // Posts to the UI thread and shows the dialog with an empty message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoading("");
            }
        });
    }

    @Override
    public void showNoNetWorkUI(String message) {
        if (errorUiView == null) {
            initErrorUi();
        } else {
            setErrorUiViewOnClickListener();
        }
        errorUiView.setErrorType(2, message);
    }

    protected void showStatusBarBgWhenTransparent() {
        rl_statusBar.setVisibility(View.VISIBLE);
        // Assumes rl_statusBar already has layout params, and sizes the strip to the status-bar
        // height.
        rl_statusBar.getLayoutParams().height = Utils.getStatusHeight(this);
    }

    /**
     * 设置是否显示页面头部
     */
    public void showTitleBar(boolean state) {
        // Stores the flag even before views exist; initBaseContent applies it later.
        isShowTitleBar = state;
        if (mTitleBar != null) {
            mTitleBar.setVisibility(isShowTitleBar ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showWeakNetWorkUI(String message) {
        if (errorUiView == null) {
            initErrorUi();
        } else {
            setErrorUiViewOnClickListener();
        }
        errorUiView.setErrorType(1, message);
    }

    public boolean isStatuBarImmersion() {
        return false;
    }

    /**
     * 显示加载
     */
    @Override
    public void showLoading(String msg) {
        // Does nothing if the dialog is already showing or the page is stopped, so a call made
        // after onStop is dropped rather than deferred.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }

        if (!isResuming) {
            return;
        }

        // msg is applied only when the dialog is first built. Later calls reuse the dialog with
        // its first text.
        if (loadingDialog == null) {
            View v = LayoutInflater.from(this).inflate(R.layout.layout_loading, null);

            TextView tvLoading = v.findViewById(R.id.tv_loading);
            if (null != tvLoading) {
                tvLoading.setText(msg);
            }
            View loadView = v.findViewById(R.id.loading_view);
            // Casts the background to AnimationDrawable, so loading_view must use an
            // animation-list background.
            if (null != loadView) {
                ((AnimationDrawable) loadView.getBackground()).start();
            }

            loadingDialog = new Dialog(this, R.style.loading_dialog);
            loadingDialog.setCanceledOnTouchOutside(true);
            loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        loadingDialog.show();
    }

    public void disableErrorUiViewOnClickListener() {
        if (errorUiView != null && errorUiView.getErrorLl() != null) {
            errorUiView.getErrorLl().setOnClickListener(null);
        }
    }

    /**
     * Unlike setTitle(int), this has no null check, so it needs setContentView to have run.
     */
    public void setTitle(String title) {
        mTitleTv.setText(title);
    }
}
