/*
 * Displays one bottom-bar tab made of an icon, a label, a count badge and a dot, all inflated from
 * view_tab_view in init. A GestureDetector built in init turns touches into single-tap, double-tap
 * and long-press callbacks. Each callback carries the index passed to setTabItem. setTabItem must
 * run before setSelected, because setSelected reads the stored TabItem to swap between normal and
 * selected icons and to resize big icons. Each icon is a URL loaded through Fresco, or a drawable
 * resource when the URL is empty.
 */
package com.iqiyi.mall.rainbow.ui.custumview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.TabItem;

public class BottomTabItemView extends RelativeLayout {

    protected TextView tabTV, cartNumTV;
    protected View tipView;
    protected SimpleDraweeView iconSDV;
    protected TabItem item;
    protected int index;
    /**
     * Receives every touch from onTouchEvent, and its callbacks report index to listener.
     */
    protected GestureDetector gestureDetector;

    protected OnTabOperListener listener;

    public BottomTabItemView(Context context) {
        this(context, null);
    }

    public BottomTabItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Converts the dp sizes to pixels through DeviceUtil.dip2px and writes them into the icon's
     * current layout params. The cast requires those params to be MarginLayoutParams.
     */
    private void resetBigIconSize(float w, float h) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) iconSDV.getLayoutParams();
        lp.width = DeviceUtil.dip2px(w);
        lp.height = DeviceUtil.dip2px(h);
        iconSDV.setLayoutParams(lp);
    }

    public TabItem getTabItem() {
        return item;
    }

    /**
     * Each callback does nothing while no listener is set. Single taps use onSingleTapConfirmed,
     * which waits out the double-tap window, so a double tap does not also report a tab click.
     */
    protected void init() {

        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onDoubleClick(index);
                }
                return super.onDoubleTap(e);
            }
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                if (listener != null) {
                    listener.onLongPress(index);
                }
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onTabClick(index);
                }
                return super.onSingleTapConfirmed(e);
            }
        });

        // Inflates into this view itself, so the views found below are descendants of this tab.
        LayoutInflater.from(getContext()).inflate(R.layout.view_tab_view, this);
        iconSDV = findViewById(R.id.sdv_ico);
        cartNumTV = findViewById(R.id.tv_cart_num);
        tipView = findViewById(R.id.view_tip);
        tabTV = findViewById(R.id.tv_tab_view);
    }

    /**
     * Returning true claims the initial down event, which lets the detector see the rest of the
     * gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * 0 hides the badge; otherwise 7 shows "7" and 120 shows "99+".
     */
    public void setCartNum(int num) {
        if (num == 0) {
            cartNumTV.setVisibility(View.GONE);
        } else {
            cartNumTV.setVisibility(View.VISIBLE);
            String showText = num <= 99 ? String.valueOf(num) : "99+";
            cartNumTV.setText(showText);
        }
    }

    public void setOnTabOperListener(OnTabOperListener listener) {
        this.listener = listener;
    }

    /**
     * iconSDV is null until init has found it, so earlier calls only update the base selected
     * flag.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (iconSDV == null) {
            return;
        }
        // Selecting a big-icon tab hides the label and sets the icon to 37x25 dp. Deselecting
        // shows the label again and sets the icon to 30x30 dp.
        if (selected) {
            if (item.isBigIcon) {
                tabTV.setVisibility(GONE);
                resetBigIconSize(37, 25);
            }
            if (!TextUtils.isEmpty(item.selectedIcon)) {
                FrescoUtil.loadingImage(iconSDV, item.selectedIcon);
            } else {
                FrescoUtil.showImageResource(getContext(), iconSDV, item.selectedIconRes);
            }

            // Selecting hides the dot, but deselecting does not show it again; only updateData or
            // setTipsVisibility can make it visible.
            setTipsVisibility(View.GONE);

        } else {
            if (item.isBigIcon) {
                tabTV.setVisibility(VISIBLE);
                resetBigIconSize(30, 30);
            }
            if (!TextUtils.isEmpty(item.icon)) {
                FrescoUtil.loadingImage(iconSDV, item.icon);
            } else {
                FrescoUtil.showImageResource(getContext(), iconSDV, item.iconRes);
            }
        }

    }

    /**
     * The index stored here is the value that every later gesture callback reports.
     */
    public void setTabItem(int index, TabItem item) {
        this.index = index;
        this.item = item;
        updateData();
    }

    public void setTipsVisibility(int visibility) {
        if (tipView != null) {
            tipView.setVisibility(visibility);
        }
    }

    /**
     * Sets the label, then shows the unselected icon whatever the current selected state is. The
     * dot's visibility follows hasDot.
     */
    protected void updateData() {
        if (iconSDV == null) {
            return;
        }

        tabTV.setText(item.text);

        if (!TextUtils.isEmpty(item.icon)) {
            FrescoUtil.loadingImage(iconSDV, Uri.parse(item.icon));
        } else {
            FrescoUtil.showImageResource(getContext(), iconSDV, item.iconRes);
        }

        if(item.hasDot){
            tipView.setVisibility(View.VISIBLE);
        }else{
            tipView.setVisibility(View.GONE);
        }

        boolean bigIcon = item.isBigIcon;

    }

    /**
     * A single type that receives all three gestures. BottomTabLayout implements it to forward
     * them.
     */
    public interface OnTabOperListener extends OnTabClickListener, OnDoubleTabClickListener, OnLongPressListener {

    }

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    public interface OnDoubleTabClickListener {
        void onDoubleClick(int index);
    }

    public interface OnLongPressListener {
        void onLongPress(int index);
    }
}
