/*
 * Shows one bottom tip at a time inside a container by fading it in and out, and keeps the
 * player's progress offset in step with whether a tip is visible. showTip asks the tip for its own
 * presenter and wires close and player callbacks to it. It then swaps that view into the
 * container, fades it in and posts an auto-hide task on the container for the tip's duration.
 * Screen-mode, multi-view and notch-orientation changes are forwarded to the presenter held in
 * tipView. setPlayerStateSource must be called before any show or hide, because the offset is set
 * on it without a null check.
 */
package com.velreren.zt.live.player.bottomtip.position;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.bottomtip.item.BottomTip;
import com.velreren.zt.live.player.model.multivision.VisionLayout;
import com.velreren.zt.live.player.ui.AbsControllerView;
import com.velreren.zt.live.player.ui.ControllerView;
import com.velreren.zt.live.player.util.NotchUtil;

/**
 * 提示条淡入淡出的呈现方式
 */
public class FadeTipPresenter implements TipPresenter {
    /**
     * Last mode from onScreenChanged, handed to each new tip presenter before binding; portrait
     * until the first change.
     */
    private ScreenMode screenMode = ScreenMode.PORTRAIT;

    private ViewGroup container = null;
    private Activity activity = null;
    private AbsControllerView controllerView = null;
    private PlayerStateSource playerStateSource = null;
    /**
     * Presenter of the tip most recently shown by showTip; null until then, so the forwarding
     * methods check it first.
     */
    private com.velreren.zt.live.player.bottomtip.trysee.TipPresenter tipView = null;

    /**
     * Multi-view state and margins are kept so a tip shown later gets the same right alignment; a
     * null layout leaves the margins at their last values.
     */
    private boolean multiViewEnabled;
    private int rightMargin;
    private int verticalMargin;

    public FadeTipPresenter(Activity activity, AbsControllerView controllerView,
                            ViewGroup container) {
        this.activity = activity;
        this.container = container;
        this.controllerView = controllerView;
    }

    @Override
    public void setPlayerStateSource(PlayerStateSource playerStateSource) {
        this.playerStateSource = playerStateSource;
    }

    @Override
    public void setBottomAligned(boolean alignBottom) {
        // Aligning to the bottom hides the whole container and clears the progress offset;
        // unaligning shows it again at full opacity.
        applyVisibility(!alignBottom);
    }

    @Override
    public void onLandscapeReverse(boolean reverse) {
        // Orientation is reapplied only on notched devices, using the orientation the activity
        // requested.
        if (NotchUtil.hasNotch(activity, null)) {
            applyOrientation(activity.getRequestedOrientation());
        }
    }

    @Override
    public void onScreenChanged(ScreenMode screenMode, int width, int height) {
        this.screenMode = screenMode;
        if (tipView != null) {
            tipView.onScreenModeChanged(screenMode);
        }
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
        // The cast assumes the container's parent gives it margin layout params. In multi-view the
        // container is inset at top, right and bottom; otherwise all margins are zero, and
        // requestLayout applies the change.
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
        //not used
    }

    private void applyVisibility(boolean visible) {
        if (visible) {
            container.setAlpha(1);
            container.setVisibility(View.VISIBLE);
            // The progress offset is 20 dp in portrait and 32 dp otherwise, but only while a tip
            // view is present; an empty container leaves it at 0.
            if (container.getChildCount() > 0) {
                playerStateSource.setProgressOffset(DensityUtils.dp2px(controllerView
                        .getScreenMode().isPortrait() ? 20
                        : 32));
            } else {
                playerStateSource.setProgressOffset(0);
            }
        } else {
            container.setVisibility(View.GONE);
            playerStateSource.setProgressOffset(0);
        }
    }

    @Override
    public void hide() {
        // hide removes the tip at once, with no fade.
        hideAnimated(false);
    }

    private void applyOrientation(int orientation) {
        if (tipView != null) {
            tipView.applyLayout(orientation);
        }
    }

    @Override
    public void showTip(BottomTip tip) {
        com.velreren.zt.live.player.bottomtip.trysee.TipPresenter tipPresenter = tip.createPresenter();
        // A tip without a presenter is ignored, and whatever tip is showing stays.
        if (tipPresenter == null) {
            return;
        }
        tipView = tipPresenter;
        bindTip(tipPresenter);
        tipPresenter.onScreenModeChanged(screenMode);
        tipPresenter.bind(tip);
        // Clearing the container first leaves only the new tip view in it; this resets the offset,
        // which the fade-in below sets again.
        hideAnimated(false);
        View tipPresenterView = tipPresenter.getView();
        container.removeAllViews();
        container.addView(tipPresenterView);
        // When the container is itself the controller view, its controls are hidden while the tip
        // shows.
        if (container instanceof ControllerView) {
            ((ControllerView) container).setControlVisible(false);
        }
        animateTip(container, true, false);
        // Dropping the pending auto-hide first keeps an earlier tip's task from fading this one
        // out early. A duration of 0 or less leaves the tip up until it is closed or replaced. The
        // duration goes to postDelayed as milliseconds.
        container.removeCallbacks(autoHideTask);
        if (tip.getDuration() > 0) {
            container.postDelayed(autoHideTask, tip.getDuration());
        }
        tipPresenter.setRightAligned(this.multiViewEnabled);
        if (NotchUtil.hasNotch(activity, null)) {
            tipPresenter.applyLayout(activity.getRequestedOrientation());
        }
    }

    @Override
    public void updateTip(BottomTip tip) {
        com.velreren.zt.live.player.bottomtip.trysee.TipPresenter tipPresenter = tip.createPresenter();
        if (tipPresenter == null) {
            return;
        }
        bindTip(tipPresenter);
        // A view with no parent is not in the container, so the tip is shown from scratch, and
        // showTip asks the tip for a presenter again. Otherwise the tip is rebound in place and
        // its auto-hide restarts.
        if (tipPresenter.getView().getParent() == null) {
            showTip(tip);
        } else {
            tipPresenter.bind(tip);
            container.removeCallbacks(autoHideTask);
            if (tip.getDuration() > 0) {
                container.postDelayed(autoHideTask, tip.getDuration());
            }
        }
    }

    /**
     * true fades out over 500 ms and clears the views and offset when the fade ends; false clears
     * them immediately.
     */
    public void hideAnimated(boolean animated) {
        if (animated) {
            animateTip(container, false, true);
        } else {
            container.removeAllViews();
            playerStateSource.setProgressOffset(0);
        }
    }

    private void bindTip(com.velreren.zt.live.player.bottomtip.trysee.TipPresenter presenter) {
        // Each presenter gets its own DismissListener; closing the tip removes it without
        // animation.
        presenter.setOnCloseListener(new DismissListener());
        presenter.setController(playerStateSource);
    }

    private void animateTip(final View view, boolean isShow, final boolean removeViews) {
        if (isShow) {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(0f);
            // Clearing the listener stops a fade-out's end handler, still attached to the view's
            // animator, from running when this fade-in ends.
            view.animate().alpha(1).setDuration(500).setListener(null);
            playerStateSource.setProgressOffset(DensityUtils.dp2px(controllerView.getScreenMode()
                    .isPortrait() ? 20 : 32));
        } else {
            view.setAlpha(1f);
            // With removeViews the container keeps its visibility but loses its children; without
            // it the children stay and the container becomes GONE. Both reset the progress offset
            // at the end.
            Animator.AnimatorListener listener =
                    removeViews
                            ? (new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (view instanceof ViewGroup) {
                                ((ViewGroup) view).removeAllViews();
                            }
                            playerStateSource.setProgressOffset(0);
                        }
                    })
                            : (new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            view.setVisibility(View.GONE);
                            playerStateSource.setProgressOffset(0);
                        }
                    });

            view.animate().alpha(0).setDuration(500).setListener(listener);
        }
    }

    private class DismissListener implements com.velreren.zt.live.player.bottomtip.trysee.TipPresenter.OnCloseListener {
        @Override
        public void onClose() {
            hideAnimated(false);
        }
    }

    /**
     * Posted on the container by showTip and updateTip and removed before each repost, so at most
     * one is pending; it fades the tip out and removes its view.
     */
    private Runnable autoHideTask = new Runnable() {
        @Override
        public void run() {
            hideAnimated(true);
        }
    };
}
