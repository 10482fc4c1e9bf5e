/*
 * Holder whose whole view is one AdButtonView built in code. The base scan matches the root
 * itself, so getButtonViews then holds that one view.
 */
package com.iqiyi.video.adview.commonverlay.holder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdButtonView;

/**
 * AdButtonViewHolder
 * AbsAdViewHolder which control ButtonView
 */
public class AdButtonViewHolder extends AdContainerViewHolder {

    public AdButtonViewHolder(@NonNull Context context) {
        super(context);
    }

    @Override
    protected View createCustomView(Context context) {
        return new AdButtonView(context);
    }
}
