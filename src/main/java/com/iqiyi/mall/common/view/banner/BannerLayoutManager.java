/*
 * Runs a horizontal or vertical banner list where each fling settles on one page. A main-thread
 * task moves the list one adapter position forward every timeDelayed ms. Attach, detach, drag and
 * idle scroll states start and stop that task, and setRealcount restarts it. When scrolling stops,
 * the page the snap helper settles on becomes currentPosition, and its index modulo realCount goes
 * to the listener. The auto move only runs while realCount is at least 2 and the list is attached.
 */
package com.iqiyi.mall.common.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Banner pages: one item per page, snapped, moving on by itself every timeDelayed ms while there
 * is more than one real item. The selected listener gets the page's real index (adapter position
 * modulo the real count).
 */
public class BannerLayoutManager extends LinearLayoutManager {

    public interface OnSelectedViewListener {
        void onSelectedView(View view, int position);
    }

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    /**
     * Posts the auto-scroll task on the main thread, where RecyclerView must be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecyclerView recyclerView;
    private OnSelectedViewListener onSelectedViewListener;
    /**
     * Delay between automatic moves, in ms; also the wait before the first move.
     */
    private long timeDelayed = 1000;
    /**
     * Number of distinct banner items, used to gate auto-scroll and to fold adapter positions into
     * a real index.
     */
    private int realCount;
    /**
     * Adapter position of the page last settled on; it starts at the constructor's startPosition.
     */
    private int currentPosition;
    private boolean autoScroll = true;

    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling itself once detached, closed or left with fewer than 2 items.
            if (recyclerView == null || !autoScroll || realCount < 2) return;
            // Scrolls one adapter position ahead and never wraps to 0, so the adapter needs an
            // item at currentPosition + 1.
            recyclerView.smoothScrollToPosition(currentPosition + 1);
            handler.postDelayed(this, timeDelayed);
        }
    };

    public BannerLayoutManager(Context context, int orientation, int startPosition) {
        super(context, orientation, false);
        this.currentPosition = startPosition;
    }

    public void setTimeDelayed(long timeDelayed) {
        this.timeDelayed = timeDelayed;
    }

    /**
     * Restarts the timer, so changing the count also resets the wait to a full delay.
     */
    public void setRealcount(int realCount) {
        this.realCount = realCount;
        restartAutoScroll();
    }

    public void setOnSelectedViewListener(OnSelectedViewListener listener) {
        this.onSelectedViewListener = listener;
    }

    /**
     * No shown method sets autoScroll back to true, so closing is final for this manager.
     */
    public void closeAutoSmoothScroll() {
        autoScroll = false;
        handler.removeCallbacks(autoScrollTask);
    }

    private void restartAutoScroll() {
        // Cancelling first keeps at most one pending task, so moves don't double up.
        handler.removeCallbacks(autoScrollTask);
        if (autoScroll && realCount > 1 && recyclerView != null) {
            handler.postDelayed(autoScrollTask, timeDelayed);
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        // A RecyclerView accepts only one OnFlingListener, and PagerSnapHelper throws if another
        // is already set, so the snap helper is only attached when none is present.
        if (view.getOnFlingListener() == null) {
            snapHelper.attachToRecyclerView(view);
        }
        restartAutoScroll();
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Cancels the pending move so it can't touch a RecyclerView that is no longer attached.
        handler.removeCallbacks(autoScrollTask);
        recyclerView = null;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // A finger drag pauses auto-scroll until the list settles again.
        if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
            handler.removeCallbacks(autoScrollTask);
        } else if (state == RecyclerView.SCROLL_STATE_IDLE) {
            View snap = snapHelper.findSnapView(this);
            if (snap != null) {
                currentPosition = getPosition(snap);
                if (onSelectedViewListener != null && realCount > 0) {
                    // Folds the adapter position into a real index, for example position 7 with
                    // realCount 3 gives 1.
                    onSelectedViewListener.onSelectedView(snap, currentPosition % realCount);
                }
            }
            // Restarts the timer after each settle, so the next auto move waits a full delay after
            // a user swipe.
            restartAutoScroll();
        }
    }
}
