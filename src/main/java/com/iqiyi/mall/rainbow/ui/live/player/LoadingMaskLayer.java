/*
 * Shows a looping animated spinner over the player while it loads, with a hint and a background
 * that depend on the mask state and the screen mode. bind stores the latest mask, which getMask
 * returns and onScreenChanged reads to redraw the background after rotation. isShownAlways reports
 * the state chosen in the last bind.
 */
package com.iqiyi.mall.rainbow.ui.live.player;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.mall.rainbow.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.masklayer.MaskLayer;
import com.velreren.zt.live.player.masklayer.model.LoadingMask;
import com.velreren.zt.live.player.ui.AbsControllerView;

/**
 * Loading overlay for the player. getView() must run before bind(), which uses the views it
 * inflates.
 */
public class LoadingMaskLayer implements MaskLayer<LoadingMask> {
    private View rootView = null;
    private TextView hintText = null;
    private LottieAnimationView loadingAnim = null;
    private Context context = null;
    /**
     * Starts as true; after bind it is true only for state 1.
     */
    private boolean visible = true;
    private LoadingMask player = null;
    /**
     * Runs on every animation frame and cancels the looping animation once the view is no longer
     * visible, so a hidden spinner does not keep running.
     */
    private ValueAnimator.AnimatorUpdateListener animatorListener = new ValueAnimator
            .AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (loadingAnim != null && loadingAnim.getVisibility() != View.VISIBLE && loadingAnim.isAnimating()) {
                loadingAnim.cancelAnimation();
            }
        }
    };

    public LoadingMaskLayer(Context context) {
        this.context = context;
    }

    @Override
    public boolean isShownAlways() {
        return visible;
    }

    @Override
    public View getView() {
        // The layout is inflated once, and later calls return the same root view.
        if (null == rootView) {
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_mask_loading_rainbow, null);
            hintText = rootView.findViewById(R.id.loading_hint);
            loadingAnim = rootView.findViewById(R.id.loading_anim);
        }
        return rootView;
    }

    @Override
    public int getType() {
        return 258;
    }

    @Override
    public void bind(AbsControllerView controller, LoadingMask mask) {
        player = mask;

        loadingAnim.setAnimation("rainbow_loading.json");
        loadingAnim.setVisibility(View.VISIBLE);
        loadingAnim.loop(true);
        loadingAnim.addAnimatorUpdateListener(animatorListener);
        loadingAnim.playAnimation();
        // State 1 shows the hint over an opaque background. Any other state keeps the spinner over
        // a fully transparent background, and isShownAlways reports false.
        if (mask.getState() == 1) {
            visible = true;
            hintText.setVisibility(View.VISIBLE);
            // The drawable follows the controller's current mode: the live background in portrait
            // full screen, and the landscape error background otherwise.
            rootView.setBackgroundResource(controller.getScreenMode().isPortraitFull() ? R.drawable.rbw_live_background : R.drawable.player_err_bg_land);
        } else {
            visible = false;
            hintText.setVisibility(View.INVISIBLE);
            rootView.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    @Override
    public void release() {
    }

    @Override
    public LoadingMask getMask() {
        return player;
    }

    @Override
    public int getLayoutMargin(ScreenMode mode, LoadingMask mask) {
        // The overlay uses no margin in any screen mode.
        return 0;
    }

    @Override
    public void onScreenChanged(ScreenMode mode, int playerWidth, int playerHeight) {  //横竖屏显示是不一样的背景

        // Before getView there is no view, so a rotation is ignored.
        if (rootView != null) {
            // Reads the mask stored in bind(), so this relies on bind() having run.
            if (player.getState() == 1) {
                rootView.setBackgroundResource(mode.isPortraitFull() ? R.drawable.rbw_live_background : R.drawable.player_err_bg_land);
            } else {
                rootView.setBackgroundColor(Color.parseColor("#00000000"));
            }
        }
    }

    @Override
    public void handleCutout(int cutoutHeight) {
    }
}
