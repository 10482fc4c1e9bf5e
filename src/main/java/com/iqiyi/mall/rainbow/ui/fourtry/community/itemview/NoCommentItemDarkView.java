/*
 * Dark empty-state row for a feed with no comments, registered as item 3016. Tapping its text
 * sends message 1345 to the fragment, the same message the input bar's comment button sends.
 * setView is empty, so the row shows only its static layout and ignores bound data.
 */
package com.iqiyi.mall.rainbow.ui.fourtry.community.itemview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;

/**
 * Title: 暂无评论
 */

@RvItem(id = 3016)
public class NoCommentItemDarkView extends BaseRvItemView  {

    @Override
    protected int attachLayoutId() {
        return R.layout.item_video_no_comment_dark;
    }



    public NoCommentItemDarkView(BaseUiFragment fragment, ViewGroup parentView) {
        super(fragment, parentView);
    }

    private TextView mTvComment;

    @Override
    protected void initView(Context context, View view) {
        mTvComment = view.findViewById(R.id.tv_do_comment);

        mTvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragment().obtainMessage(1345);
            }
        });

    }

    @Override
    protected void setView() {

    }
}
