/*
 * Holds at most one tip in its container. show clears the old tip, asks the tip for its presenter,
 * binds it, adds the presenter's view at the bottom start, and posts a timed clear for a positive
 * duration. The manager also serves as the presenter's PlayerStateSource, answering from the
 * controller's live player and from the control visibility it has been told. Screen modes are
 * stored and passed to the current presenter, so a tip shown later starts in the mode already set.
 */
package com.velreren.zt.live.player.bottomtip;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.bottomtip.item.BottomTip;
import com.velreren.zt.live.player.bottomtip.position.PlayerStateSource;
import com.velreren.zt.live.player.bottomtip.trysee.TipPresenter;
import com.velreren.zt.live.player.model.multivision.VisionLayout;
import com.velreren.zt.live.player.player.ILivePlayer;
import com.velreren.zt.live.player.ui.AbsControllerView;

/**
 * Shows one bottom tip at a time over the player: a new tip takes the place of the one shown, a
 * tip with a positive duration goes away by itself after it, and its close button takes it away.
 * Tips stay hidden while an ad plays.
 */
public class TipsManager implements PlayerStateSource {
    private final Activity activity;
    private final AbsControllerView controller;
    private final FrameLayout container;
    private BottomTip currentTip;
    private TipPresenter<BottomTip> currentPresenter;
    private ScreenMode screenMode = ScreenMode.PORTRAIT;
    private boolean controlVisible;
    private float progressOffset;
    /**
     * One runnable serves every timed clear, so removeCallbacks with it cancels whichever one is
     * pending.
     */
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            clear();
        }
    };

    public TipsManager(Activity activity, AbsControllerView controller, FrameLayout container) {
        this.activity = activity;
        this.controller = controller;
        this.container = container;
    }

    @SuppressWarnings("unchecked")
    public void show(BottomTip tip) {
        if (tip == null) {
            return;
        }
        // Clearing first also cancels the old tip's timer, so that timer cannot remove this tip.
        // When the new tip has no presenter, the old tip is still gone and nothing is shown.
        clear();
        TipPresenter<BottomTip> presenter = (TipPresenter<BottomTip>) tip.createPresenter();
        if (presenter == null) {
            return;
        }
        presenter.setController(this);
        presenter.setOnCloseListener(new TipPresenter.OnCloseListener() {
            @Override
            public void onClose() {
                clear();
            }
        });
        presenter.bind(tip);
        View view = presenter.getView();
        // A view can have only one parent and addView throws if it already has one, so the view is
        // detached from its old parent first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM | android.view.Gravity.START));
        presenter.onScreenModeChanged(screenMode);
        currentTip = tip;
        currentPresenter = presenter;
        // The duration is in milliseconds, as postDelayed takes it; zero or less keeps the tip
        // until it is closed, dismissed or replaced.
        if (tip.getDuration() > 0) {
            container.postDelayed(dismissRunnable, tip.getDuration());
        }
    }

    /**
     * Takes the tip away if it is the one shown.
     */
    public void dismiss(BottomTip tip) {
        // Compared by identity, so an equal but different tip object does not dismiss the shown
        // one.
        if (tip != null && tip == currentTip) {
            clear();
        }
    }

    /**
     * Removes every view in the container, not only the tip's, along with any pending timed clear.
     */
    public void clear() {
        container.removeCallbacks(dismissRunnable);
        container.removeAllViews();
        currentTip = null;
        currentPresenter = null;
    }

    public BottomTip getCurrentTip() {
        return currentTip;
    }

    public void setAdPlaying(boolean playing) {
        // GONE hides the tip without clearing it, so it is visible again when the ad ends, and its
        // timer keeps running while it is hidden.
        container.setVisibility(playing ? View.GONE : View.VISIBLE);
    }

    public void onControlVisibilityChanged(boolean visible) {
        controlVisible = visible;
    }

    public void onLandscapeReverse(boolean reverse) {
        if (currentPresenter != null) {
            currentPresenter.applyLayout(View.VISIBLE);
        }
    }

    public void setMultiViewMode(boolean multiViewMode, VisionLayout layout) {
    }

    public void updateScreen(ScreenMode screenMode, int width, int height) {
        this.screenMode = screenMode;
        if (currentPresenter != null) {
            currentPresenter.onScreenModeChanged(screenMode);
        }
    }

    @Override
    public boolean isPlaybackChanging() {
        return false;
    }

    @Override
    public boolean isControlVisible() {
        return controlVisible;
    }

    @Override
    public void setProgressOffset(float offset) {
        progressOffset = offset;
    }

    @Override
    public long getCurrentPosition() {
        ILivePlayer player = controller.getLivePlayer();
        // The position is 0 while the controller has no player.
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public boolean isDolbyTryEnd() {
        ILivePlayer player = controller.getLivePlayer();
        return player != null && player.isDolbyTryEnd();
    }

    @Override
    public boolean isDolbyTryEndChanging() {
        ILivePlayer player = controller.getLivePlayer();
        return player != null && player.isDolbyTryEndChanging();
    }
}
