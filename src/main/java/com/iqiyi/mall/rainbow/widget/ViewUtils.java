package com.iqiyi.mall.rainbow.widget;

import android.view.View;

public class ViewUtils {
    /** Shows the view, or removes it from the layout (GONE). */
    public static void setVisibleOrGone(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
