/*
 * Lets one listener claim a touch stream before any child sees it: once onIntercept returns true
 * the layout takes the gesture and the children receive a cancel; otherwise normal RelativeLayout
 * dispatch goes on.
 */
package com.velreren.zt.live.room.liveroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/** The room's root layout: a listener may take a touch before the children see it. */
public class InterceptRelativeLayout extends RelativeLayout {

    public interface InterceptListener {
        boolean onIntercept(MotionEvent event);
    }

    private InterceptListener interceptListener;

    public InterceptRelativeLayout(Context context) {
        super(context);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptListener(InterceptListener listener) {
        interceptListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The listener is asked about every event passed here, not only the down, so it can claim
        // a gesture midway; with no listener the layout acts as a plain RelativeLayout.
        if (interceptListener != null && interceptListener.onIntercept(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
