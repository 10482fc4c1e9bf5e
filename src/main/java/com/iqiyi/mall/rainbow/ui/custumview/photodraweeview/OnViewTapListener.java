package com.iqiyi.mall.rainbow.ui.custumview.photodraweeview;

import android.view.View;

/** A single tap on the photo, at x, y in the view. */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
