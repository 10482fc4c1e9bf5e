/*
 * Dark variant of the "more sub-comments" row, registered as item 3015, which only replaces
 * MoreSubCommentItemView's layout with a dark one.
 */
package com.iqiyi.mall.rainbow.ui.fourtry.community.itemview;

import android.view.ViewGroup;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.article.item.MoreSubCommentItemView;

/**
 * Title: 更多二级评论
 */

@RvItem(id = 3015)
public class MoreSubCommentItemDarkView extends MoreSubCommentItemView {

    public MoreSubCommentItemDarkView(BaseUiFragment fragment, ViewGroup parentView) {
        super(fragment, parentView);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_article_more_comment_dark;
    }

}
