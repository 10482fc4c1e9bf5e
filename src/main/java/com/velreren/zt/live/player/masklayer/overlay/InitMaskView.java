/*
 * Initial loading overlay for InitMask. getView inflates and caches the layout, and bind sets a
 * background by screen mode and starts a looping Lottie animation loaded from the app assets. A
 * single update listener, registered on the first bind, cancels the animation once the animation
 * view is no longer visible. onScreenChanged keeps the background in step with the screen mode
 * while the root is visible.
 */
package com.velreren.zt.live.player.masklayer.overlay;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.masklayer.MaskLayer;
import com.velreren.zt.live.player.masklayer.model.InitMask;
import com.velreren.zt.live.player.ui.AbsControllerView;

public class InitMaskView implements MaskLayer<InitMask> {
    private View rootView = null;
    private LottieAnimationView loadingAnimation = null;
    private Context context = null;
    private InitMask mask = null;
    private ValueAnimator.AnimatorUpdateListener updateListener = null;

    public InitMaskView(Context context) {
        this.context = context;
    }

    @Override
    public View getView() {
        // The layout is inflated once and reused. bind reads rootView and loadingAnimation, so
        // getView must run before it.
        if (null == rootView) {
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_mask_init, null);
            loadingAnimation = rootView.findViewById(R.id.loading_progress_common);
        }
        return rootView;
    }

    @Override
    public void handleCutout(int cutoutHeight) {

    }

    @Override
    public void onScreenChanged(ScreenMode mode, int orientation,
                                int reqOrientation) {
        // The background changes only while the root is visible; otherwise the one from the last
        // bind stays.
        if (rootView != null && rootView.getVisibility() == View.VISIBLE) {
            if (mode.isPortraitFull()) {
                rootView.setBackgroundResource(R.drawable.player_err_bg_portrait);
            } else {
                rootView.setBackgroundResource(R.drawable.player_err_bg_land);
            }
        }
    }

    @Override
    public InitMask getMask() {
        return mask;
    }

    @Override
    public void bind(AbsControllerView controller, InitMask mask) {
        // The controller is used only to read the screen mode. It is not kept, because nothing
        // here acts on it later.
        this.mask = mask;
        if (controller.getScreenMode().isPortraitFull()) {
            rootView.setBackgroundResource(R.drawable.player_err_bg_portrait);
        } else {
            rootView.setBackgroundResource(R.drawable.player_err_bg_land);
        }
        // The image folder and animation JSON are set again on every bind, and then the view is
        // made visible and set to repeat without end.
        loadingAnimation.setImageAssetsFolder("images/");
        loadingAnimation.setAnimation("zt_live_qy_loading_common.json");
        loadingAnimation.setVisibility(View.VISIBLE);
        loadingAnimation.loop(true);
        // The check runs on every animation update, so hiding the view is enough to reach the cancelAnimation()
        // call.
        if (updateListener == null) {
            // The null check keeps this to one listener across rebinds. The field is never
            // cleared, so later binds reuse the listener already registered.
            updateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (loadingAnimation != null) {
                        if (loadingAnimation.getVisibility() != View.VISIBLE && loadingAnimation.isAnimating()) {
                            loadingAnimation.cancelAnimation();
                        }
                    }
                }
            };
            loadingAnimation.addAnimatorUpdateListener(updateListener);
        }
        // playAnimation() is skipped when isAnimating() already returns true, so rebinding does not repeat it.
        if (!loadingAnimation.isAnimating()) {
            loadingAnimation.playAnimation();
        }
    }

    @Override
    public int getType() {
        return 257;
    }

    @Override
    public int getLayoutMargin(ScreenMode screenMode, InitMask mask) {
        return 0;
    }

    @Override
    public boolean isShownAlways() {
        return true;
    }

    @Override
    public void release() {

    }
}
