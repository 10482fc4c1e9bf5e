/*
 * Insets items of a two-column StaggeredGridLayoutManager horizontally: even span indexes get a
 * wide left and a narrow right edge, odd ones the mirror, and full-span items get none. With
 * spacing 8, a left item gets left 16 and right 4, a right item left 4 and right 16, so the inner
 * gap is 8. Top and bottom are never set.
 */
package com.iqiyi.mall.rainbow.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    
    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        
        // Item views must carry StaggeredGridLayoutManager layout params, or this cast throws
        // ClassCastException.
        StaggeredGridLayoutManager.LayoutParams layoutParams=(StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if(!layoutParams.isFullSpan()){

            if(layoutParams.getSpanIndex() % 2 == 0) {
                // 左边
                outRect.left = spacing*2;
                outRect.right = spacing /2;
            } else {
                // 右边
                outRect.left = spacing /2;
                outRect.right = spacing*2;
            }
        }
    }

}
