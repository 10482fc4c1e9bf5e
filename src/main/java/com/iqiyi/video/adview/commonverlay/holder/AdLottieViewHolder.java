/*
 * Holder whose whole view is one AdLottieImageView built in code. The base scan matches the root
 * itself, so getLottieViews returns a list holding only that view.
 */
package com.iqiyi.video.adview.commonverlay.holder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdLottieImageView;

/**
 * AdLottieViewHolder
 * AbsAdViewHolder which control AdLottieImageView
 */
public class AdLottieViewHolder extends AdContainerViewHolder {

    public AdLottieViewHolder(@NonNull Context context) {
        super(context);
    }

    @Override
    protected View createCustomView(Context context) {
        return new AdLottieImageView(context);
    }
}
