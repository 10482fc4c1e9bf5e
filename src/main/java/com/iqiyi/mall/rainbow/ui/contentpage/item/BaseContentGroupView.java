/*
 * Group row base for content pages. It runs the parent group setup, then blocks focus from
 * reaching any descendant of the body view. BloggerGroupView and LabelGroupView both build on it.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseGroupView;

public class BaseContentGroupView extends BaseGroupView {

    public BaseContentGroupView(BaseUiFragment baseUiFragment, ViewGroup parent) {
        super(baseUiFragment, parent);
    }

    @Override
    protected void initView(Context context, View view) {
        super.initView(context, view);
        getBodyView().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }
}
