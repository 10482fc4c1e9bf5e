/*
 * Base presenter for bottom tips: subclasses supply the view, bind an item and give either a
 * margin rect or a padding rect. applyLayout turns that rect into margins or padding, offset by
 * the notch height. State set by callers (close listener, player state source, right alignment) is
 * read by subclasses and by applyLayout. setController must come before binds in subclasses that
 * read the controller directly.
 */
package com.velreren.zt.live.player.bottomtip.trysee;

import com.velreren.zt.live.player.util.NotchUtil;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.velreren.zt.live.base.util.ScreenUtils;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.bottomtip.item.BottomTip;
import com.velreren.zt.live.player.bottomtip.position.PlayerStateSource;

/**
 * 通用TipPresenter
 */
public abstract class TipPresenter<T extends BottomTip> {

    protected OnCloseListener listener;
    protected PlayerStateSource controller;
    protected Activity activity;

    /**
     * 当前布局是否靠右对齐
     */
    private boolean rightAligned;

    /**
     * The context must be an Activity, since it is cast here and later passed to NotchUtil in
     * applyLayout.
     */
    public TipPresenter(Context context) {
        this.activity = (Activity) context;
    }

    /**
     * 设置关闭Tip的监听
     */
    public void setOnCloseListener(OnCloseListener listener) {
        this.listener = listener;
    }

    /**
     * 调整Tip布局
     */
    public void applyLayout(int ltsSize) {
        View view = getView();
        if (view == null) {
            return;
        }
        // Notch height from NotchUtil. It is added to the left side when ltsSize equals
        // View.VISIBLE, to the right when ltsSize equals View.GONE and the layout is not right
        // aligned, and not at all otherwise.
        final int closeSize = NotchUtil.getNotchHeight(activity);
        Rect rect = getMarginRect();
        // A non-null margin rect takes priority and the padding rect is never consulted. Example:
        // rect (0,0,0,0), notch 80, ltsSize View.GONE and not right aligned gives margins
        // (0,0,80,0).
        if (rect != null) {
            // The layout params must be MarginLayoutParams, or the cast throws.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (params == null) {
                // Null params, as for a view not yet added to a parent, leave the layout
                // unchanged.
                return;
            }
            if (ltsSize == View.VISIBLE) {
                params.setMargins(rect.left + closeSize, rect.top, rect.right, rect.bottom);
            } else if (ltsSize == View.GONE) {
                if (rightAligned) {
                    params.setMargins(rect.left, rect.top, rect.right, rect.bottom);
                } else {
                    params.setMargins(rect.left, rect.top, rect.right + closeSize, rect.bottom);
                }
            } else {
                params.setMargins(rect.left, rect.top, rect.right, rect.bottom);
            }
            view.requestLayout();
            return;
        }
        Rect rect2 = getPaddingRect(ltsSize);
        // With a null padding rect as well, the view is left unchanged.
        if (rect2 != null) {
            if (ltsSize == View.VISIBLE) {
                view.setPadding(rect2.left + closeSize, rect2.top, rect2.right, rect2.bottom);
            } else if (ltsSize == View.GONE) {
                if (rightAligned) {
                    view.setPadding(rect2.left, rect2.top, rect2.right, rect2.bottom);
                } else {
                    view.setPadding(rect2.left, rect2.top, rect2.right + closeSize, rect2.bottom);
                }
            } else {
                view.setPadding(rect2.left, rect2.top, rect2.right, rect2.bottom);
            }
        }
    }

    public void setController(PlayerStateSource source) {
        this.controller = source;
    }

    /**
     * 获取Tip的View
     */
    public abstract View getView();

    /**
     * 绑定实体
     */
    public abstract int bind(T item);


    /**
     * 获取外边距，为null时使用内边距
     */
    @Nullable
    protected abstract Rect getMarginRect();

    /**
     * 获取View的内边距
     */
    @Nullable
    protected abstract Rect getPaddingRect(int ltsSize);

    /**
     * 横竖屏切换
     */
    public abstract void onScreenModeChanged(ScreenMode mode);

    public interface OnCloseListener {
        void onClose();
    }

    public void setRightAligned(boolean isAnchor) {
        this.rightAligned = isAnchor;
    }

}
