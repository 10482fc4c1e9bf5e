/*
 * Shows a fixed tips row in an article list by giving its RecyclerView base item the follow tips
 * layout, with no data bound to it.
 */
package com.iqiyi.mall.rainbow.ui.article.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;

@RvItem(id = 1203)
public class FollowTipsItemView extends BaseRvItemView  {
    public FollowTipsItemView(BaseUiFragment baseUiFragment, ViewGroup parent) {
        super(baseUiFragment, parent);
    }

    @Override
    protected void initView(Context context, View convertView) {

    }

    @Override
    protected int attachLayoutId() {
        // The layout returned here is all this item shows, since initView and setView leave the
        // inflated view unchanged.
        return R.layout.item_article_follow_tips;
    }

    @Override
    protected void setView() {

    }

}
