/*
 * Container model whose layout params are always FlexboxLayout params. It sizes itself from a
 * bound FlexLayout node and treats a zero or negative size as WRAP_CONTENT, but it reuses the
 * params the view already has when there are any.
 */
package com.iqiyi.video.adview.commonverlay.component.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.flexbox.FlexboxLayout;
import com.iqiyi.video.adview.commonverlay.holder.AdContainerViewHolder;
import com.iqiyi.video.adview.commonverlay.adblock.layout.FlexLayout;
import com.iqiyi.video.adview.commonverlay.adblock.node.Node;

/**
 * AdContainerViewModel
 * Container whose view always gets FlexboxLayout layout params
 */
public class AdContainerViewModel extends AdRelativeContainerViewModel<AdContainerViewHolder> {

    public AdContainerViewModel(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected ViewGroup.LayoutParams createLayoutParams() {
        Node data = getData();
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (data instanceof FlexLayout) {
            FlexLayout layout = (FlexLayout) data;
            // A size of 0 means unset, so width 0 becomes WRAP_CONTENT, while width 120 stays 120.
            width = layout.getWidth() != 0 ? layout.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
            height = layout.getHeight() != 0 ? layout.getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // Negative values, MATCH_PARENT (-1) included, also fall back to WRAP_CONTENT, so the
        // computed size never asks to fill the parent.
        if (width < 0) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        if (height < 0) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        //If has originalParams, use it as far as possible
        ViewGroup.MarginLayoutParams originalParams = (ViewGroup.MarginLayoutParams) createHolder().getView().getLayoutParams();
        if (originalParams == null) {
            originalParams = new ViewGroup.MarginLayoutParams(width, height);
        }

        // Copying into FlexboxLayout.LayoutParams keeps the source's width, height and margins.
        return new FlexboxLayout.LayoutParams(originalParams);
    }
}
