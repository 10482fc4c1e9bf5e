/*
 * Group row for the article introduction section; after the base setup it adds left, right and
 * bottom margins of 20 to the group's inner recycler view.
 */
package com.iqiyi.mall.rainbow.ui.article.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseGroupView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;

/**
 * 社区帖子详情 分组 view id, 此为内容简介分类
 */
@RvItem(id = 1205)
public class ArticleContentGroupView extends BaseGroupView {

    public ArticleContentGroupView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected void initView(Context context, View view) {
        // The base initView runs first, because the margins are applied to the recycler view
        // returned by getRecyclerView.
        super.initView(context, view);
        setLeftMargin(getRecyclerView(), 20, 1);
        setRightMargin(getRecyclerView(), 20, 1);
        setBottomMargin(getRecyclerView(), 20, 1);
    }

}
