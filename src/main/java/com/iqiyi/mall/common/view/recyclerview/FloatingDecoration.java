/*
 * Draws a pinned section header over a RecyclerView whose adapter is a BaseRvAdapter. On each
 * frame it takes the nearest floating position at or above the first visible child, creates and
 * binds a new holder for it, and measures and lays out that holder by hand. It then draws it at
 * the top, shifted up when the next floating item pushes into it. The drawn position and the
 * visible header rect are kept for IFloatingDecoration callers, and they are -1 and null when
 * nothing floats. getItemOffsets adds no spacing.
 */
package com.iqiyi.mall.common.view.recyclerview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.mall.common.util.LogUtils;

/**
 * @description: 仿IOS 悬停头，悬停位置由 BaseRvAdapter.isFloatingPosition 决定
 */
public class FloatingDecoration extends RecyclerView.ItemDecoration implements IFloatingDecoration {

    private Rect mFloatingRect = null;
    private int mFloatingPosition = -1;

    private void logDebug(String msg) {
        LogUtils.d(tag(), msg);
    }

    private String tag() {
        return "FloatingDecoration";
    }

    public FloatingDecoration() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // For other adapters or an empty list nothing is drawn, and the position and rect from the
        // previous frame are left as they were.
        if (!(parent.getAdapter() instanceof BaseRvAdapter) || parent.getChildCount() <= 0) {
            return;
        }
        BaseRvAdapter adapter = (BaseRvAdapter) parent.getAdapter();
        // Child 0 is the topmost laid-out child. If its adapter position is -1, for example during
        // a data change, the backward search runs no iterations and returns -1.
        int firstAdapterPosition = parent.getChildAdapterPosition(parent.getChildAt(0));
        int floatingPosition = getFloatingViewPosition(firstAdapterPosition, adapter);
        mFloatingPosition = floatingPosition;
        logDebug("onDrawOver:firstAdapterPosition = " + firstAdapterPosition + ",floatingPosition = " + floatingPosition);
        if (floatingPosition == -1) {
            mFloatingRect = null;
            return;
        }
        // A new holder is created and bound on every frame and is never handed to the recycler, so
        // the pinned header is only a drawn copy and receives no touches of its own.
        RecyclerView.ViewHolder viewHolder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(floatingPosition));
        adapter.onBindViewHolder(viewHolder, floatingPosition);
        View floatingView = viewHolder.itemView;

        // A freshly inflated view has no size, and without this step getHeight would be 0 and
        // nothing would be drawn.
        ensureFloatingViewLayout(floatingView, parent);
        //获取列表中悬停的位置
        int sectionPinOffset = 0;
        // For each visible floating item whose top lies strictly between 0 and the header height,
        // the offset becomes top minus height. With a 100px header and an item top at 40, the
        // offset is -60 and the header is pushed up to span -60..40. A top of 0 or less leaves it
        // unchanged, and when several items match, the last one wins.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View childView = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(childView);
            if (adapter.isFloatingPosition(childPosition)) {
                int top = parent.getChildAt(i).getTop();
                int headerViewH = floatingView.getHeight();
                if (top < headerViewH) {
                    if (top > 0) {
                        sectionPinOffset = top - headerViewH;
                    }
                }
            }
        }
        logDebug("onDrawOver: sectionPinOffset  = " + sectionPinOffset);
        //draw floatingView
        int saveCount = c.save();

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) floatingView.getLayoutParams();
        if (lp == null) {
            throw new NullPointerException("FloatingDecoration");
        }
        // Shifts the header right by its left margin and up by the push offset, then clips it to
        // the header's height so it never covers rows below it.
        c.translate(lp.leftMargin, sectionPinOffset);
        c.clipRect(0, 0, parent.getWidth(), floatingView.getMeasuredHeight());
        logDebug("onDrawOver: parent.getWidth()  = " + parent.getWidth() + "," + "floatingView.getMeasuredHeight() =" + floatingView.getMeasuredHeight());
        // The header is forced to white so rows scrolling beneath it do not show through.
        floatingView.setBackgroundColor(Color.parseColor("#ffffff"));
        floatingView.draw(c);
        c.restoreToCount(saveCount);
        if (mFloatingRect == null) {
            mFloatingRect = new Rect();
        }
        // The rect shrinks with the push: for a 100px header with offset -60 it covers 0..40, the
        // part still on screen.
        mFloatingRect.set(0, 0, parent.getWidth(), floatingView.getMeasuredHeight() + sectionPinOffset);

    }

    private void ensureFloatingViewLayout(View floatingView, RecyclerView parent) {
        // Measures and lays out only when a layout is pending. The width is exactly the parent
        // width minus the horizontal margins. The height is exact when lp.height is positive;
        // otherwise it is unspecified so the content decides, which covers both MATCH_PARENT and
        // WRAP_CONTENT.
        if (floatingView.isLayoutRequested()) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) floatingView.getLayoutParams();
            if (lp == null) {
                logDebug("ensurePinnedHeaderViewLayout:layoutParams = null");
                throw new NullPointerException("FloatingDecoration");
            } else {
                int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth() - lp.leftMargin - lp.rightMargin, View.MeasureSpec.EXACTLY);
                int heightSpec;
                if (lp.height > 0) {
                    heightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
                } else {
                    heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                }

                floatingView.measure(widthSpec, heightSpec);
                floatingView.layout(0, 0, floatingView.getMeasuredWidth(), floatingView.getMeasuredHeight());
            }
        }
    }


    private int getFloatingViewPosition(int adapterPosition, BaseRvAdapter adapter) {
        // Searches backward and includes the start position, so the nearest floating item at or
        // above the top row is the header of the current section; it returns -1 when none exists.
        for (int i = adapterPosition; i >= 0; i--) {
            boolean isPinned = adapter.isFloatingPosition(i);
            if (isPinned) {
                return i;
            }
        }
        return -1;
    }


    /**
     * 获取下一个悬停位置的pos
     *
     * @param adapterPosition
     * @param adapter
     * @return
     */
    private int getNextFloatingViewPosition(int adapterPosition, BaseRvAdapter adapter) {
        // Searches forward from the start position inclusive to the last item and returns -1 when
        // no later position floats.
        for (int i = adapterPosition; i < adapter.getItemCount(); i++) {
            boolean isPinned = adapter.isFloatingPosition(i);
            if (isPinned) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getFloatingPosition() {
        // Returns -1 before the first draw and whenever no floating position covers the top row.
        return mFloatingPosition;
    }

    @Override
    public Rect getFloatingRect() {
        return mFloatingRect;
    }

}
