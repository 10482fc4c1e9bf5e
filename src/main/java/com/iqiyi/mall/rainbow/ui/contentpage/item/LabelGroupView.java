/*
 * Horizontal group row for label items, built on the content group base so that none of its items
 * can take focus. initView adds a LabelItemDecoration and calls setClipChildren(false). The
 * decoration reads each item's adapter position but sets no offsets of its own, so items keep the
 * offsets that super gives them.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.item;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseGroupView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;

@RvItem(id = 1010, spanCount = 1)
public class LabelGroupView extends BaseContentGroupView {


    public LabelGroupView(BaseUiFragment baseUiFragment, ViewGroup parent) {
        super(baseUiFragment, parent);
    }

    @Override
    protected void initView(Context context, View view) {
        super.initView(context, view);
        getRecyclerView().addItemDecoration(new LabelItemDecoration());
        setClipChildren(false);
    }

    @Override
    protected BaseGroupView.RecyclerViewType recyclerViewType() {
        return BaseGroupView.RecyclerViewType.HORIZONTAL;
    }

    private class LabelItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
        }
    }
}
