/*
 * Adapts a ViewPager listener to one tab-selected callback, and exposes the same path so a caller
 * can report a selection directly. Scroll progress and state changes are ignored.
 */
package com.velreren.zt.live.widgets.ptr.widget;

import androidx.viewpager.widget.ViewPager;

/** A pager listener that reports the selected tab, also when a selection is dispatched by hand. */
public class TabPageChangeListener implements ViewPager.OnPageChangeListener {

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    private final OnTabSelectedListener listener;

    public TabPageChangeListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void dispatchTabSelected(int position) {
        // A null listener makes both paths do nothing.
        if (listener != null) {
            listener.onTabSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        dispatchTabSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
