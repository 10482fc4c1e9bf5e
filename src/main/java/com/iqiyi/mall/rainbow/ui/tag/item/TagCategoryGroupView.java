/*
 * A list group view registered under RvItem id 1906 that keeps BaseGroupView's default behaviour
 * but, once the base view is set up, insets its body by 12.5dp on both left and right.
 */
package com.iqiyi.mall.rainbow.ui.tag.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseGroupView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;

@RvItem(id = 1906)
public class TagCategoryGroupView extends BaseGroupView {

    public TagCategoryGroupView(BaseUiFragment mFragment, ViewGroup parent) {
        super(mFragment, parent);
    }

    @Override
    protected void initView(Context context, View parentView) {
        super.initView(context, parentView);
        setLeftMargin(getBodyView(), dip2px(12.5f));//两边各12.5dp margin
        setRightMargin(getBodyView(), dip2px(12.5f));
    }
}
