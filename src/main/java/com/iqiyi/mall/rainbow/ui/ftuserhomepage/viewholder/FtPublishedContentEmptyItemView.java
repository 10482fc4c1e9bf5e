/*
 * Shows the placeholder row for a user's published-content list when that list has nothing to
 * show. It inflates a fixed layout and binds no data, so neither initView nor setView changes any
 * view. onAttached only passes through to the base class.
 */
package com.iqiyi.mall.rainbow.ui.ftuserhomepage.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;

@RvItem(id = 3004,spanCount = 1)
public class FtPublishedContentEmptyItemView extends BaseRvItemView {

    public FtPublishedContentEmptyItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    public void onAttached() {
        super.onAttached();
    }

    @Override
    protected int attachLayoutId() {
        // The layout alone makes up the whole row, because no view in it is looked up or changed
        // after inflation.
        return R.layout.ft_item_user_published_content_empty;
    }

    @Override
    protected void initView(Context context, View view)
    {
    }


    @Override
    protected void setView() {

    }


}
