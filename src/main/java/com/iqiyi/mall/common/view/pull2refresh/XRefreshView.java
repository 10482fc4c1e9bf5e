/*
 * Wraps a header view and one content view in a vertical LinearLayout to provide pull-to-refresh
 * and load-more. A downward drag that starts while the content is at its top is intercepted, and
 * it grows the header's layout height by half the finger's movement through setHeaderOffset.
 * Releasing at or past the header height starts a refresh, and stopRefresh collapses the header
 * again. Load-more fires from RecyclerView scroll events at the list's end, or from
 * notifyLoadMore. The footer is shown as the last item of an XRecyclerBaseAdapter. The refreshing,
 * loadingMore and loadCompleted flags guard each path, so no refresh or load starts while another
 * is running.
 */
package com.iqiyi.mall.common.view.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.mall.common.view.pull2refresh.callback.IFooterCallBack;
import com.iqiyi.mall.common.view.pull2refresh.callback.IHeaderCallBack;
import com.iqiyi.mall.common.view.pull2refresh.recyclerview.XRecyclerBaseAdapter;

/**
 * Pull-to-refresh container around one content view (usually a RecyclerView). Pulling the content
 * down past the header's height refreshes; scrolling a RecyclerView to its end loads more, with
 * the footer shown as the adapter's last item.
 */
public class XRefreshView extends LinearLayout {

    /**
     * onRefresh() and onRefresh(boolean) are both called for each refresh: true after a pull,
     * false from startRefresh. onLoadMore gets the silenceLoadMore setting, and onRelease is
     * called with 1 on every release of a drag.
     */
    public interface XRefreshViewListener {
        void onRefresh();

        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    /**
     * No-op listener, so callers override only the callbacks they need.
     */
    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }

        @Override
        public void onRelease(float direction) {
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {
        }
    }

    private View headerView;
    private View footerView;
    private View contentView;
    private XRefreshViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    private boolean autoLoadMore = true;
    private boolean silenceLoadMore = false;
    private boolean pullUpWhenLoadCompleted = false;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean loadCompleted;
    /**
     * Delay in ms after a refresh finishes before the header collapses; 0 by default.
     */
    private long pinnedTime;
    /**
     * Time of the last finished refresh in ms, -1 until stopRefresh ends a refresh.
     */
    private long lastRefreshTime = -1;

    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;
    /**
     * Current header height in pixels, which is also how far the content is pushed down;
     * setHeaderOffset keeps it at 0 or more.
     */
    private int headerOffset;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0 && contentView == null) {
            // The last inflated child becomes the content view; a header added later goes in at
            // index 0, above it.
            setContentView(getChildAt(getChildCount() - 1));
        }
    }

    private void setContentView(View view) {
        contentView = view;
        // Only RecyclerView content loads more on scroll; other content needs notifyLoadMore.
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    checkLoadMore(recyclerView);
                }
            });
        }
    }

    public void setCustomHeaderView(View header) {
        if (headerView != null) removeView(headerView);
        headerView = header;
        if (header == null) return;
        // A view can have only one parent, and addView throws otherwise, so the header is taken
        // from its old parent first.
        if (header.getParent() instanceof ViewGroup) ((ViewGroup) header.getParent()).removeView(header);
        // Height 0 hides the header until setHeaderOffset grows it.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        addView(header, 0, lp);
        if (header instanceof IHeaderCallBack) {
            ((IHeaderCallBack) header).onStateNormal();
        }
    }

    public void setCustomFooterView(View footer) {
        footerView = footer;
        // The footer is handed to the adapter, so this only takes effect once a RecyclerView with
        // an XRecyclerBaseAdapter is the content view. setPullLoadEnable hands it over again.
        attachFooter();
    }

    private XRecyclerBaseAdapter footerAdapter() {
        if (contentView instanceof RecyclerView
                && ((RecyclerView) contentView).getAdapter() instanceof XRecyclerBaseAdapter) {
            return (XRecyclerBaseAdapter) ((RecyclerView) contentView).getAdapter();
        }
        return null;
    }

    private void attachFooter() {
        XRecyclerBaseAdapter adapter = footerAdapter();
        if (adapter != null) {
            // A null view removes the footer item while load-more is off.
            adapter.setCustomLoadMoreView(pullLoadEnable ? footerView : null);
        }
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (enable) {
            // Turning load-more on clears the "no more pages" state.
            loadCompleted = false;
        }
        attachFooter();
        if (footerView instanceof IFooterCallBack) {
            ((IFooterCallBack) footerView).show(enable);
        }
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setSilenceLoadMore(boolean silenceLoadMore) {
        this.silenceLoadMore = silenceLoadMore;
    }

    public void setPinnedTime(int pinnedTime) {
        this.pinnedTime = pinnedTime;
    }

    public void enablePullUpWhenLoadCompleted(boolean enable) {
        pullUpWhenLoadCompleted = enable;
    }

    public boolean hasLoadCompleted() {
        return loadCompleted;
    }

    /** Marks the list as fully loaded (no more pages) or not. */
    public void setLoadComplete(boolean complete) {
        loadCompleted = complete;
        // Also ends any load in progress, so no stopLoadMore call is needed.
        loadingMore = false;
        if (footerView instanceof IFooterCallBack) {
            if (complete) {
                ((IFooterCallBack) footerView).onStateComplete();
            } else {
                ((IFooterCallBack) footerView).onStateReady();
            }
        }
    }

    public void startRefresh() {
        // Refreshes from code, showing the header at its full height as if it had been pulled and
        // released.
        if (refreshing || !pullRefreshEnable) return;
        refreshing = true;
        setHeaderOffset(headerHeight());
        if (headerView instanceof IHeaderCallBack) ((IHeaderCallBack) headerView).onStateRefreshing();
        if (listener != null) {
            listener.onRefresh();
            listener.onRefresh(false);
        }
    }

    public void stopRefresh() {
        stopRefresh(true);
    }

    public void stopRefresh(boolean success) {
        // With no refresh running, this only collapses the header.
        if (!refreshing) {
            setHeaderOffset(0);
            return;
        }
        refreshing = false;
        lastRefreshTime = System.currentTimeMillis();
        if (headerView instanceof IHeaderCallBack) {
            ((IHeaderCallBack) headerView).onStateFinish(success);
            ((IHeaderCallBack) headerView).setRefreshTime(lastRefreshTime);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips collapsing if a new refresh started during the pinnedTime delay.
                if (refreshing) return;
                setHeaderOffset(0);
                if (headerView instanceof IHeaderCallBack) ((IHeaderCallBack) headerView).onStateNormal();
            }
        }, pinnedTime);
    }

    public void stopLoadMore() {
        stopLoadMore(true);
    }

    public void stopLoadMore(boolean hideFooter) {
        loadingMore = false;
        if (footerView instanceof IFooterCallBack) {
            ((IFooterCallBack) footerView).onStateFinish(hideFooter);
        }
    }

    /**
     * Prefers the height the header reports through IHeaderCallBack. Otherwise it measures the
     * header at this view's width, at least 1, with no height limit, and returns 0 when there is
     * no header.
     */
    private int headerHeight() {
        if (headerView instanceof IHeaderCallBack) {
            int h = ((IHeaderCallBack) headerView).getHeaderHeight();
            if (h > 0) return h;
        }
        if (headerView != null) {
            headerView.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            return headerView.getMeasuredHeight();
        }
        return 0;
    }

    private void setHeaderOffset(int offset) {
        // delta is measured from the clamped previous offset; going from 50 to 30 gives delta -20.
        int delta = Math.max(0, offset) - headerOffset;
        headerOffset = Math.max(0, offset);
        if (headerView != null) {
            ViewGroup.LayoutParams lp = headerView.getLayoutParams();
            // The header's layout height is what makes it visible and pushes the content down.
            lp.height = headerOffset;
            headerView.setLayoutParams(lp);
            if (headerView instanceof IHeaderCallBack) {
                int h = headerHeight();
                // For example, offset 60 with a header height of 120 gives 0.5; a zero height
                // gives 0.
                double percent = h > 0 ? (double) headerOffset / h : 0;
                ((IHeaderCallBack) headerView).onHeaderMove(percent, headerOffset, delta);
                if (listener != null) listener.onHeaderMove(percent, headerOffset);
            }
        }
    }

    private boolean contentAtTop() {
        // Content that is missing or can't scroll further up counts as being at its top.
        return contentView == null || !contentView.canScrollVertically(-1);
    }

    private void checkLoadMore(RecyclerView recyclerView) {
        // No load while one is already running, during a refresh, or after the last page unless
        // pulling up past it is allowed.
        if (!pullLoadEnable || loadingMore || refreshing || (loadCompleted && !pullUpWhenLoadCompleted)) return;
        // Only continues once the list can't scroll further down, meaning it is at its end.
        if (recyclerView.canScrollVertically(1)) return;
        // a list holding only its footer has no first page yet, so there is nothing to load more after
        if (footerAdapter() != null && footerAdapter().getAdapterItemCount() == 0) return;
        // With both auto and silent loading off, the footer gets this view and the load is left to
        // it.
        if (!autoLoadMore && !silenceLoadMore) {
            if (footerView instanceof IFooterCallBack) ((IFooterCallBack) footerView).callWhenNotAutoLoadMore(this);
            return;
        }
        loadingMore = true;
        if (footerView instanceof IFooterCallBack) ((IFooterCallBack) footerView).onStateRefreshing();
        if (listener != null) listener.onLoadMore(silenceLoadMore);
    }

    /** Loads the next page as if the list had been scrolled to its end. */
    public void notifyLoadMore() {
        // Same guards as scroll-triggered loading, but it doesn't check that the list is at its
        // end or has items.
        if (!pullLoadEnable || loadingMore || refreshing || (loadCompleted && !pullUpWhenLoadCompleted)) return;
        loadingMore = true;
        if (footerView instanceof IFooterCallBack) ((IFooterCallBack) footerView).onStateRefreshing();
        if (listener != null) listener.onLoadMore(silenceLoadMore);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Pulls are ignored while a refresh runs, so the header can't be dragged during one.
        if (!pullRefreshEnable || refreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Intercepts only a downward move beyond the touch slop from the down point, while
                // the content is at its top. From then on this view receives the gesture. lastY is
                // reset so the slop distance doesn't count toward header growth.
                if (ev.getY() - downY > touchSlop && contentAtTop()) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without an intercepted drag, touches get LinearLayout's default handling.
        if (!dragging) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // The header grows by half the finger's movement, so a 40 px drag adds 20 px.
                // Moving up shrinks it down to 0, and a 1 px move truncates to 0.
                setHeaderOffset(headerOffset + (int) (dy / 2));
                if (headerView instanceof IHeaderCallBack) {
                    // The header shows "ready" once it is pulled to its full height, and "normal"
                    // again if pushed back below it.
                    if (headerOffset >= headerHeight()) {
                        ((IHeaderCallBack) headerView).onStateReady();
                    } else {
                        ((IHeaderCallBack) headerView).onStateNormal();
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                dragging = false;
                if (listener != null) listener.onRelease(1);
                int h = headerHeight();
                // A release at or beyond the header height refreshes; offset > 0 keeps a
                // zero-height header from refreshing without a pull. With h 120 and offset 130,
                // the header settles at 120 and refreshes; with offset 80 it collapses to 0.
                if (headerOffset >= h && h >= 0 && headerOffset > 0) {
                    refreshing = true;
                    setHeaderOffset(h);
                    if (headerView instanceof IHeaderCallBack) ((IHeaderCallBack) headerView).onStateRefreshing();
                    if (listener != null) {
                        listener.onRefresh();
                        listener.onRefresh(true);
                    }
                } else {
                    setHeaderOffset(0);
                }
                return true;
            }
            default:
                // All other actions within a drag are consumed.
                return true;
        }
    }
}
