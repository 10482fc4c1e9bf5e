/*
 * Horizontal group row for blogger items. It has a white background and vertical padding, and
 * negative side margins stretch it past the parent's margins. Its item decoration gives the first
 * item a left inset and gives every item the same right offset, which is computed once from the
 * list width and then cached.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseGroupView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;

@RvItem(id = 1012, spanCount = 1)
public class BloggerGroupView extends BaseContentGroupView {

    public BloggerGroupView(BaseUiFragment baseUiFragment, ViewGroup parent) {
        super(baseUiFragment, parent);
    }

    @Override
    protected void initView(Context context, View view) {
        super.initView(context, view);
        setPadding(getRecyclerView(), 0, 15.0f, 0, 15.0f, 2);

        setBottomMargin(view, 7.5f, 2);

        view.setBackgroundColor(Color.WHITE);

        // stretch the row past the parent's horizontal margins
        setLeftMargin(view, -7.5f, 1);
        setRightMargin(view, -7.5f, 1);

        // The value 4.5 is both the number of 61dp-wide items that the offset formula fits into
        // the list and, floored to 4, the number of gaps the leftover space is divided by.
        getRecyclerView().addItemDecoration(new ItemSpacingDecoration(4.5f));
    }

    @Override
    protected BaseGroupView.RecyclerViewType recyclerViewType() {
        return BaseGroupView.RecyclerViewType.HORIZONTAL;
    }

    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        float spacing;
        /**
         * A value of -1 means not yet computed. After the first getItemOffsets call the value is
         * reused, so a later change in list width does not update it.
         */
        private int cachedRightOffset = -1;

        public ItemSpacingDecoration(float spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            // Only adapter position 0 gets a left inset of 10 UI units. Every other item keeps the
            // left value set by super.
            if (position == 0) {
                outRect.left = getUiPx(10);
            }
            // spread the space left after "spacing" items of 61dp evenly as right offsets
            if (cachedRightOffset < 0) {
                // Worked example: if the content width is 1080 and dip2px(61) returns 183, then
                // 1080 - 4.5 * 183 = 256.5, and 256.5 / floor(4.5) = 64.125, which truncates to
                // 64.
                cachedRightOffset = (int) ((parent.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight() - spacing * dip2px(61.0f)) / Math.floor(spacing));
            }
            outRect.right = cachedRightOffset;
        }
    }
}
