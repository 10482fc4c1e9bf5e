/*
 * Fixed placeholder row that only inflates item_video_no_comment. It looks up no views and binds
 * no data, so the layout appears the same on every bind.
 */
package com.iqiyi.mall.rainbow.ui.article.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;

@RvItem(id = 0x835)
public class NoCommentItemView extends BaseRvItemView{

    public NoCommentItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_video_no_comment;
    }

    @Override
    protected void initView(Context context, View itemView) {

    }

    @Override
    protected void setView() {

    }
}
