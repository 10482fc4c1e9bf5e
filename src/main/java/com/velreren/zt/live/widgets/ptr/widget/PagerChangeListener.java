/*
 * Adapts a ViewPager listener to a single callback that hears only page selections; scroll
 * progress and scroll state changes are dropped.
 */
package com.velreren.zt.live.widgets.ptr.widget;

import androidx.viewpager.widget.ViewPager;

/** A pager listener that passes on only which page was selected. */
public class PagerChangeListener implements ViewPager.OnPageChangeListener {

    public interface PageSelectedCallback {
        void onPageSelected(int position);
    }

    private final PageSelectedCallback callback;

    public PagerChangeListener(PageSelectedCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // A null callback is allowed and simply drops selections.
        if (callback != null) {
            callback.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
