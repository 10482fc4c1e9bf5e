/*
 * Spaces RecyclerView children by setting each child's offsets. Every item gets itemSpace below
 * it. The left and right spacing depends on the layout: horizontal rows or wrapped rows of itemNum
 * items.
 */
package com.iqiyi.mall.common.base.adapter;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 分割线
 */
public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {
    private int itemSpace;//分割线间距
    private int itemNum;//要分割几部分
    private boolean isHorizontal; //是否横着的

    public RecyclerItemDecoration(int itemSpace, int itemNum) {
        this.itemSpace = itemSpace;
        this.itemNum = itemNum;
    }

    public RecyclerItemDecoration(int itemSpace, int itemNum, boolean isHorizontal) {
        this.itemSpace = itemSpace;
        this.itemNum = itemNum;
        this.isHorizontal = isHorizontal;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = this.itemSpace;
        if (this.isHorizontal) {
            outRect.left = itemSpace;
            // In horizontal mode every item gets left spacing, and only the item at position
            // itemNum - 1 also gets right spacing. For example, with itemNum 4 that is position 3.
            if (parent.getChildLayoutPosition(view) == itemNum - 1) {
                outRect.right = itemSpace;
            }
        } else if (parent.getChildLayoutPosition(view) % this.itemNum == 0) {
            outRect.left = 0;
        } else {
            outRect.left = this.itemSpace;
        }
    }
}
