package com.iqiyi.mall.rainbow.ui.custumview.photodraweeview;

import android.view.MotionEvent;

/** A fling over the photo; true when the listener used it. */
public interface OnFlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
