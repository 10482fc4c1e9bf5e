/*
 * Resizes a host view so it stays above the soft keyboard. attachToWebView registers a global
 * layout listener on the view and keeps its layout params. On each layout pass, the visible window
 * height is compared with the root view's height. A hidden gap larger than a quarter of the root
 * height counts as an open keyboard, and the view's height is set to the visible part; otherwise
 * it is set to the full root height. detachFromWebView removes the listener, and below API 16
 * neither method does anything.
 */
package com.iqiyi.video.adview.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

public class LandWebviewResizeHelper {
    /**
     * Visible frame height at the last handled pass; it starts at 0, so the first pass always
     * runs.
     */
    private int visibleHeight;
    private View hostView;
    private ViewGroup.LayoutParams layoutParams;
    private ResizeListener resizeListener;

    public interface ResizeListener {
        void onKeyboardShown();
        void onKeyboardHidden();
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            onGlobalLayoutChanged();
        }
    };

    private int getVisibleFrameHeight() {
        if (hostView != null) {
            Rect r = new Rect();
            hostView.getWindowVisibleDisplayFrame(r);
            return r.bottom - r.top;
        }
        return 0;
    }

    private void onGlobalLayoutChanged() {
        if (hostView == null || layoutParams == null)
            return;
        //获取当前可见屏幕的高度
        int visibleFrameHeight = getVisibleFrameHeight();
        // Returning on an unchanged height stops the requestLayout below from driving repeated
        // passes once the height settles.
        if (visibleFrameHeight == visibleHeight) {
            //如果前后两次一致则不作处理
            return;
        }
        //整个屏幕的高度与可见高度的差值
        int heightDiff = hostView.getRootView().getHeight() - visibleFrameHeight;
        //如果高度看不见的差值（heightDiff）超过屏幕高度的1/4，则可以确定是软键盘弹出了
        double diff = hostView.getRootView().getHeight() * 1.0 / 4;
        // Example: with a root height of 1920 and a visible height of 1100, the gap is 820 > 480,
        // so the view's height becomes 1100 and onKeyboardShown fires.
        if (heightDiff > diff) {
            //如果弹出了键盘，设置webview的高度为键盘以上可视区域
            layoutParams.height = hostView.getRootView().getHeight() - heightDiff;
            if (resizeListener != null) {
                resizeListener.onKeyboardShown();
            }
        } else {
            //如果未弹出键盘设置webview为全屏
            layoutParams.height = hostView.getRootView().getHeight();
        }
        // A rise in visible height of more than a quarter of the root since the last pass is read
        // as the keyboard closing, e.g. 1100 to 1920 is a rise of 820 > 480. Because visibleHeight
        // starts at 0, the first full-height pass also reports hidden.
        if ((visibleFrameHeight - visibleHeight) > diff) {
            if (resizeListener != null) {
                resizeListener.onKeyboardHidden();
            }
        }
        hostView.requestLayout();
        //记录本次可视区域高度
        visibleHeight = visibleFrameHeight;
    }

    public void attachToWebView(Activity activity, View view) {
        PlayerLog.verbose("PLAY_SDK_AD_H5", "{LandWebviewResizeHelper}", ", onWebviewShow. activity: ", activity, "");
        if (activity == null || view == null)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            hostView = view;
            hostView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            layoutParams = hostView.getLayoutParams();
        }
    }

    public void detachFromWebView() {
        PlayerLog.verbose("PLAY_SDK_AD_H5", "{LandWebviewResizeHelper}", "onWebviewHide");
        // removeOnGlobalLayoutListener exists only from API 16, matching the guard in
        // attachToWebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (hostView != null) {
                hostView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        }
    }

    public void setResizeListener(ResizeListener resizeListener) {
        this.resizeListener = resizeListener;
    }
}
