/*
 * Captures a view's position on screen and its current size into a plain mutable holder.
 */
package com.iqiyi.mall.common.util;

import android.view.View;

/**
 * View position helpers.
 */
public class ViewUtils {

    /** Position on screen and size of a view. */
    public static class ViewInfoBean {
        public int x;
        public int y;
        public int width;
        public int height;

        public ViewInfoBean() {
        }

        public ViewInfoBean(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }

    public static ViewInfoBean calcuViewInfo(View view) {
        ViewInfoBean bean = new ViewInfoBean();
        // A null view gives a bean with all fields 0 rather than null.
        if (view == null) return bean;
        int[] location = new int[2];
        // These are absolute screen coordinates that include the status bar area, not coordinates
        // within the parent; width and height stay 0 until the view has been laid out.
        view.getLocationOnScreen(location);
        bean.x = location[0];
        bean.y = location[1];
        bean.width = view.getWidth();
        bean.height = view.getHeight();
        return bean;
    }
}
