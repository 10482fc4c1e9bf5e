/*
 * Holder whose whole view is one AdMetaView built in code. The base scan matches the root itself,
 * so getMetaViews returns a list holding only that view.
 */
package com.iqiyi.video.adview.commonverlay.holder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdMetaView;

/**
 * AdMetaViewHolder
 * AbsAdViewHolder which control AdMetaView
 */
public class AdMetaViewHolder extends AdContainerViewHolder {

    public AdMetaViewHolder(@NonNull Context context) {
        super(context);
    }

    @Override
    protected View createCustomView(Context context) {
        return new AdMetaView(context);
    }
}
