/*
 * Item decoration that puts a fixed gap above and to the left of every item, with no right or
 * bottom gap; ChatListView uses it with 8dp at the top and 0 at the left.
 */
package com.velreren.zt.live.room.chat.ui.chatlist;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int topOffset = 0;
    private int leftOffset = 0;


    public SpaceItemDecoration(int topOffset, int leftOffset) {
        this.topOffset = topOffset;
        this.leftOffset = leftOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Rect.set takes left, top, right, bottom in that order, so only the left and top offsets
        // are applied.
        outRect.set(leftOffset, topOffset, 0, 0);
    }
}
