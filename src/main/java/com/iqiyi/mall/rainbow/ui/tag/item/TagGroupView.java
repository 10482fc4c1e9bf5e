/*
 * A list group view registered under RvItem id 1904 that asks BaseGroupView for a horizontal
 * recycler layout and, after the base setup, gives its body a 20dp left margin, setting no right
 * margin.
 */
package com.iqiyi.mall.rainbow.ui.tag.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseGroupView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;

@RvItem(id = 1904)
public class TagGroupView extends BaseGroupView {


    public TagGroupView(BaseUiFragment mFragment, ViewGroup parent) {
        super(mFragment, parent);
    }

    @Override
    protected RecyclerViewType recyclerViewType() {
        return RecyclerViewType.HORIZONTAL;
    }

    @Override
    protected void initView(Context context, View parentView) {
        super.initView(context, parentView);
        setLeftMargin(getBodyView(), dip2px(20));
    }



}
