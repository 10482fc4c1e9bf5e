/*
 * Group cell for the topic row, item type 1310. It is built on the base group view, scrolls
 * horizontally, and moves its body 20 dp in from the left; unlike the product group, it sets no
 * bottom margin.
 */
package com.iqiyi.mall.rainbow.ui.publish.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseGroupView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;

@RvItem(id = 1310)
public class TopicGroupView extends BaseGroupView {

    public TopicGroupView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected void initView(Context context, View itemView) {
        super.initView(context, itemView);
        setLeftMargin(getBodyView(), dip2px(20.0F));
    }

    @Override
    protected RecyclerViewType recyclerViewType() {
        return RecyclerViewType.HORIZONTAL;
    }
}
