package com.iqiyi.pui.util;

import android.view.View;

/**
 * Layout adjustments shared by the passport pages.
 */
public class LayoutUtils {
    /** Keeps the page's content clear of the status and navigation bars. */
    public static void adjustLayout(View root) {
        if (root != null) {
            root.setFitsSystemWindows(true);
        }
    }
}
