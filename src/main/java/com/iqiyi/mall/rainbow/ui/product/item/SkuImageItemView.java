/*
 * One option tile inside the SKU strip, showing either the option's image or, when the URL check
 * fails, its text value, plus a selected or plain border and a sold-out overlay. A click posts
 * message 1102 with the bound UiSkuValueInfo to the fragment. With null data the image, text and
 * overlay are all hidden and the click is removed.
 */
package com.iqiyi.mall.rainbow.ui.product.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.product.UiSkuValueInfo;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.WeightedStringUtils;

@RvItem(id = 1104, spanCount = 1)
public class SkuImageItemView extends BaseRvItemView {

    public SkuImageItemView(BaseUiFragment fragment, ViewGroup group) {
        super(fragment, group);
    }

    private RelativeLayout rl_view;
    private RelativeLayout rl_sellOut;
    private UiImageView imageView;
    private TextView textView;

    @Override
    protected void initView(Context mContext, View view) {
        logDebug("initView()");
        imageView = view.findViewById(R.id.imageView);
        textView = view.findViewById(R.id.textView);
        rl_sellOut = view.findViewById(R.id.rl_sellOut);
        rl_view = view.findViewById(R.id.rl_view);

        // Starting state before the first bind: image shown, text and sold-out overlay hidden.
        rl_sellOut.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setView() {
        logDebug("setView()");
        Object data = getData();
        if (data != null) {
            final UiSkuValueInfo skuValue = (UiSkuValueInfo) getData();
            // The URL is loaded even when it fails the check below; that check alone decides
            // whether the image or the text stays visible.
            loadingImage(imageView, skuValue.imageUrl);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_view.getLayoutParams();
            // Only position 0 gets the wider 20 dp left margin; each later tile gets 7.5 dp from
            // its neighbour.
            if (getPosition() == 0) {
                params.leftMargin = dip2px(20F);
            } else {
                params.leftMargin = dip2px(7.5F);
            }

            // The listener captures this bind's skuValue, so a recycled tile posts the value it
            // currently shows.
            getView().setOnClickListener(new OnViewClickListener() {
                @Override
                public void onClick() {
                    getFragment().obtainMessage(1102, skuValue);
                }
            });

            //设置选择状态
            rl_view.setBackgroundResource(skuValue.selected ? R.drawable.bg_product_detail_sku_selected : R.drawable.bg_stroke_c);

            //有图片时显示图片，否则显示文字
            if (WeightedStringUtils.isNotBlank(skuValue.imageUrl)) {
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            } else {
                textView.setText(skuValue.value);
                textView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
            }

            //是否售罄
            rl_sellOut.setVisibility(skuValue.isSellOut ? View.VISIBLE : View.GONE);
        } else {
            loadingImage(imageView, "");
            getView().setOnClickListener(null);

            //都不显示
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            rl_sellOut.setVisibility(View.GONE);
        }

    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_product_sku_imge;
    }
}
