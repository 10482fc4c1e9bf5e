/*
 * A CoordinatorLayout that calls a registered listener each time it is asked whether to intercept
 * a touch event, before the normal check runs. The listener cannot change the result, which always
 * comes from CoordinatorLayout.
 */
package com.iqiyi.mall.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class CustomCoordinatorLayout extends CoordinatorLayout {

    private OnInterceptTouchListener mListener;

    public CustomCoordinatorLayout(Context context) {
        super(context);
    }

    public CustomCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mListener != null) {
            mListener.onIntercept();
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Only one listener is held; a later call replaces the earlier one, and null stops the
     * notifications.
     */
    public void setOnInterceptTouchListener(OnInterceptTouchListener listener) {
        mListener = listener;
    }

    public interface OnInterceptTouchListener {
        void onIntercept();
    }


}
