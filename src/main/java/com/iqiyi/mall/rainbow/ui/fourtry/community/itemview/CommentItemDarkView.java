/*
 * Dark variant of the comment list item, registered as item 3013. It keeps CommentItemView's
 * behaviour and swaps in a dark layout, dark like and dislike icons and a white like-count colour.
 */
package com.iqiyi.mall.rainbow.ui.fourtry.community.itemview;

import android.view.ViewGroup;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.article.item.CommentItemView;

/**
 * Title:  评论数据
 */
@RvItem(id = 3013)
public class CommentItemDarkView extends CommentItemView {

    public CommentItemDarkView(BaseUiFragment fragment, ViewGroup parentView) {
        super(fragment, parentView);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_article_comment_dark;
    }

    @Override
    protected int getLikeResid() {
        return R.mipmap.ft_social_btn_like;
    }

    @Override
    protected int getDislikeResid() {
        return R.mipmap.ft_social_btn_dislike;
    }

    @Override
    protected int getLikeNumColorResid() {
        return R.color.white;
    }


}
