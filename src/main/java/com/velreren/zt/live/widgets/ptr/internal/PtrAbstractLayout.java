/*
 * Places a refresh header directly above one content view and shifts both down by the offset held
 * in ptrIndicator. onInterceptTouchEvent uses the distance since the down event to decide whether
 * a gesture pulls down (content at its top) or up (content at its end). From then on onTouchEvent
 * owns the gesture, moves the content for pulls down, and on release tells the listener to refresh
 * or load more. Subclasses say when the content is at either end.
 */
package com.velreren.zt.live.widgets.ptr.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull to refresh around one content view: pulling down past the refresh header (when the content
 * is at its top) asks for a refresh, pulling up at the end asks for more. finishRefresh puts the
 * content back.
 */
public abstract class PtrAbstractLayout<V extends View> extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    protected boolean refreshEnabled = true;
    protected boolean loadMoreEnabled = true;
    /**
     * Holds the offset; isOverHeader is false while its header height is 0, so with a header view
     * that height must be set for a pull to refresh.
     */
    protected final PtrIndicator ptrIndicator = new PtrIndicator();
    protected V contentView;
    protected View refreshView;
    private OnRefreshListener listener;
    private final int touchSlop;
    private float downY;
    private boolean dragging;
    /**
     * Direction of the gesture being dragged, read on release to choose between refresh and load
     * more.
     */
    private boolean pullingDown;

    public PtrAbstractLayout(Context context) {
        this(context, null);
    }

    public PtrAbstractLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrAbstractLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public void setContentView(V view) {
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public V getContentView() {
        return contentView;
    }

    public void setRefreshView(View view) {
        if (refreshView != null) {
            removeView(refreshView);
        }
        refreshView = view;
        // Index 0 puts the header first in drawing order, under the content.
        addView(view, 0);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnabled = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        loadMoreEnabled = enable;
    }

    /** A refresh or load has ended: the content goes back to its place. */
    public void finishRefresh() {
        ptrIndicator.setOffset(0);
        requestLayout();
    }

    /** Refreshes as if the viewer had pulled. */
    public void autoRefresh() {
        // Only calls the listener: the offset is unchanged, so no header is pulled into view.
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void stop() {
        finishRefresh();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts undecided; dragging stays false until a move passes the
                // touch slop.
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // E.g. slop 16, down at y 300, move to 320: dy 20 passes, so this is a pull down
                // if refresh is on and the content is at its top; the checks repeat on each move
                // until one direction passes.
                if (dy > touchSlop && refreshEnabled && isReadyForPullDown()) {
                    dragging = true;
                    pullingDown = true;
                } else if (-dy > touchSlop && loadMoreEnabled && isReadyForPullUp()) {
                    dragging = true;
                    pullingDown = false;
                }
                break;
            default:
                break;
        }
        // Once true, the rest of the gesture goes to onTouchEvent and the children receive a
        // cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (pullingDown) {
                    // The content follows half the finger's travel and never rises above its
                    // place: 240 px down gives an offset of 120. Pulls up move nothing.
                    ptrIndicator.setOffset(Math.max(0, (int) ((ev.getY() - downY) / 2)));
                    requestLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (listener != null) {
                    // With no header view a pull down always refreshes; with one, the pull must
                    // have passed the header's height.
                    if (pullingDown && (ptrIndicator.isOverHeader() || refreshView == null)) {
                        listener.onRefresh();
                    } else if (!pullingDown) {
                        listener.onLoadMore();
                    }
                }
                // The content stays pulled down, showing the header, only after a refresh started
                // from a header pull; finishRefresh puts it back later.
                if (!pullingDown || refreshView == null || !ptrIndicator.isOverHeader()) {
                    finishRefresh();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // A header with a positive fixed height gets exactly that height; every other child
            // gets this layout's height and mode, and every child gets its width exactly.
            int childHeight = child == refreshView && lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec));
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = ptrIndicator.getOffset();
        if (refreshView != null) {
            int h = refreshView.getMeasuredHeight();
            // At offset 0 the header sits at -h..0, just above the visible area; an offset of 120
            // brings 120 px of it into view above the content.
            refreshView.layout(0, offset - h, r - l, offset);
        }
        if (contentView != null) {
            contentView.layout(0, offset, r - l, offset + contentView.getMeasuredHeight());
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }
}
