/*
 * Horizontal strip of SKU value options built on BaseGroupView. initView adds vertical margins to
 * the body and turns off child clipping on both the RecyclerView and the body so items may draw
 * beyond their bounds. setView, after the base class binds the children, scrolls the first entry
 * whose UiSkuValueInfo is selected to the start of the strip.
 */
package com.iqiyi.mall.rainbow.ui.product.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseGroupView;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.beans.product.UiSkuValueInfo;

/**
 * 属性选择区域
 */
@RvItem(id = 1102, spanCount = 1)
public class SkuGroupView extends BaseGroupView {

    public SkuGroupView(BaseUiFragment fragment, ViewGroup group) {
        super(fragment, group);
    }

    @Override
    protected void initView(Context mContext, View view) {
        super.initView(mContext, view);

        //设置横向上下Margin
        setTopMargin(getBodyView(), 15F, 1);
        setBottomMargin(getBodyView(), 22.5F, 1);
        // 允许子项绘制超出边界
        getRecyclerView().setClipChildren(false);
        getBodyView().setClipChildren(false);
    }

    @Override
    protected RecyclerViewType recyclerViewType() {
        return RecyclerViewType.HORIZONTAL;
    }

    @Override
    protected void setView() {
        super.setView();

        // Entries with null info or null data are skipped, and the loop stops at the first
        // selected one, which is scrolled to with a 12.5 dp offset; if none is selected no scroll
        // happens.
        if (getInfos() != null) {
            for (int i = 0; i < getInfos().size(); i++) {
                if (getInfos().get(i) != null && getInfos().get(i).getData() != null) {

                    if (((UiSkuValueInfo) getInfos().get(i).getData()).selected) {

                        smoothScrollToPositionAsFirst(i, dip2px(12.5F));

                        break;
                    }
                }
            }
        }
    }
}
