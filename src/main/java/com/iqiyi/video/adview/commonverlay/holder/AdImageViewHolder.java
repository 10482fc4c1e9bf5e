/*
 * Holder whose whole view is one AdImageView built in code. The base scan matches the root itself,
 * so getImageViews returns a list holding only that view.
 */
package com.iqiyi.video.adview.commonverlay.holder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdImageView;

/**
 * AdImageViewHolder
 * AbsAdViewHolder which control AdImageView
 */
public class AdImageViewHolder extends AdContainerViewHolder {

    public AdImageViewHolder(@NonNull Context context) {
        super(context);
    }

    @Override
    protected View createCustomView(Context context) {
        return new AdImageView(context);
    }
}
