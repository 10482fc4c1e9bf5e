/*
 * Header row that shows the word for comments followed by the total count taken from the bound
 * Integer data.
 */
package com.iqiyi.mall.rainbow.ui.article.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;

@RvItem(id = 0x4ba)
public  class CommentTipsItemView extends BaseRvItemView {

    private TextView tv_commentTips;

    public CommentTipsItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_article_comment_tips;
    }

    @Override
    protected void initView(Context context, View itemView) {
        tv_commentTips = (TextView) itemView.findViewById(R.id.tv_commentTips);
    }

    @Override
    protected void setView() {
        if (getData() != null) {
            // Unboxes an Integer. A total of 5 shows "评论 5", while 0 or a negative total leaves a
            // trailing space. Null data takes the branch below with no space.
            int commentTotal = (int) getData();
            setText(tv_commentTips, "评论 " + (commentTotal > 0 ? commentTotal : ""));
        } else {
            setText(tv_commentTips, "评论");
        }
    }
}
