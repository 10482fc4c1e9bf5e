/*
 * Binds an image element to a Lottie animation view. After the base steps it loads the element's
 * Lottie source, sets its repeat count and starts playing.
 */
package com.iqiyi.video.adview.commonverlay.view.binder.widget;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdLottieImageView;
import com.iqiyi.video.adview.commonverlay.template.element.ImageElement;
import com.iqiyi.video.adview.commonverlay.view.binder.ViewBinder;

public class LottieViewBinder extends ViewBinder<ImageElement, AdLottieImageView> {
    @Override
    public void bind(@NonNull Context context, @NonNull ImageElement element, @NonNull AdLottieImageView view) {
        super.bind(context, element, view);
        // An empty source leaves the view without an animation, and nothing is played.
        if (!TextUtils.isEmpty(element.getLottieSrc())) {
            view.setAnimation(element.getLottieSrc());
            view.setRepeatCount(element.getLottieRepeatCount());
            view.playAnimation();
        }
    }
}
