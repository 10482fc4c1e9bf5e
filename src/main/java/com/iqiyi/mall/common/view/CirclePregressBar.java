package com.iqiyi.mall.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Ring progress of the publish card (upload progress): the arc progress drawn as a stroke, its
 * default style.
 */
public class CirclePregressBar extends ArcPregressBar {

    public CirclePregressBar(Context context) {
        super(context);
    }

    public CirclePregressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
