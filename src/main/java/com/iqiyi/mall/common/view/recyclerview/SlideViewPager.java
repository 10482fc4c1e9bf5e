/*
 * ViewPager with two switches: enableSlide(false) stops it from intercepting or handling touches,
 * so it cannot be dragged, and enableScroll(false) makes setCurrentItem jump to a page without the
 * smooth scroll animation.
 */
package com.iqiyi.mall.common.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SlideViewPager extends ViewPager {
    protected boolean isEnableSlide = true;
    protected boolean isEnableScroll = true;

    public SlideViewPager(Context context) {
        super(context);
    }

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableScroll(boolean enable) {
        isEnableScroll = enable;
    }

    public void enableSlide(boolean enable) {
        isEnableSlide = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false without calling super keeps the pager from claiming the gesture, which
        // leaves the touches to its children.
        return isEnableSlide && super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isEnableSlide && super.onTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        if (isEnableScroll) {
            super.setCurrentItem(item);
        } else {
            // The false flag switches pages instantly.
            super.setCurrentItem(item, false);
        }
    }

}
