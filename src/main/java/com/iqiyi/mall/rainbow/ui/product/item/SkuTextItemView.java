/*
 * Binds one SKU value to a recycler row. It shows the value's text, styles the row by its sold-out
 * and selected state, and on tap reports the value to the owning fragment as message 1102. The
 * base class inflates attachLayoutId, calls initView once to look up the views, then calls setView
 * with the bound data.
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

@RvItem(id = 1103, spanCount = 1)
public class SkuTextItemView extends BaseRvItemView {

    private TextView textView;
    private ImageView iv_bg;

    public SkuTextItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_product_sku_text;
    }

    @Override
    protected void initView(Context context, View v) {
        textView = (TextView) v.findViewById(R.id.textView);
        iv_bg = (ImageView) v.findViewById(R.id.iv_bg);
    }

    @Override
    protected void setView() {
        // With no bound data, the row keeps whatever text, listener and styling it had from an
        // earlier bind.
        if (getData() != null) {
            final UiSkuValueInfo skuValueInfo = (UiSkuValueInfo) getData();
            textView.setText(skuValueInfo.value);
            // The listener captures this bind's value, so a recycled row reports the value it now
            // shows. Taps on sold-out values post nothing.
            iv_bg.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onClick() {
                    if (!skuValueInfo.isSellOut) {
                        getFragment().obtainMessage(1102, skuValueInfo);
                    }
                }
            });
            // Both branches set alpha and colour on both views, because a recycled row may come
            // from the other state and would otherwise keep its old look.
            if (skuValueInfo.isSellOut) {
                textView.setAlpha(0.4966f);
                textView.setTextColor(0xFF666666);
                iv_bg.setAlpha(0.3016f);
                iv_bg.setBackgroundColor(0xFFDDDDDD);
            } else {
                textView.setAlpha(1);
                textView.setTextColor(0xFF444444);
                iv_bg.setAlpha(1);
                iv_bg.setBackgroundResource(skuValueInfo.selected ? R.drawable.bg_product_detail_sku_text_selected : R.drawable.bg_stroke_c);
            }
        }
    }
}
