/*
 * Static helpers for views; the class cannot be instantiated.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.view.View;

/** View helpers of the player. */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static boolean isVisible(View view) {
        // null counts as not visible, and INVISIBLE or GONE also give false. Only the view's own
        // flag is checked, so a VISIBLE child of a GONE parent still gives true.
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
