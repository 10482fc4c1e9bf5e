/*
 * PullBaseView plus methods that delegate to the inner recycler view. Scroll listeners are fanned
 * out: one RecyclerView.OnScrollListener is registered on the first add and forwards each event to
 * every added listener in the order they were added. smoothScrollToPosition uses a
 * LinearSmoothScroller that snaps the target to the start edge and adds a caller-given offset,
 * which it reads from the shared field scrollOffsetY.
 */
package com.iqiyi.mall.common.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * @description: 自带上拉加载（Footer）和下拉刷新（Header）的RecyclerView
 * <p>
 * RecyclerView 常用方法封装
 */
public class PullRecyclerView extends PullBaseView {

    public interface OnScrollListener {
        void onRvScrolled(RecyclerView recyclerView, int dx, int dy);
        void onRvScrollStateChanged(RecyclerView recyclerView, int newState);
    }
    /**
     * Every added listener is kept, and one added twice is called twice per event.
     */
    private final ArrayList<OnScrollListener> scrollListeners = new ArrayList<>();
    private RecyclerView.OnScrollListener onRvScrollListener;

    private int scrollOffsetY = 0;

    public PullRecyclerView(Context context) {
        this(context, null);
    }

    public PullRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        mRecyclerView.setItemAnimator(animator);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        mRecyclerView.addItemDecoration(decor);
    }

    public void removeItemDecoration(RecyclerView.ItemDecoration decor) {
        mRecyclerView.removeItemDecoration(decor);
    }

    public void addOnTouchLister(final View.OnTouchListener mTouchListener) {
        mRecyclerView.addOnTouchListener(mTouchListener);
    }

    /**
     * 添加RecyclerView的OnScroll监听(调用RecyclerView的addOnScrollListener, 因此需要保证监听不能重复添加)
     * RecyclerView的addOnScrollListener不会自动去重, 这里只向RecyclerView注册一个监听并分发
     */
    public void addOnScrollListener(OnScrollListener onScrollListener) {
        if (onScrollListener == null) {
            return;
        }

        scrollListeners.add(onScrollListener);
        // The forwarding listener is created only once, so the RecyclerView holds at most one
        // listener from this class no matter how many are added.
        if (onRvScrollListener == null) {
            onRvScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // The loop reads size() on each pass, so a listener added during dispatch is
                    // also called in that same pass.
                    for (int i = 0; i < scrollListeners.size(); i++) {
                        scrollListeners.get(i).onRvScrollStateChanged(recyclerView, newState);
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    for (int i = 0; i < scrollListeners.size(); i++) {
                        scrollListeners.get(i).onRvScrolled(recyclerView, dx, dy);
                    }
                }
            };
            mRecyclerView.addOnScrollListener(onRvScrollListener);
        }
    }

    public BaseRecyclerView getView() {
        return mRecyclerView;
    }

    public void smoothScrollToPosition(int position) {
        smoothScrollToPosition(position, 0);
    }

    public void smoothScrollToPosition(int position, int scrollOffset) {
        // Stored in a field because calculateDtToFit runs later, while the scroll is in progress.
        // A newer call overwrites it, and that changes the offset for any scroller still running.
        scrollOffsetY = scrollOffset;
        UiSmoothScroller scroller = new UiSmoothScroller(getContext());
        scroller.setTargetPosition(position);
        // Requires a layout manager to be set first; getLayoutManager() returns null otherwise.
        mRecyclerView.getLayoutManager().startSmoothScroll(scroller);
    }

    public void scrollToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
    }


    private class UiSmoothScroller extends LinearSmoothScroller {
        UiSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected int getVerticalSnapPreference() {
            //目标条目定位在RecyclerView的顶部
            return LinearSmoothScroller.SNAP_TO_START;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            //目标条目定位在RecyclerView的起始位置
            return LinearSmoothScroller.SNAP_TO_START;
        }

        @Override
        public int calculateDyToMakeVisible(View view, int snapPreference) {
            return super.calculateDyToMakeVisible(view, snapPreference);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // With SNAP_TO_START, a view starting at 300 in a box starting at 0 gives -300, and an
            // offset of 50 turns that into -250, so the item stops 50px from the top. The
            // horizontal distance also comes from this method, so the same offset applies to
            // horizontal scrolls.
            return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference) + scrollOffsetY;
        }
    }

    public void setOnFloatHeaderClickListener(BaseRecyclerView.OnFlatingClickListener onFlatingClickListener) {
        mRecyclerView.setOnFloatHeaderClickListener(onFlatingClickListener);
    }
}
