/*
 * Loading overlay for LoadingMask with two alternative layouts chosen by the mask state. State 1
 * shows the first container with a looping Lottie animation, a screen-mode background and optional
 * text. Any other state shows the second container with a restarted circle spinner. bind records
 * that choice in visible, which isShownAlways reports. getView must run before bind because bind
 * writes to the child views that getView looks up and caches, and release stops the spinner.
 */
package com.velreren.zt.live.player.masklayer.overlay;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.masklayer.MaskLayer;
import com.velreren.zt.live.player.masklayer.model.LoadingMask;
import com.velreren.zt.live.player.ui.AbsControllerView;
import com.velreren.zt.live.player.widgets.VideoCircleLoadingView;

public class LoadingMaskView implements MaskLayer<LoadingMask> {

    private View rootView = null;
    private View loadingContainer1 = null;
    private View loadingContainer2 = null;
    private TextView loadingText = null;
    private LottieAnimationView loadingAnimation = null;
    private VideoCircleLoadingView circleLoadingView = null;
    private Context context = null;
    /**
     * Starts true before any bind. bind sets it to true for state 1 and false for every other
     * state; for example, a plain new LoadingMask (state 0) gives false.
     */
    private boolean visible = true;
    private LoadingMask mask = null;
    private ValueAnimator.AnimatorUpdateListener loadingUpdateListener = null;

    public LoadingMaskView(Context context) {
        this.context = context;
    }

    @Override
    public View getView() {
        // Inflates once and caches both containers, the text and both animation views for use by
        // bind and onScreenChanged.
        if (null == rootView) {
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_mask_loading, null);
            loadingContainer1 = rootView.findViewById(R.id.container_loading_1);
            loadingContainer2 = rootView.findViewById(R.id.container_loading_2);
            loadingText = rootView.findViewById(R.id.loading_txt);
            loadingAnimation = rootView.findViewById(R.id.loading_progress_common);
            circleLoadingView = rootView.findViewById(R.id.circle_loading_view);
        }
        return rootView;
    }

    @Override
    public void handleCutout(int cutoutHeight) {

    }

    @Override
    public void onScreenChanged(ScreenMode mode, int orientation,
                                int reqOrientation) {
        // Only the first container gets a screen-mode background, and only while it is visible,
        // that is, after a state 1 bind.
        if (loadingContainer1 != null && loadingContainer1.getVisibility() == View.VISIBLE) {
            if (mode.isPortraitFull()) {
                loadingContainer1.setBackgroundResource(R.drawable.player_err_bg_portrait);
            } else {
                loadingContainer1.setBackgroundResource(R.drawable.player_err_bg_land);
            }
        }
    }

    @Override
    public boolean isShownAlways() {
        return visible;
    }

    @Override
    public void release() {
        // Only the circle spinner is stopped here; the Lottie view is not touched.
        if (null != circleLoadingView) {
            circleLoadingView.stopAnimation();
        }
    }

    @Override
    public LoadingMask getMask() {
        return mask;
    }

    @Override
    public void bind(AbsControllerView controller, LoadingMask mask) {
        this.mask = mask;
        int state = mask.getState();
        // State 1 is the only value that selects the first layout; the mask's default of 0 falls
        // to the else branch.
        if (state == 1) {//展示1
            visible = true;
            loadingContainer1.setVisibility(View.VISIBLE);
            if (controller.getScreenMode().isPortraitFull()) {
                loadingContainer1.setBackgroundResource(R.drawable.player_err_bg_portrait);
            } else {
                loadingContainer1.setBackgroundResource(R.drawable.player_err_bg_land);
            }
            loadingContainer2.setVisibility(View.GONE);
            loadingAnimation.setImageAssetsFolder("images/");
            loadingAnimation.setAnimation("zt_live_qy_loading_common.json");
            loadingAnimation.setVisibility(View.VISIBLE);
            loadingAnimation.loop(true);
            // Removing the previous listener before adding a new one keeps a single listener
            // registered however many state 1 binds happen. On the first bind the field is still
            // null.
            loadingAnimation.removeUpdateListener(loadingUpdateListener);
            loadingUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (loadingAnimation != null) {
                        // The check runs on every update, so hiding the animation view is enough
                        // to reach the cancelAnimation() call.
                        if (loadingAnimation.getVisibility() != View.VISIBLE && loadingAnimation.isAnimating()) {
                            loadingAnimation.cancelAnimation();
                        }
                    }
                }
            };
            loadingAnimation.addAnimatorUpdateListener(loadingUpdateListener);
            // playAnimation() is skipped when isAnimating() already returns true, so rebinding does not repeat it.
            if (!loadingAnimation.isAnimating()) {
                loadingAnimation.playAnimation();
            }
            // INVISIBLE rather than GONE keeps the text's space in the layout whether or not the
            // text is shown.
            loadingText.setVisibility(mask.isTextVisible() ? View.VISIBLE : View.INVISIBLE);
        } else {//隐藏1,展示2
            visible = false;
            loadingContainer1.setVisibility(View.GONE);
            loadingContainer2.setVisibility(View.VISIBLE);
            // Stopping before starting restarts the spinner from the beginning even if it was
            // already running from an earlier bind.
            circleLoadingView.stopAnimation();
            circleLoadingView.startAnimation();
        }
    }

    @Override
    public int getType() {
        return 258;
    }

    @Override
    public int getLayoutMargin(ScreenMode screenMode, LoadingMask mask) {
        return 0;
    }
}
