/*
 * A RelativeLayout that lets any child be dragged with ViewDragHelper and hands the positioning
 * and the drag start and end to an optional Callback. Touch flows from onInterceptTouchEvent,
 * which asks the helper whether to take the gesture, to onTouchEvent, which feeds every event to
 * the helper. The helper then calls back to capture, clamp and release the child. While a child is
 * held, the parent is asked not to intercept, and that request is lifted on release.
 */
package com.iqiyi.mall.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.MotionEventCompat;
import androidx.customview.widget.ViewDragHelper;

import com.iqiyi.mall.common.util.LogUtils;

public class UiDragView extends RelativeLayout {

    private Callback callback;

    /**
     * Built in the field initializer, so the helper exists before any constructor body runs.
     */
    private ViewDragHelper mViewDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            logDebug("tryCaptureView()");
            // Returning true lets the helper capture whichever child is under the pointer.
            return true;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            logDebug("onViewCaptured()");
            // Keeps ancestor scroll containers from taking the gesture while the child is being
            // dragged.
            requestDisallowInterceptTouchEvent(true);
            super.onViewCaptured(capturedChild, activePointerId);

            if (callback != null) {
                callback.onDragStart(capturedChild);
            }
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {

            if (callback != null) {
                // The callback's return value is used as the child's new left edge; without a
                // callback the child follows the finger freely.
                return callback.onHorizontalChange(child, left, dx);
            } else {
                return left;
            }
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {

            if (callback != null) {
                return callback.onVerticalChange(child, top, dy);
            } else {
                return top;
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            // Undoes the disallow set in onViewCaptured so ancestors can intercept again.
            requestDisallowInterceptTouchEvent(false);

            if (callback != null) {
                callback.onDragEnd(releasedChild);
            }
        }
    });

    public UiDragView(Context context) {
        this(context, null);
    }

    public UiDragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UiDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void computeScroll() {
        if (mViewDragHelper != null) {
            // Advances any settle animation the helper has running by one frame and redraws until
            // it reports that it is done.
            if (mViewDragHelper.continueSettling(true)) {
                invalidate();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        // An up or cancel ends the gesture, so the helper's state is reset and nothing is
        // intercepted.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mViewDragHelper.cancel();
            return false;
        }
        return mViewDragHelper.shouldInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mViewDragHelper.processTouchEvent(event);
        // Always consuming the event keeps the rest of the gesture coming here, where the helper
        // needs it.
        return true;
    }

    /**
     * Passing null restores free movement on both axes and silences the start and end notices.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onDragStart(View view);

        void onDragEnd(View view);

        int onHorizontalChange(View view, int left, int dx);

        int onVerticalChange(View view, int top, int dy);
    }

    private void logDebug(String msg) {
        LogUtils.d("UiDragView", msg);
    }
}
