/*
 * A Fresco SimpleDraweeView subclass that only forwards each constructor to the matching
 * superclass one, so it can be used in layouts and code wherever a drawee view is expected.
 */
package com.iqiyi.mall.common.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

@SuppressLint("AppCompatCustomView")
public class UiImageView extends SimpleDraweeView {
    public UiImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public UiImageView(Context context) {
        super(context);
    }

    public UiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UiImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Needs API 21, the level at which View gained the defStyleRes constructor parameter.
     */
    @TargetApi(21)
    public UiImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
