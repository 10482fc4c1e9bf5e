/*
 * Holder whose root is a new, empty FlexboxLayout built in code. The scan therefore finds nothing,
 * and children are added later by AdFlexboxViewModel.initComponent.
 */
package com.iqiyi.video.adview.commonverlay.holder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.flexbox.FlexboxLayout;

/**
 * AdFlexboxViewHolder
 * AbsAdViewHolder which control Flexbox view(FlexboxLayout)
 */
public class AdFlexboxViewHolder extends AdContainerViewHolder {

    public AdFlexboxViewHolder(@NonNull Context context) {
        super(context);
    }

    @Override
    public View createCustomView(@NonNull Context context) {
        return new FlexboxLayout(context);
    }
}
