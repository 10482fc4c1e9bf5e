/*
 * Group row for the topic-tag section; it uses the FLEX recycler type and sets top and bottom
 * margins of 12 and 7 on its inner recycler view.
 */
package com.iqiyi.mall.rainbow.ui.article.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseGroupView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;

/**
 * 社区帖子详情 分组 view id, 此为话题标签分类
 */
@RvItem(id = 1207)
public class ArticleLabelGroupView extends BaseGroupView {

    public ArticleLabelGroupView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected RecyclerViewType recyclerViewType() {
        // FLEX lets the tag labels flow across lines instead of forming a single list.
        return BaseGroupView.RecyclerViewType.FLEX;
    }

    @Override
    protected void initView(Context context, View view) {
        // The base setup runs before the margins are applied to the recycler view it exposes.
        super.initView(context, view);
        setTopMargin(getRecyclerView(), 12, 1);
        setBottomMargin(getRecyclerView(), 7, 1);
    }

}
