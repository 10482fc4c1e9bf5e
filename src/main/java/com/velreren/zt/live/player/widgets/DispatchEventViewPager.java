/*
 * A ViewPager whose touch handling can be switched off at run time; while the flag is set, every
 * touch event is reported as unhandled, so swipes neither page it nor reach its children.
 */
package com.velreren.zt.live.player.widgets;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 只用于不想接收点击事件的Pager
 */

public class DispatchEventViewPager extends ViewPager {
    private boolean touchDisabled = false;

    public DispatchEventViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchDisabled(boolean disabled) {
        touchDisabled = disabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchDisabled) {
            return false;
        }
        return super.onTouchEvent(event);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (touchDisabled) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false here stops the event before the intercept and touch handlers run,
        // leaving the gesture for the views that dispatched it.
        if (touchDisabled) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
