package com.iqiyi.video.adview.commonverlay.flexbox.impl.view;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/** An animated (Lottie) image of an ad's flex layout. */
public class AdLottieImageView extends LottieAnimationView {
    public AdLottieImageView(Context context) {
        super(context);
    }

    public AdLottieImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
