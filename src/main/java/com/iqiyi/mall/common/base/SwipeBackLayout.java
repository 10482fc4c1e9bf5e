/*
 * Lays out its first child at full size, shifted by dragOffset toward the chosen edge, and feeds
 * touches to a ViewDragHelper while pulling back is enabled. DragCallback captures only that
 * child, clamps it to the one axis and direction of dragEdge, and records the offset. On release,
 * the child settles either a full page away or back to 0, and computeScroll drives that animation.
 * The activity finishes once the offset reaches the full page size.
 */
package com.iqiyi.mall.common.base;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.customview.widget.ViewDragHelper;

/**
 * Holds the page and lets the user drag it away from one edge to close the activity. Dragging
 * further than a quarter of the page closes it; a shorter drag springs back.
 */
public class SwipeBackLayout extends ViewGroup {

    public enum DragEdge {
        LEFT, TOP, RIGHT, BOTTOM
    }

    public interface SwipeBackListener {
        /**
         * @param fractionAnchor share of the close distance dragged so far
         * @param fractionScreen share of the page size dragged so far
         */
        void onViewPositionChanged(float fractionAnchor, float fractionScreen);
    }

    private static final float CLOSE_FRACTION = 0.25f;

    private DragEdge dragEdge = DragEdge.LEFT;
    private boolean enablePullToBack = true;
    private SwipeBackListener swipeBackListener;
    private final ViewDragHelper dragHelper;
    private View target;
    /**
     * Absolute distance in pixels from the resting position. onLayout reuses it so a relayout
     * mid-drag keeps the child where it was dragged.
     */
    private int dragOffset;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    public void setEnablePullToBack(boolean enable) {
        this.enablePullToBack = enable;
    }

    public void setOnSwipeBackListener(SwipeBackListener listener) {
        this.swipeBackListener = listener;
    }

    private boolean horizontal() {
        return dragEdge == DragEdge.LEFT || dragEdge == DragEdge.RIGHT;
    }

    private int range() {
        return horizontal() ? getWidth() : getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are used whatever the mode, so the layout takes all offered space. Only
        // the first child is measured, to exactly that size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (getChildCount() > 0) {
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) return;
        target = getChildAt(0);
        // RIGHT and BOTTOM shift the child negatively: with the RIGHT edge and an offset of 200,
        // the child's left is -200.
        int left = dragEdge == DragEdge.LEFT ? dragOffset : dragEdge == DragEdge.RIGHT ? -dragOffset : 0;
        int top = dragEdge == DragEdge.TOP ? dragOffset : dragEdge == DragEdge.BOTTOM ? -dragOffset : 0;
        target.layout(left, top, left + getWidth(), top + getHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enablePullToBack) return false;
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enablePullToBack) return super.onTouchEvent(event);
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame moves the settling child one step, and invalidating again continues until it
        // stops.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // The flag is checked again here since it can change after a gesture was intercepted.
            return child == target && enablePullToBack;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // Gives a range only on the drag axis, so the helper does not begin a drag along the
            // other one.
            return horizontal() ? range() : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return horizontal() ? 0 : range();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // From the LEFT edge, the child moves right between 0 and the full width: with width
            // 1080, left 1200 becomes 1080 and left -30 becomes 0.
            if (dragEdge == DragEdge.LEFT) return Math.max(0, Math.min(left, range()));
            // From the RIGHT edge, the child moves left, between minus the width and 0.
            if (dragEdge == DragEdge.RIGHT) return Math.min(0, Math.max(left, -range()));
            return 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (dragEdge == DragEdge.TOP) return Math.max(0, Math.min(top, range()));
            if (dragEdge == DragEdge.BOTTOM) return Math.min(0, Math.max(top, -range()));
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Taken as absolute so the fractions are positive for every edge.
            dragOffset = Math.abs(horizontal() ? left : top);
            if (swipeBackListener != null && range() > 0) {
                float screen = (float) dragOffset / range();
                // With width 1000 and an offset of 150, screen is 0.15 and the anchor fraction
                // 0.6. An offset of 300 gives 1.2, capped to 1.
                swipeBackListener.onViewPositionChanged(Math.min(1f, screen / CLOSE_FRACTION), screen);
            }
            // The offset reaches the full range after a closing settle or a drag to the end. The
            // page is already off screen, so the activity finishes without a transition.
            if (dragOffset >= range() && range() > 0 && getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
                ((Activity) getContext()).overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Strictly more than a quarter is needed, and fling speed is not considered: at width
            // 1000, 251 closes and 250 springs back.
            boolean close = dragOffset > range() * CLOSE_FRACTION;
            // The sign matches the clamping direction, so a close ends a full page away on the
            // dragged side.
            int sign = dragEdge == DragEdge.LEFT || dragEdge == DragEdge.TOP ? 1 : -1;
            int end = close ? sign * range() : 0;
            if (horizontal()) {
                dragHelper.settleCapturedViewAt(end, 0);
            } else {
                dragHelper.settleCapturedViewAt(0, end);
            }
            // Starts the computeScroll loop that runs the settle.
            invalidate();
        }
    }
}
