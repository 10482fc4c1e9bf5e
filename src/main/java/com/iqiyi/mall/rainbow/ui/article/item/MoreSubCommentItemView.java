/*
 * Row under a comment's shown replies that offers to expand the rest. It computes how many replies
 * are still hidden and, on a tap, posts message 1309 with the parent comment to the fragment.
 */
package com.iqiyi.mall.rainbow.ui.article.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.DataUtil;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.article.CommentBean;

@RvItem(id = 0x4c0)
public class MoreSubCommentItemView extends BaseRvItemView {

    private TextView tv_more;

    public MoreSubCommentItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_article_more_comment;
    }

    @Override
    protected void initView(Context context, View itemView) {
        tv_more = (TextView) findViewById(R.id.tv_more);
    }

    @Override
    protected void setView() {
        if (getData() != null) {
            final CommentBean comment = (CommentBean) getData();
            // subNum is a string count and subList must be non-null. For example, subNum "8" with
            // 3 listed replies shows "展开 5 条回复".
            int unShowSubCount = DataUtil.parseInt(comment.subNum) - comment.subList.size();
            tv_more.setText("展开 " + unShowSubCount + " 条回复");
            getView().setOnClickListener(new OnViewClickListener() {
                @Override
                public void onClick() {
                    getFragment().obtainMessage(1309, comment);
                }
            });
        } else {
            // Clearing the listener stops a recycled row from posting a stale comment.
            getView().setOnClickListener(null);
        }
    }
}
