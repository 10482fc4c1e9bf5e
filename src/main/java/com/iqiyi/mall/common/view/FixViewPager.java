/*
 * A ViewPager that treats an IllegalArgumentException thrown during interception as not
 * intercepting. It also tracks whether a child has asked it not to intercept, so that for
 * multi-pointer events it can allow interception for the length of one dispatch and then restore
 * the request.
 */
package com.iqiyi.mall.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class FixViewPager extends ViewPager {
    private boolean mIsDisallowIntercept = false;

    public FixViewPager(Context context) {
        super(context);
    }

    public FixViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // If the superclass throws IllegalArgumentException here, the event goes on to the
        // children instead of crashing the touch dispatch.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {

        // with several pointers, allow intercepting for this dispatch and restore the disallow state afterwards
        if (ev.getPointerCount() > 1 && mIsDisallowIntercept) {
            requestDisallowInterceptTouchEvent(false);
            // The request is restored after dispatch so the child's disallow stays in force for
            // later single-pointer events.
            boolean handled = super.dispatchTouchEvent(ev);
            requestDisallowInterceptTouchEvent(true);
            return handled;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        // remember whether intercepting is currently disallowed
        mIsDisallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
