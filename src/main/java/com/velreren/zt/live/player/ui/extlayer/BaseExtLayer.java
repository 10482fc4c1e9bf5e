/*
 * Gives an ExtLayer its default behaviour: a full-size FrameLayout view and match-parent layout
 * params, each built on first request and then cached. Cutout handling pads the view on the notch
 * side for the requested orientation, and onShow and setMultiViewMode both reapply it when the
 * device has a notch. getView must run before onShow, handleCutout or setMultiViewMode, because
 * those use mActivity and mView. release clears both, so a later getView builds a new view.
 */
package com.velreren.zt.live.player.ui.extlayer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;

import com.velreren.zt.live.base.util.ScreenUtils;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.model.multivision.VisionLayout;
import com.velreren.zt.live.player.util.NotchUtil;

public abstract class BaseExtLayer implements ExtLayer {
    /**
     * Set by setMultiViewMode; in reverse landscape it removes the notch padding.
     */
    protected boolean isMultiView = false;
    protected Activity mActivity;
    protected View mView;
    protected FrameLayout.LayoutParams mLayoutParams;

    @Override
    public View getView(Activity activity) {
        mActivity = activity;
        if (mView == null) {
            mView = createView(activity);
        }
        return mView;
    }

    @Override
    public FrameLayout.LayoutParams getLayoutParams(ScreenMode screenMode) {
        // Params are built from the first screen mode passed in and then reused, so later calls
        // ignore screenMode unless this method is overridden.
        if (mLayoutParams == null) {
            mLayoutParams = createLayoutParams(screenMode);
        }
        return mLayoutParams;
    }

    protected View createView(Activity activity) {
        return new FrameLayout(activity);
    }

    protected FrameLayout.LayoutParams createLayoutParams(ScreenMode screenMode) {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void handleCutout(int orientation) {
        // Landscape pads the left edge by the notch height. Reverse landscape pads the right edge
        // unless multi-view mode is on. Any other orientation clears the padding. For example, an
        // 80px notch in reverse landscape with a single view gives padding (0, 0, 80, 0).
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mView.setPadding(NotchUtil.getNotchHeight(mActivity), 0, 0, 0);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            if (isMultiView) {
                mView.setPadding(0, 0, 0, 0);
            } else {
                mView.setPadding(0, 0, NotchUtil.getNotchHeight(mActivity), 0);
            }
        } else {
            mView.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public void onShow() {
        mView.setVisibility(View.VISIBLE);
        // Padding is recomputed only when a notch exists, so devices without one keep whatever
        // padding the view has.
        if (NotchUtil.hasNotch(mActivity, null)) {
            int orientation = mActivity.getRequestedOrientation();
            handleCutout(orientation);
        }
    }

    @Override
    public void onScreenChanged(ScreenMode screenMode, int width, int height) {

    }

    @Override
    public void onControlVisibilityChanged(boolean visible) {

    }

    @Override
    public boolean layAbovePlayerBtnsLayer() {
        return false;
    }

    /**
     * Subclasses that override release must call this so the activity and view references are
     * dropped.
     */
    @Override
    @CallSuper
    public void release() {
        mActivity = null;
        mView = null;
    }

    @Override
    public boolean setMultiViewMode(boolean multiViewModeful, VisionLayout visionLayout) {
        isMultiView = multiViewModeful;
        if (NotchUtil.hasNotch(mActivity, null)) {
            int orientation = mActivity.getRequestedOrientation();
            handleCutout(orientation);
        }

        if (visionLayout != null) {
            int mobileVisionBottomMargins = visionLayout.getBottomOffset();
            int mobileVisionSideMargins = visionLayout.getSideMargin();
            if (multiViewModeful) {
                // The cast needs the view to already have margin-capable params, such as the
                // FrameLayout.LayoutParams that addView applied. The bottom offset goes into the
                // right margin, and the side margin goes into the top and bottom margins. Margins
                // change only when visionLayout is non-null.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
                lp.rightMargin = mobileVisionBottomMargins;
                lp.bottomMargin = mobileVisionSideMargins;
                lp.topMargin = mobileVisionSideMargins;
            } else {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
                lp.bottomMargin = 0;
                lp.topMargin = 0;
                lp.rightMargin = 0;
            }
        }
        return true;
    }

    @Override
    public void onLandscapeReverse(boolean isClockWise) {
    }
}
