/*
 * Binds one SKU value in a type list to a recycler row and styles it in one of three ways: sold
 * out, selected in the SKU menu, or plain. A tap posts message 1103 with the value to the owning
 * fragment, but only when the value is neither force-selected nor sold out. The base class
 * inflates the layout, calls initView once, then calls setView on each bind.
 */
package com.iqiyi.mall.rainbow.ui.product.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.product.UiSkuValueInfo;

@RvItem(id = 1112, spanCount = 1)
public class SkuTypeListItemView extends BaseRvItemView {

    private TextView textView;
    private ImageView iv_bg;

    public SkuTypeListItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_product_sku_type;
    }

    @Override
    protected void initView(Context context, View v) {
        textView = (TextView) v.findViewById(R.id.textView);
        iv_bg = (ImageView) v.findViewById(R.id.iv_bg);
    }

    @Override
    protected void setView() {
        if (getData() != null) {
            final UiSkuValueInfo skuValueInfo = (UiSkuValueInfo) getData();
            textView.setText(skuValueInfo.value);
            iv_bg.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onClick() {
                    // A force-selected value posts nothing when tapped, and neither does a
                    // sold-out one. The listener captures this bind's value, so a recycled row
                    // reports what it now shows.
                    if (!skuValueInfo.forceSelected && !skuValueInfo.isSellOut) {
                        getFragment().obtainMessage(1103, skuValueInfo);
                    }
                }
            });
            // Sold out wins over skuMenuSelected, so a value flagged with both is drawn as sold
            // out. Alpha and colours are set in every branch because rows are recycled and would
            // otherwise keep their previous styling.
            if (skuValueInfo.isSellOut) {
                textView.setTextColor(0xFF666666);
                textView.setAlpha(0.4966f);
                iv_bg.setAlpha(0.3016f);
                iv_bg.setBackgroundColor(0xFFDDDDDD);
            } else {
                textView.setAlpha(1);
                iv_bg.setAlpha(1);
                if (skuValueInfo.skuMenuSelected) {
                    iv_bg.setBackgroundColor(0xFF425350);
                    textView.setTextColor(0xFFFFFFFF);
                } else {
                    iv_bg.setBackgroundResource(R.drawable.bg_stroke_c);
                    textView.setTextColor(0xFF444444);
                }
            }
        }
    }
}
