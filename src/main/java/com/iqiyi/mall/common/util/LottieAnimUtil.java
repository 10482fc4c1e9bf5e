package com.iqiyi.mall.common.util;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Plays a Lottie animation from assets.
 */
public class LottieAnimUtil {

    /**
     * Loads an animation JSON from assets into the view, with imageAssetsFolder as the folder for
     * its images, and starts it playing; the folder is set before the animation is loaded.
     */
    public static void doAnim(LottieAnimationView view, String json, String imageAssetsFolder) {
        if (view == null || json == null) return;
        view.setImageAssetsFolder(imageAssetsFolder);
        view.setAnimation(json);
        view.playAnimation();
    }
}
