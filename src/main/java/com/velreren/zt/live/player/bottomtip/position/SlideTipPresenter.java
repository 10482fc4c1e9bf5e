/*
 * Shows one bottom tip at a time in a container that is revealed by animating its right edge out
 * from its left edge, and hidden by pulling that edge back before the view is removed. showTip
 * swaps in the tip's view while the container is invisible. A posted runnable then places it
 * vertically with layoutTip, runs the reveal and starts a hide timer derived from the value bind
 * returns. Vertical placement follows the same rules as the floating style, with its own Y
 * animator kept apart from the two edge animators.
 */
package com.velreren.zt.live.player.bottomtip.position;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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
 * 提示条可向左滑出的呈现方式
 */
public class SlideTipPresenter implements TipPresenter {

    private ViewGroup container = null;
    private Activity activity = null;
    private AbsControllerView controllerView = null;
    private com.velreren.zt.live.player.bottomtip.trysee.TipPresenter tipView = null;
    private ScreenMode screenMode = ScreenMode.PORTRAIT;
    /**
     * yAnimator moves the container vertically; rightAnimator reveals it and hideAnimator
     * collapses it, and both edge animators are ended together before a new reveal or hide.
     */
    private ObjectAnimator yAnimator = null;
    private ObjectAnimator rightAnimator = null;
    private ObjectAnimator hideAnimator = null;
    /**
     * A new Timer is made on every scheduling, because a cancelled Timer cannot schedule again.
     */
    private Timer hideTimer = new Timer();

    private float extraOffset = 0;
    private boolean multiViewEnabled;
    private int rightMargin;
    private int verticalMargin;

    public SlideTipPresenter(Activity activity, AbsControllerView controllerView, ViewGroup
            container) {
        this.activity = activity;
        this.container = container;
        this.controllerView = controllerView;
    }

    @Override
    public void setPlayerStateSource(PlayerStateSource source) {
        //not used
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
        extraOffset = offset;
        layoutTip(controllerView.isTrialLocked(), false);
    }

    private void cancelYAnimator() {
        if (yAnimator != null && yAnimator.isRunning()) {
            // end() jumps the running animation to its final Y, so the next position is computed
            // from a settled view.
            yAnimator.end();
            yAnimator = null;
        }
    }

    private void cancelRightAnimators() {
        if (rightAnimator != null && rightAnimator.isRunning()) {
            rightAnimator.end();
            rightAnimator = null;
        }
        if (hideAnimator != null && hideAnimator.isRunning()) {
            // Ending hideAnimator runs its end listener, which empties the container and makes it
            // GONE.
            hideAnimator.end();
            hideAnimator = null;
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
        if (millis <= 0) {
            return;
        }
        if (millis < 3000) {
            millis = 3000;
        }
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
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
        tipView = tipPresenter;
        // bind returns the value that is later turned into the hide delay.
        final int duration = tipPresenter.bind(tip);
        final View view = tipPresenter.getView();
        // Edge animators are ended before the views are swapped; an unfinished hide would
        // otherwise clear the container after the new view is added.
        cancelRightAnimators();
        container.removeAllViews();
        container.addView(view);
        // 先不显示，布局好后再显示
        container.setVisibility(View.INVISIBLE);
        container.requestLayout();
        if (hideTimer != null) {
            hideTimer.cancel();
        }

        // 等视图大小确定后再位移
        container.post(new Runnable() {
            @Override
            public void run() {
                layoutTip(controllerView.isTrialLocked(), false);

                // Animating right from the left edge to the right edge grows the width from zero
                // to full, so the tip slides in from the left; the bounds are read after the
                // requested layout has run.
                rightAnimator = ObjectAnimator.ofInt(container, "right", container.getLeft(), container.getRight());
                rightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The container stays invisible until the first frame with progress, so
                        // the full-width tip is not drawn before the edge starts moving.
                        if (animation.getAnimatedFraction() > 0) {
                            container.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // The reveal takes 300 ms in landscape and 200 ms otherwise; the hide uses the
                // same durations.
                rightAnimator.setDuration(screenMode.isLandscape() ? 300 : 200);
                rightAnimator.start();
                // The hide delay is duration × 1000 / 5 ms, then clamped by scheduleHide. A bind
                // result of 20 gives 4000 ms, 10 gives 2000, raised to 3000, and 0 gives no timer.
                scheduleHide(duration * 1000 / 5);
            }
        });

        tipPresenter.setRightAligned(this.multiViewEnabled);

        if (NotchUtil.hasNotch(activity, null)) {
            tipPresenter.applyLayout(activity.getRequestedOrientation());
        }
    }

    private void layoutTip(boolean alignBottom, boolean animate) {
        cancelYAnimator();

        if (container.getChildCount() <= 0) {
            return;
        }

        if (screenMode == ScreenMode.PORTRAIT_FULL) {
            return;
        }

        int bottomOffset = DensityUtils.dp2px(screenMode.isPortrait() ? 10 : 15);
        int topOffset = DensityUtils.dp2px(screenMode.isPortrait() ? 37 : 76);
        // Same rule as the floating style. For example, a 1000 px parent, a 100 px tip and
        // alignBottom with a 110 px top offset give y = 790; extraOffset is ignored in that case.
        float y = ((ViewGroup) container.getParent()).getHeight() - container.getHeight()
                - (alignBottom ? topOffset : bottomOffset + extraOffset);
        if (container.getY() == y) {
            return;
        }
        if (animate) {
            yAnimator = ObjectAnimator.ofFloat(container, "Y", container.getY(), y);
            yAnimator.setDuration(300);
            yAnimator.start();
            yAnimator.addListener(new AnimatorListenerAdapter() {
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

    public void removeTipView() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        cancelRightAnimators();
        // Collapses right back onto left; any reveal still running is ended first, so the two
        // animations never drive the edge at once.
        hideAnimator = ObjectAnimator.ofInt(container, "right", container.getRight(), container.getLeft());
        hideAnimator.setDuration(screenMode.isLandscape() ? 300 : 200);
        hideAnimator.start();

        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After the collapse the container is cleared and left GONE; requestLayout lets
                // the next layout pass reset the bounds that the animation changed.
                container.setVisibility(View.INVISIBLE);
                container.requestLayout();
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }
        });
    }
}
