/*
 * Dark variant of the comment tips item, registered as item 3012, which only replaces
 * CommentTipsItemView's layout with a dark one.
 */
package com.iqiyi.mall.rainbow.ui.fourtry.community.itemview;

import android.view.ViewGroup;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.article.item.CommentTipsItemView;

/**
 * Title:  评论提示
 */

@RvItem(id = 3012)
public class CommentTipsItemDarkView extends CommentTipsItemView {

    public CommentTipsItemDarkView(BaseUiFragment fragment, ViewGroup parentView) {
        super(fragment, parentView);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_article_comment_tips_dark;
    }
}
