/*
 * Group row that hosts a horizontally scrolling RecyclerView supplied by BaseGroupView and sets a
 * 21.0F top margin on it.
 */
package com.iqiyi.mall.rainbow.ui.article.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseGroupView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;

@RvItem(id = 0x4b1)
public class ProductGroupView extends BaseGroupView {

    public ProductGroupView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected RecyclerViewType recyclerViewType() {
        return RecyclerViewType.HORIZONTAL;
    }

    @Override
    protected void initView(Context context, View itemView) {
        // super.initView runs first; the margin is then applied to the view returned by
        // getRecyclerView.
        super.initView(context, itemView);
        setTopMargin(getRecyclerView(), 21.0F, 1);
    }
}
