/*
 * Sets per-item offsets for a RecyclerView laid out by a GridLayoutManager. Single-span cells get
 * an outer edge margin and half a gap toward their neighbour, and full-width detail items get edge
 * margins on both sides. The spacing values are fixed at construction, and every offset is worked
 * out per view from its grid layout params.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int edgeSpacing;
    private int topSpacing;

    public GridSpacingItemDecoration(int edgeSpacing, int topSpacing, int spacing) {
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
        this.topSpacing = topSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            // With spacing 10 and edgeSpacing 15, a cell at span index 0 gets left 15 and right 5,
            // and any other span index gets left 5 and right 15, so two neighbouring cells share a
            // 10 pixel gap.
            if (params.getSpanSize() == 1) {

                if (params.getSpanIndex() == 0) {
                    // first
                    outRect.left = edgeSpacing;
                    outRect.right = spacing / 2;
                } else {
                    outRect.left = spacing / 2;
                    outRect.right = edgeSpacing;
                }
                outRect.top = topSpacing;

            } else if (params.getSpanSize() == 2) {
                int position = parent.getChildAdapterPosition(view);
                IntroduceAdapter adapter = (IntroduceAdapter) parent.getAdapter();
                // Only two-span items whose adapter entry is a detail item get offsets here; other
                // two-span items get none set.
                if (adapter != null && adapter.getItem(position).getType() == IntroduceItem.TYPE_VIEW_DETAIL) {
                    outRect.left = edgeSpacing;
                    outRect.right = edgeSpacing;
                    outRect.top = topSpacing;
                }
            }
        }
    }
}
