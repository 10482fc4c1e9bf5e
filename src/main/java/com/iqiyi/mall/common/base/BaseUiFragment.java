/*
 * Base fragment that sets up per-screen scaling, reads launch parameters, loads images and routes
 * internal messages, with lifecycle logging under a tag subclasses can change. findViews calls
 * initView, which measures the screen and creates uiHandler before anything else uses them;
 * onDestroy later clears that handler. Launch values are read from the "param" bundle on the host
 * activity's intent. The obtainMessage overloads funnel into the three-argument form, and tab
 * containers link their children through parent.
 */
package com.iqiyi.mall.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.mall.common.R;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.util.ToastUtils;
import com.iqiyi.mall.common.view.pull2refresh.utils.Utils;
import com.iqiyi.mall.common.view.recyclerview.JsonUtil;
import com.iqiyi.mall.common.view.recyclerview.UiHandler;

import java.util.ArrayList;

public abstract class BaseUiFragment extends TabBaseFragment {

    /**
     * Mirrors the last flag passed to onHiddenChanged and stays false until the first call.
     */
    protected boolean isHidden;
    /**
     * Set by a tab container when it hands this fragment to its pager, so a child can reach its
     * container.
     */
    private BaseUiFragment parent;
    protected UiHandler uiHandler;
    protected int screenWidth;
    private float uiDpScale;

    public BaseUiFragment getParent() {
        return parent;
    }

    public void setParent(BaseUiFragment parent) {
        this.parent = parent;
    }

    protected abstract int attachLayoutId();

    @Override
    protected final int provideLayoutResId() {
        return attachLayoutId();
    }

    protected int dip2px(float target) {
        return Utils.dip2px(getContext(), target);
    }

    /**
     * Scales a size given for a 375-wide design: on a 1080-pixel-wide screen uiDpScale is 2.88, so
     * getUiPx(100) returns 288. Before initView runs the scale is 0 and every result is 0.
     */
    protected int getUiPx(float target) {
        return (int) (uiDpScale * target);
    }

    /**
     * Overriders must call this, since screenWidth, uiDpScale and uiHandler are set only here.
     */
    @CallSuper
    protected void initView(View mRootView) {
        logDebug("initView()");
        screenWidth = Utils.getScreenWidth(getContext());
        uiDpScale = screenWidth / 375.0F;
        uiHandler = new UiHandler();
    }

    @Override
    protected void findViews(View view) {
        initView(view);
    }

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        logDebug("onAttach()");
    }

    /**
     * Needs the fragment attached, as it reads the host activity's intent; returns "" when there
     * is no intent or no "param" bundle, while a key missing from the bundle gives null.
     */
    protected String getStringParams(String key) {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            Bundle params = intent.getBundleExtra("param");
            if (params != null) {
                return params.getString(key);
            }
        }
        return "";
    }

    /**
     * A missing intent, bundle or key all give false.
     */
    protected boolean getBoolParams(Intent intent, String key) {

        if (intent != null) {
            Bundle params = intent.getBundleExtra("param");
            if (params != null) {
                return params.getBoolean(key, false);
            }
        }
        return false;
    }

    protected boolean getBoolParams(String key) {
        return getBoolParams(getActivity().getIntent(), key);
    }

    /**
     * Null when the intent or bundle is absent; the cast to T is unchecked, so the caller must ask
     * for the type that was stored.
     */
    protected <T extends Parcelable> T getParcelableParams(Intent intent, String key) {

        if (intent != null) {
            Bundle params = intent.getBundleExtra("param");
            if (params != null) {
                return params.getParcelable(key);
            }
        }
        return null;
    }

    protected <T extends Parcelable> ArrayList<T> getListParams(Intent intent, String key) {

        if (intent != null) {
            Bundle params = intent.getBundleExtra("param");
            if (params != null) {
                return params.getParcelableArrayList(key);
            }
        }
        return null;
    }

    protected <T extends Parcelable> ArrayList<T> getListParams(String key) {
        return getListParams(getActivity().getIntent(), key);
    }

    //接受到外部传来的值---跳转传参
    public void onNewIntent(Intent intent) {
    }

    @CallSuper
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        logDebug("onHiddenChanged:hidden = " + hidden + ", this=" + this);
    }

    public boolean getIsHidden() {
        return isHidden;
    }

    @Override
    @CallSuper
    public void onResume() {
        super.onResume();
        logDebug("onResume:getUserVisibleHint = " + getUserVisibleHint());
    }

    @CallSuper
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        logDebug("setUserVisibleHint:isVisibleToUser " + isVisibleToUser);
    }

    /**
     * True only while attached and not being removed, with a host activity that is neither
     * finishing nor destroyed; check it before touching views from delayed work.
     */
    public boolean isFragmentValid() {
        return !isDetached() && !isRemoving() && getActivity() != null
                && !getActivity().isFinishing() && !getActivity().isDestroyed();
    }

    @Override
    @CallSuper
    public void onDetach() {
        super.onDetach();
        logDebug("onDetach()");
    }

    protected void loadingImage(SimpleDraweeView img, String url) {
        if (getContext() != null && img != null) {
            // Builds a fresh hierarchy on each call but copies the view's current rounding params,
            // so rounded corners set in layout survive the replacement; placeholder and failure
            // both show the f5 color. A null context or view does nothing.
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getContext().getResources())
                    .setFadeDuration(100)
                    .setPlaceholderImage(R.color.f5)
                    .setFailureImage(R.color.f5)
                    .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    .setRoundingParams(img.getHierarchy().getRoundingParams())
                    .build();
            img.setHierarchy(hierarchy);
            img.setImageURI(url);
        }
    }

    public void showNoNetworkToast() {
        showToast("当前网络不可用，请检查网络");
    }

    public void showTimeOutToast() {
        showToast("网络请求超时，请稍后重试");
    }

    public void showToast(String msg) {
        ToastUtils.showText(getContext(), msg);
    }

    public void obtainMessage(int requestCode) {
        obtainMessage(requestCode, null);
    }

    public void obtainMessage(int requestCode, Object data) {
        obtainMessage(requestCode, data, null);
    }

    /**
     * Both shorter overloads end here with null for the missing arguments; this base version only
     * logs the data as JSON and never calls back, so overriders decide whether to invoke back.
     */
    @CallSuper
    public void obtainMessage(int requestCode, Object data, RvCallBack back) {
        logDebug("obtainMessage:requestCode = " + requestCode + ",data = " + JsonUtil.toJsonStringForDebug(data));

    }

    /**
     * Returns the activity's decor view, the top of the whole window.
     */
    protected ViewGroup getWindow() {
        return (ViewGroup) getActivity().getWindow().getDecorView();
    }

    protected View getRootView() {
        // The first child of the content frame is the root view the activity set with
        // setContentView.
        return ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on initView having created uiHandler; clears its queued work so nothing posted
        // runs after destruction.
        uiHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Returns false, meaning not handled; containers treat true as consumed.
     */
    public boolean onBackPressed() {
        logDebug("onBackPressed()");
        return false;
    }

    @Override
    @CallSuper
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logDebug("onActivityResult:requestCode = " + requestCode + ",resultCode = " + resultCode + (data == null ? ",intent = null" : ",intent != null"));

    }

    protected void logDebug(String msg) {
        LogUtils.d(tag(), msg);
    }

    protected void logError(String msg) {
        LogUtils.e(tag(), msg);
    }

    protected String tag() {
        return "BaseUiFragment";
    }


    public interface RvCallBack {
        public void OnFinished(int requestCode, Object data);
    }
}
