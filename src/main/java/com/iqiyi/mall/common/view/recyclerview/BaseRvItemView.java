/*
 * Base class for RecyclerView item views. The constructor inflates the layout from
 * attachLayoutId(), wraps it in a BaseRvViewHolder that points back to this object, and calls
 * initView once. Every bind then goes through updateView, which stores the info, global position
 * and item count before calling setView, so subclasses read getInfo, getData and getPosition
 * inside setView. The lifecycle callbacks only set a private status that the isX queries read.
 * That status is null until the first callback runs, so before then every isX query returns false.
 */
package com.iqiyi.mall.common.view.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import com.iqiyi.mall.common.base.BaseUiFragment;

public abstract class BaseRvItemView extends UiView {

    private Context context;
    private ViewGroup parent;
    private View view;
    private BaseRvItemInfo info;

    private BaseRvViewHolder viewHolder;

    private Object tag;

    protected abstract int attachLayoutId();

    protected abstract void initView(Context context, View view);

    protected abstract void setView();

    private TextView textView;

    private int position;
    private int itemCounts;

    public BaseRvItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
        // init runs inside the base constructor, so attachLayoutId and initView are called on the
        // subclass before the subclass's own field initializers have run, and they must not depend
        // on those fields.
        init(fragment.getContext(), parent);
    }

    private void init(Context context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;
        // With attachToRoot false the parent only supplies layout params, and the view is not
        // added to it here.
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(attachLayoutId(), parent, false);
        // The holder is created before initView, so getViewHolder already returns it inside
        // initView.
        viewHolder = new BaseRvViewHolder(this, context, view);
        initView(context, view);
    }

    public BaseRvViewHolder getViewHolder() {
        return viewHolder;
    }

    protected final <T extends View> T findViewById(int id) {
        return view.findViewById(id);
    }

    public View getView() {
        return view;
    }

    protected ViewGroup getParent() {
        return parent;
    }

    /**
     * Returns null both before any updateView and when the bound info carries no data; getName
     * behaves the same way.
     */
    protected Object getData() {
        if (getInfo() != null && getInfo().getData() != null) {
            return getInfo().getData();
        }
        return null;
    }

    protected String getStringById(int id) {
        return getContext().getResources().getString(id);
    }

    /**
     * 设置上下左右
     *
     * @param lp
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    protected void setMargins(RelativeLayout.LayoutParams lp, float left, float top, float right, float bottom) {
        // A null lp is ignored without error.
        if (lp != null) {
            lp.setMargins(getUiPx(left), getUiPx(top), getUiPx(right), getUiPx(bottom));
        }
    }

    /**
     * 设置View的显示状态
     *
     * @param view
     * @param visibility
     */
    protected void setVisibility(View view, int visibility) {
        // Writes only when the value differs, so rebinding with an unchanged visibility makes no
        // call.
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    protected String getName() {
        if (getInfo() != null && getInfo().getName() != null) {
            return getInfo().getName();
        }
        return null;
    }

    public boolean isRelease() {
        return status == Status.RELEASE;
    }

    @CallSuper
    public void onRelease() {
        logDebug("onRelease()");
        status = Status.RELEASE;
    }

    /**
     * 获取当前视图的全局索引
     *
     * @return
     */
    public int getPosition() {
        return position;
    }

    /**
     * 获取当前视图的局部索引
     *
     * @return
     */
    public int getLocalPosition() {
        // Returns -1 until updateView has supplied an info.
        if (info != null) {
            return info.getLocalPosition();
        }
        return -1;
    }

    /**
     * 显示Toast
     *
     * @param msg
     */
    protected void showToast(String msg) {
        if (getFragment() != null) {
            getFragment().showToast(msg);
        }
    }

    /**
     * 更新列表视图
     *
     * @param info 数据
     */
    public void updateView(int counts, int position, BaseRvItemInfo info) {
        // All three fields are assigned before setView, so setView always sees the values of this
        // bind.
        this.info = info;
        this.position = position;
        itemCounts = counts;
        setView();
    }

    /**
     * 设置TextView
     *
     * @param textView
     * @param textSize
     */
    protected void setTextSize(TextView textView, int textSize) {
        // getTextSize reports pixels as a float and the converted size is an int, so, for example,
        // a current 28.0 and a converted 28 are equal and nothing is set. The pixel unit avoids a
        // second scaling.
        int textSize1 = getUiPx(textSize);
        if (textView.getTextSize() != textSize1) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize1);
        }
    }

    protected void setNumberTypeface(TextView textView) {
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public BaseRvItemInfo getInfo() {
        return info;
    }

    public int getSpanSize() {
        // Returns 0 before any info is bound; otherwise it returns the span count that
        // RvViewManager holds for the info's view type.
        if (info != null) {
            return RvViewManager.getInstance().getSpanSize(info.getViewType());
        }
        return 0;
    }

    @CallSuper
    public void onAttached() {
        logDebug("onAttached()");
        status = Status.ATTACHED;
    }

    @CallSuper
    public void onDetached() {
        logDebug("onDetached()");
        status = Status.DETACHED;
    }

    public void onWindowFocusChanged() {
        logDebug("onWindowFocusChanged()");
    }

    public boolean isAttached() {
        return status == Status.ATTACHED;
    }

    public boolean isDetached() {
        return status == Status.DETACHED;
    }

    @CallSuper
    public void onDestroy() {
        logDebug("onDestroy()");
        status = Status.DESTROY;
    }


    private Status status;

    private enum Status {
        ATTACHED,
        DETACHED,
        RELEASE,
        DESTROY
    }

    protected void showDebugInfo(String text) {

        // The debug TextView is created once and reused on later calls, and only its text changes.
        // Its CENTER_IN_PARENT rule is honoured only when the inflated root is a RelativeLayout.
        if (textView == null) {
            textView = new TextView(getContext());
            textView.setTextColor(Color.RED);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            textView.setLayoutParams(layoutParams);
        }
        textView.setText(text);
        // It is added only when it has no parent yet, so repeated calls do not stack views. The
        // cast requires the inflated root to be a ViewGroup.
        if (textView.getParent() == null) {
            ((ViewGroup) view).addView(textView);
        }
    }

    protected int getItemCounts() {
        return itemCounts;
    }

    public int getLocationXInScreen() {
        // getLocationOnScreen fills index 0 with x and index 1 with y, in screen pixels.
        int[] location = new int[2];
        getView().getLocationOnScreen(location);
        return location[0];
    }

    public int getLocationYInScreen() {
        int[] location = new int[2];
        getView().getLocationOnScreen(location);
        logDebug("getLocationYInScreen:" + location[1]);
        return location[1];
    }

    /**
     * The parent here is the ViewGroup passed to the constructor, not necessarily the view's
     * current parent.
     */
    public int getParentLocationXInScreen() {
        int[] location = new int[2];
        getParent().getLocationOnScreen(location);
        return location[0];
    }

    public int getParentLocationYInScreen() {
        int[] location = new int[2];
        getParent().getLocationOnScreen(location);
        return location[1];
    }
}
