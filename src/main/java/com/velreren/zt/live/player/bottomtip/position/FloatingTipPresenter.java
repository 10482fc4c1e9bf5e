/*
 * Shows one bottom tip at a time in a container that is moved vertically above the bottom edge of
 * its parent, and removes it when a timer fires. showTip swaps the tip's view in while the
 * container is invisible. On the next posted frame it positions the container with layoutTip,
 * makes it visible and starts the hide timer. Alignment changes, screen changes and setTipOffset
 * all reposition through layoutTip, which does nothing when there is no tip or the mode is
 * PORTRAIT_FULL. The timer fires off the UI thread and hands removal back through the activity.
 */
package com.velreren.zt.live.player.bottomtip.position;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.bottomtip.item.BottomTip;
import com.velreren.zt.live.player.model.multivision.VisionLayout;
import com.velreren.zt.live.player.ui.AbsControllerView;
import com.velreren.zt.live.player.util.NotchUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 提示条可上下浮动的呈现方式
 */
public class FloatingTipPresenter implements TipPresenter {

    private ViewGroup container = null;
    private Activity activity = null;
    private AbsControllerView controllerView = null;
    private com.velreren.zt.live.player.bottomtip.trysee.TipPresenter tipView = null;
    private ScreenMode screenMode = ScreenMode.PORTRAIT;
    /**
     * Y animation started by layoutTip; it is ended before each new position is computed.
     */
    private ObjectAnimator positionAnimator = null;
    /**
     * A new Timer is made on every scheduling, because a cancelled Timer cannot schedule again.
     */
    private Timer hideTimer = new Timer();

    /**
     * Extra distance from setTipOffset, added only to the lower, non-aligned position.
     */
    private float extraOffset = 0;
    private boolean multiViewEnabled;
    private int rightMargin;
    private int verticalMargin;

    public FloatingTipPresenter(Activity activity, AbsControllerView
            controllerView, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        this.controllerView = controllerView;
    }

    @Override
    public void setPlayerStateSource(PlayerStateSource playerStateSource) {
        // not used
    }

    @Override
    public void setBottomAligned(boolean alignBottom) {
        this.layoutTip(alignBottom, true);
    }

    @Override
    public void onLandscapeReverse(boolean reverse) {
        if (NotchUtil.hasNotch(activity, null)) {
            applyOrientation(activity.getRequestedOrientation());
        }
    }

    @Override
    public void onScreenChanged(ScreenMode screenMode, int width, int height) {
        this.screenMode = screenMode;
        container.requestLayout();
        // Positioning is posted so it runs after the requested layout has given the container its
        // new size; it always uses the aligned position, without animation.
        container.post(new Runnable() {
            @Override
            public void run() {
                layoutTip(true, false);
            }
        });

        if (NotchUtil.hasNotch(activity, null)) {
            applyOrientation(activity.getRequestedOrientation());
        }
    }

    @Override
    public void setMultiViewMode(boolean multiViewEnabled, VisionLayout layout) {
        this.multiViewEnabled = multiViewEnabled;
        if (layout != null) {
            this.rightMargin = layout.getBottomOffset();
            this.verticalMargin = layout.getSideMargin();
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                container.getLayoutParams();
        if (multiViewEnabled) {
            params.setMargins(0, verticalMargin, rightMargin, verticalMargin);
        } else {
            params.setMargins(0, 0, 0, 0);
        }
        container.requestLayout();
        if (tipView != null) {
            tipView.setRightAligned(multiViewEnabled);
        }
    }

    @Override
    public void setTipOffset(float offset) {
        this.extraOffset = offset;
        // The controller's trial-lock state chooses between the two positions.
        this.layoutTip(controllerView.isTrialLocked(), false);
    }

    private void cancelAnimator() {
        if (positionAnimator != null && positionAnimator.isRunning()) {
            // end() jumps the running animation to its final Y, so the next position is computed
            // from a settled view.
            positionAnimator.end();
            positionAnimator = null;
        }
    }

    private void applyOrientation(int orientation) {
        if (tipView != null) {
            tipView.applyLayout(orientation);
        }
    }

    @Override
    public void hide() {
        removeTipView();
    }

    @Override
    public void updateTip(BottomTip tip) {
        showTip(tip);
    }

    private void scheduleHide(int millis) {
        // For example, 0 or less means no automatic hide, 1500 becomes 3000 and 5000 stays 5000.
        if (millis <= 0) {
            return;
        }
        if (millis < 3000) {
            millis = 3000;
        }
        // Only the latest schedule survives: the previous timer and its task are cancelled.
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's own thread, so the view changes are posted to
                // the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeTipView();
                    }
                });
            }
        }, millis);
    }

    @Override
    public void showTip(final BottomTip tip) {
        final com.velreren.zt.live.player.bottomtip.trysee.TipPresenter tipPresenter = tip.createPresenter();
        if (tipPresenter == null) {
            return;
        }
        this.tipView = tipPresenter;
        tipPresenter.bind(tip);
        final View view = tipPresenter.getView();
        container.removeAllViews();
        container.addView(view);
        // 先不显示，布局好后再显示
        container.setVisibility(View.INVISIBLE);
        container.requestLayout();
        // Cancelling here stops the previous tip's timer from removing the new view before the
        // posted runnable schedules a fresh one.
        if (hideTimer != null) {
            hideTimer.cancel();
        }

        // 等视图大小确定后再位移
        container.post(new Runnable() {
            @Override
            public void run() {
                layoutTip(controllerView.isTrialLocked(), false);
                container.setVisibility(View.VISIBLE);
                // getDuration() is in milliseconds, as in the other presenters; under 3000 ms it is
                // raised to 3000 ms.
                scheduleHide((int) tip.getDuration());
            }
        });

        // Alignment and notch layout are applied right away, before the posted positioning runs.
        tipPresenter.setRightAligned(this.multiViewEnabled);

        if (NotchUtil.hasNotch(activity, null)) {
            tipPresenter.applyLayout(activity.getRequestedOrientation());
        }
    }

    private void layoutTip(boolean alignBottom, boolean animate) {
        cancelAnimator();

        // With no child there is nothing to place; PORTRAIT_FULL leaves the container wherever it
        // is.
        if (container.getChildCount() <= 0) {
            return;
        }

        if (screenMode == ScreenMode.PORTRAIT_FULL) {
            return;
        }

        int bottomOffset = DensityUtils.dp2px(screenMode.isPortrait() ? 10 : 15);
        int topOffset = DensityUtils.dp2px(screenMode.isPortrait() ? 37 : 76);
        // Target Y is the parent's height minus the tip's height minus a gap. The gap is the
        // larger top offset (37 or 76 dp) when alignBottom is true, else the bottom offset (10 or
        // 15 dp) plus extraOffset. For example, a 1000 px parent, a 100 px tip, a 30 px bottom
        // offset and extraOffset 20 give y = 850.
        float y = ((ViewGroup) container.getParent()).getHeight() - container.getHeight() - (
                alignBottom ? topOffset : bottomOffset + extraOffset);
        // Already at the target, so no animation or layout is requested.
        if (container.getY() == y) {
            return;
        }
        if (animate) {
            // Animates the view's Y over 300 ms; the listener added after start still gets the end
            // callback, which requests a layout.
            positionAnimator = ObjectAnimator.ofFloat(container, "Y", container.getY(), y);
            positionAnimator.setDuration(300);
            positionAnimator.start();
            positionAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    container.requestLayout();
                }
            });
        } else {
            container.setY(y);
            container.requestLayout();
        }
    }

    /**
     * Removal is immediate; GONE keeps the empty container out of layout until the next showTip.
     */
    public void removeTipView() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }
}
