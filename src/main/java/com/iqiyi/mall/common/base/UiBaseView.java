/*
 * Inflates a layout into a detached view at construction, then adds it to or removes it from the
 * given parent on show and dismiss while tracking a four-state status. The animated variants set
 * the transitional Showing or DISMISSING state and then call the overridable animation hooks.
 * dismissWithAnimation never calls dismiss, so the view stays attached until dismiss runs.
 * Subclasses supply the layout id and initView, and may choose an insert index.
 */
package com.iqiyi.mall.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.mall.common.view.recyclerview.UiView;

public abstract class UiBaseView extends UiView {
    public enum Status {
        Showing, Shown, DISMISSING, DISMISSED
    }

    /**
     * Starts as DISMISSED because the inflated view is not attached to parent until show runs.
     */
    protected Status status = Status.DISMISSED;
    private View view;
    private ViewGroup parent;

    public UiBaseView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
        // init runs inside the superclass constructor, so a subclass's initView executes before
        // that subclass's own field initializers have been assigned.
        init(fragment.getContext(), parent);
    }

    /**
     * 加载布局并初始化View
     *
     * @param context
     * @param parent
     */
    protected void init(Context context, ViewGroup parent) {
        this.parent = parent;
        LayoutInflater layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing attachToRoot false gives the view parent's layout params but leaves it detached;
        // show adds it later.
        view = layoutInflater.inflate(attachLayoutId(), parent, false);
        initView(context, view);
    }

    /**
     * 该View所对应的Layout布局ID
     *
     * @return
     */
    protected abstract int attachLayoutId();

    /**
     * view 的初始化入口
     *
     * @param context
     * @param root
     */
    protected abstract void initView(Context context, View root);

    /**
     * 每次显示前更新数据
     */
    public void updateView() {
    }

    /**
     * 显示
     */
    public synchronized void show() {
        // updateView runs on every call, even when parent or view is null and the method returns
        // early.
        updateView();
        if (parent == null || view == null) {
            logDebug("show:parent = " + parent + ",view = " + view);
            return;
        }
        logInfo("show()");
        // The add is skipped when the view already has a parent, so repeated show calls do not hit
        // the IllegalStateException that addView throws for a child with a parent.
        if (view.getParent() == null) {
            int idx = getAddViewIdx();
            // A negative index appends the view after the existing children; for example, 0
            // inserts it as the first child.
            if (idx < 0) {
                parent.addView(view);
            } else {
                parent.addView(view, idx);
            }
        }
        status = Status.Shown;
    }

    /**
     * 带动画的显示
     */
    public final void showWithAnimation() {
        logInfo("showWithAnimation:status = " + status);
        // show is skipped when already Shown or Showing, but showAnimation still runs on every
        // call; show also overwrites Showing with Shown right away.
        if (getStatus() != Status.Shown && getStatus() != Status.Showing) {
            status = Status.Showing;
            show();
        }
        showAnimation();
    }

    /**
     * 添加View的位置(parent中第几个)，负值表示不考虑位置
     */
    protected int getAddViewIdx() {
        return -1;
    }

    /**
     * 显示动画
     */
    protected void showAnimation() {
    }

    /**
     * 隐藏
     */
    public synchronized void dismiss() {
        logInfo("dismiss()");
        if (parent == null || view == null) {
            if (parent == null) {
                logInfo("dismiss: parent = null");
            }
            if (view == null) {
                logInfo("dismiss: view = null");
            }
            return;
        }

        // The view is removed only when parent itself has a parent; otherwise it stays in parent
        // while status still becomes DISMISSED.
        if (parent.getParent() != null) {
            logInfo("dismiss:success");
            parent.removeView(view);
        } else {
            logInfo("parent.getParent() = null");
        }

        status = Status.DISMISSED;

    }

    /**
     * 是否在显示状态
     */
    public boolean isShowing() {
        return (status == Status.Shown || status == Status.Showing);
    }

    /**
     * 带动画的隐藏
     */
    public final void dismissWithAnimation() {
        logInfo("dismissWithAnimation:status = " + status);
        // This only marks DISMISSING and keeps the view attached; dismissAnimation is invoked even
        // when the view is already dismissed.
        if (status != Status.DISMISSING && status != Status.DISMISSED) {
            status = Status.DISMISSING;
        }
        dismissAnimation();
    }

    /**
     * 隐藏动画
     */
    protected void dismissAnimation() {
    }

    /**
     * Activity onPause
     */
    public void onPause() {
        logInfo("onPause()");
    }

    /**
     * Activity onResume
     */
    public void onResume() {
        logInfo("onResume()");
    }

    /**
     * 获取view实例
     */
    public View getView() {
        return view;
    }

    /**
     * 获取父布局实例
     */
    public ViewGroup getParent() {
        return parent;
    }

    /**
     * 获取View状态
     */
    protected Status getStatus() {
        return status;
    }

    /**
     * 设置可见状态
     */
    protected void setVisibility(View view, int visibility) {
        // A null view is ignored, and setVisibility is skipped when the value is unchanged.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 显示本地弹窗
     *
     * @param message 弹窗信息
     */
    protected void showLocalToast(String message) {
        if (getFragment() != null) {
            getFragment().showToast(message);
        }
    }

    /**
     * 显示全局弹窗
     *
     * @param message 弹窗信息
     */
    protected void showGlobalToast(String message) {
        if (getFragment() != null) {
            getFragment().showToast(message);
        }
    }

}
