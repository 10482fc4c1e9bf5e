/*
 * Group row for a SKU type: a header layout whose tv_name shows the group name, above a body that
 * the base class lays out as a flex list. setView lets the base class bind first, then fills the
 * header text and pads the body by 20 on the left and right.
 */
package com.iqiyi.mall.rainbow.ui.product.item;

import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseGroupView;
import com.iqiyi.mall.common.view.recyclerview.BaseHeadGroupView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;

@RvItem(id = 1110, spanCount = 1)
public class SkuTypeListGroupView extends BaseHeadGroupView {
    public SkuTypeListGroupView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected BaseGroupView.RecyclerViewType recyclerViewType() {
        return BaseGroupView.RecyclerViewType.FLEX;
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.item_product_sku_type_tips;
    }

    @Override
    protected void setView() {
        super.setView();
        setText((TextView) getHeaderView().findViewById(R.id.tv_name), getName());
        setPadding(getBodyView(), 20, 0, 20, 0, 1);
    }
}
