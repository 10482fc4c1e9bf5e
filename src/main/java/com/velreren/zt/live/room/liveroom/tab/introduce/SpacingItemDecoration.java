/*
 * Gives each row of a LinearLayoutManager list outer margins and a gap between rows, depending on
 * orientation. The first and last rows get a full edge margin on their outer side, and every inner
 * boundary gets half the gap on each side. Other layout managers get no offsets.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 设置首尾边距
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    //首尾
    private int edgeSpacing;
    //上下
    private int verticalSpacing;

    //中间item间距
    private int spacing;

    public SpacingItemDecoration(int edgeSpacing, int verticalSpacing, int spacing) {
        this.edgeSpacing = edgeSpacing;
        this.verticalSpacing = verticalSpacing;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A single item takes the position 0 branch, so its trailing side gets spacing / 2 rather
        // than the edge value. A position of -1, during removal, falls into the middle branch.
        int position = parent.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                if (position == 0) {
                    outRect.left = edgeSpacing;
                    outRect.right = spacing / 2;
                } else if (position == itemCount - 1) {
                    // Integer halving drops an odd pixel; with spacing 15, each side gets 7, a 14
                    // px gap.
                    outRect.left = spacing / 2;
                    outRect.right = edgeSpacing;
                } else {
                    outRect.left = spacing / 2;
                    outRect.right = spacing / 2;
                }
                outRect.top = outRect.bottom = verticalSpacing;
            } else {
                // With all three values 15 px, the first row gets top 15 and bottom 7, middle rows
                // get 7 and 7, and the last row gets 7 and 15. Left and right are 15 on every row.
                if (position == 0) {
                    outRect.top = verticalSpacing;
                    outRect.bottom = spacing / 2;
                } else if (position == itemCount - 1) {
                    outRect.top = spacing / 2;
                    outRect.bottom = verticalSpacing;
                } else {
                    outRect.top = spacing / 2;
                    outRect.bottom = spacing / 2;
                }
                outRect.right = outRect.left = edgeSpacing;
            }
        }
    }
}
