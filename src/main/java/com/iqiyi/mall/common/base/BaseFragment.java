/*
 * Base fragment that inflates a subclass layout and wraps it in a FrameLayout, so an error or
 * empty overlay can be stacked over the content in the same container. The view hooks findViews,
 * fetchPageData and registerNotifications run once per instance, and unRegisterNotifications runs
 * in onDestroy. onResume and onPause bracket an optional page-stay timer whose measured time is
 * handed to onPageStayingPingback. The error overlay is created lazily by the show methods, and
 * its tap handler hides it and calls fetchPageData and onReload again. Loading indicators and
 * permission results are delegated to the host MallBaseActivity and to the PermissionUtil
 * singleton.
 */
package com.iqiyi.mall.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.util.PermissionUtil;
import com.iqiyi.mall.common.view.ErrorUiView;

public abstract class BaseFragment extends Fragment implements IBaseView {

    /**
     * Evaluated per instance, so it holds the simple name of the concrete subclass, not of
     * BaseFragment.
     */
    protected String TAG = getClass().getSimpleName();
    /**
     * Set in onAttach; onCreateView and initErrorUi build views with it, so neither works before
     * attachment.
     */
    protected Context context = null;

    private boolean isViewCreated = false;

    protected View rootView = null;
    protected FrameLayout containerView = null;
    protected ErrorUiView errorUiView;
    /**
     * Stays null unless the subclass overrides isPageStayingStatisticsSwitchOpened to return true,
     * because the default switch is false.
     */
    protected PageStayingStatistics pageStayingStatistics;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // 页面停留埋点统计
        if (isPageStayingStatisticsSwitchOpened()){
            pageStayingStatistics = new PageStayingStatistics();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (containerView == null) {
            // Inflated with attachToRoot false so it can be added to containerView instead of the
            // framework container.
            rootView = inflater.inflate(provideLayoutResId(), container, false);
            containerView = new FrameLayout(context);
            containerView.addView(rootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // When containerView already exists, the same wrapper is returned and the layout is not
        // inflated again, which is why the hooks in onViewCreated only need to run once.
        return containerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are reused, so findViews, fetchPageData and registerNotifications run once per
        // fragment instance, like unRegisterNotifications in onDestroy.
        if (!isViewCreated) {
            findViews(view);
            fetchPageData();
            registerNotifications();
            isViewCreated = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy so subclasses can still unregister observers while the
        // fragment is fully alive.
        unRegisterNotifications();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        onPageStayingStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPageStayingStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so that a callback given to requestPermissions receives the result for its
        // requestCode.
        PermissionUtil.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    protected abstract int provideLayoutResId();

    protected abstract void findViews(View view);

    protected void fetchPageData(){

    }

    protected void registerNotifications() {

    }

    protected void unRegisterNotifications() {

    }

    public void startRefresh() {

    }

    protected void onPageStayingStart(){
        if (isPageStayingStatisticsSwitchOpened()){
            if (pageStayingStatistics != null){
                pageStayingStatistics.onStart();
            }
        }
    }

    protected void onPageStayingStop(){
        LogUtils.i("BaseFragment", "this=" + this);
        if (isPageStayingStatisticsSwitchOpened()){
            if (pageStayingStatistics != null){
                // The value returned by onStop is passed on as the stay time; the base pingback
                // ignores it unless a subclass overrides it.
                onPageStayingPingback(pageStayingStatistics.onStop());
            }
        }
    }

    //页面真实页面停留埋点
    protected void onPageStayingPingback(long time){

    }

    /**
     * 页面停留时长埋点统计开关
     * @return 是否支持 ，默认为 false
     */
    protected boolean isPageStayingStatisticsSwitchOpened(){
        return false;
    }

    public void requestPermissions(Fragment fragment, String[] permission, int requestCode,PermissionUtil.RequestPermissionCallBack callBack) {
        PermissionUtil.getInstance().requestPermissions(fragment, permission, requestCode, callBack);
    }

    public boolean hasSelfPermission(Context context, String permission) {
        return PermissionUtil.getInstance().hasSelfPermission(context, permission);
    }

    @SuppressWarnings("unchecked")
    public final <T extends View> T findViewById(@IdRes int id) {
        // Returns null for View.NO_ID or before onCreateView; the search covers rootView only, so
        // the error overlay's children are never found here.
        if (id == View.NO_ID || rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    /**
     * 显示错误码界面，包含网络异常、数据异常、接口请求异常。
     */
    public void showErrorUI(String errorMsg) {
        // Maps the message string to one of three overlays: "408" gives the weak-network view,
        // "999" the no-network view, and any other value, including null, the response-error view,
        // each with a null url.
        if ("408".equals(errorMsg)) {
            showWeakNetWorkUI(null);
        } else if ("999".equals(errorMsg)) {
            showNoNetWorkUI(null);
        } else {
            showErrorResponeseUI(null);
        }
    }

    /**
     * 隐藏错误界面
     */
    @Override
    public void hideErrorUI() {
        // Assigning to LinearLayout compiles only because ErrorUiView is a LinearLayout; the view
        // is hidden only while it is VISIBLE.
        LinearLayout linearLayout = errorUiView;
        if (linearLayout != null && linearLayout.getVisibility() == View.VISIBLE) {
            linearLayout.setVisibility(View.GONE);
        }
    }

    public void onReload() {

    }

    /**
     * disable 错误界面的点击事件
     */
    public void disableErrorUiViewOnClickListener() {
        if (null != errorUiView) {
            if (null != errorUiView.getErrorLl()) {
                // Empty and no-data states clear the click so tapping them does not trigger a
                // reload.
                errorUiView.getErrorLl().setOnClickListener(null);
            }
        }
    }

    /**
     * 启动错误界面的点击事件
     */
    public void setErrorUiViewOnClickListener() {
        if (null != errorUiView) {
            if (null != errorUiView.getErrorLl()) {
                // Re-installs the reload tap that disableErrorUiViewOnClickListener may have
                // removed, using the same steps as initErrorUi.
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
    }



    @Override
    public void showNoNetWorkUI(String url) {
        // The first call builds the overlay, which already has its click handler; later calls
        // restore the handler in case an empty state cleared it.
        if (null == errorUiView) {
            initErrorUi();
        } else {
            setErrorUiViewOnClickListener();
        }
        errorUiView.setErrorType(2, url);
    }

    @Override
    public void showErrorResponeseUI(String url) {
        if (null == errorUiView) {
            initErrorUi();
        } else {
            setErrorUiViewOnClickListener();
        }
        errorUiView.setErrorType(3, url);
    }

    @Override
    public void showWeakNetWorkUI(String url) {
        if (null == errorUiView) {
            initErrorUi();
        } else {
            setErrorUiViewOnClickListener();
        }
        errorUiView.setErrorType(1, url);
    }

    @Override
    public void showEmptyUI(String ordersUrl) {
        // Unlike the error states, the click is always disabled afterwards, including on the
        // freshly built view.
        if (null == errorUiView) {
            initErrorUi();
        }
        disableErrorUiViewOnClickListener();
        errorUiView.setErrorType(4, ordersUrl);
    }

    public void showNoDataView(int noDataType, String url) {
        if (null == errorUiView) {
            initErrorUi();
        }
        disableErrorUiViewOnClickListener();
        errorUiView.setNoDataViews(noDataType, url);
    }

    public void showEmptyUI(int type, String url) {
        if (null == errorUiView) {
            initErrorUi();
        }
        disableErrorUiViewOnClickListener();
        errorUiView.setErrorType(4, url, type);
    }

    /**
     * 初始化空页面ui
     */
    public void initErrorUi() {
        // Requires containerView, so it must run after onCreateView; the overlay starts GONE and
        // setErrorType decides what is shown.
        this.errorUiView = new ErrorUiView(context);
        this.errorUiView.setVisibility(View.GONE);
        this.errorUiView.getErrorLl().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideErrorUI();
                fetchPageData();
                onReload();
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.bottomMargin = marginBottom();
        layoutParams.topMargin = marginTop();
        // Added after rootView, so it draws above the content, inset by marginTop and
        // marginBottom.
        this.containerView.addView(this.errorUiView, layoutParams);
    }

    /**
     * 显示loading动画
     */
    @Override
    public void showLoading() {
        showLoading("");
    }

    @Override
    public void showLoading(String msg) {
        //当前Fragment未显示，不进行显示操作
        if(!getUserVisibleHint()){
            return;
        }

        FragmentActivity activity = getActivity();
        // Only a MallBaseActivity host shows the loader; any other host gets no indicator.
        if (activity instanceof MallBaseActivity) {
            MallBaseActivity baseActivity = (MallBaseActivity) activity;
            baseActivity.showLoading(msg);
        }
    }


    /*
     * 隐藏loading
     */
    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    protected int marginBottom() {
        return 0;
    }

    protected int marginTop() {
        // By default the overlay starts 200dp below the top of the container, in pixels for the
        // current screen density; override to change it.
        return DeviceUtil.dip2px(200.0F);
    }

    public void dismissLoadingDialog() {
        // A detached fragment has no activity, so hiding is skipped instead of reaching a null
        // host.
        if (!isAdded()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof MallBaseActivity) {
            ((MallBaseActivity) activity).hideLoading();
        }

    }

}
