/*
 * One product in a search result list, item type 1402. It shows image, title, commission rate,
 * commission, price and sales count, plus a selection marker. A selected product shows its num in
 * a badge instead of the empty marker. Tapping the selection area sends message 1202 with the
 * product to the fragment. The cell never changes isSelected itself; it shows isSelected and num
 * each time it is bound.
 */
package com.iqiyi.mall.rainbow.ui.publish.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.publish.UiPublishProductInfo;

/**
 * Description: 商品item
 */

@RvItem(id = 1402)
public class SearchProductItemView extends BaseRvItemView {
    private RelativeLayout rl_select;
    private UiImageView iv_pic;
    private TextView tv_title;
    private TextView tv_commissionRate;
    private TextView tv_commission;
    private TextView tv_price;
    private TextView tv_saleQuantity;
    private ImageView iv_unselected;
    private TextView tv_selected;

    public SearchProductItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected void initView(Context context, View itemView) {
        iv_pic = (UiImageView) findViewById(R.id.iv_pic);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_commissionRate = (TextView) findViewById(R.id.tv_commissionRate);
        tv_commission = (TextView) findViewById(R.id.tv_commission);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_saleQuantity = (TextView) findViewById(R.id.tv_saleQuantity);
        iv_unselected = (ImageView) findViewById(R.id.iv_unselected);
        tv_selected = (TextView) findViewById(R.id.tv_selected);
        rl_select = (RelativeLayout) findViewById(R.id.rl_select);

        // The badge starts hidden, and every later bind chooses between the badge and the empty
        // marker.
        tv_selected.setVisibility(View.GONE);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_publish_search_product;
    }

    @Override
    protected void setView() {
        if (getData() != null) {
            final UiPublishProductInfo productInfo = (UiPublishProductInfo) getData();

            loadingImage(iv_pic, productInfo.imageUrl);
            setText(tv_title, productInfo.title);
            // Labels are built by concatenation. A commissionRate of 15 gives the prefix, a space
            // and "15%", and a saleQuantity of 200 gives the prefix, "200" and the unit suffix.
            setText(tv_commissionRate, "佣金比例 " + productInfo.commissionRate + "%");
            setText(tv_commission, "佣金 " + productInfo.commission);
            setText(tv_price, productInfo.price);
            setText(tv_saleQuantity, "已售" + productInfo.saleQuantity + "件");

            // Each branch leaves exactly one of the badge and the empty marker visible, so a
            // reused cell never shows both.
            if (productInfo.isSelected) {
                setText(tv_selected, productInfo.num + "");
                tv_selected.setVisibility(View.VISIBLE);
                iv_unselected.setVisibility(View.GONE);
            } else {
                tv_selected.setVisibility(View.GONE);
                iv_unselected.setVisibility(View.VISIBLE);
            }

            // Only rl_select gets this listener, so tapping the rest of the row does nothing here.
            rl_select.setOnClickListener(new OnViewClickListener() {

                @Override
                public void onClick() {
                    getFragment().obtainMessage(1202, productInfo);
                }
            });

        } else {
            // Without data, the texts are blanked and the unselected marker is restored. Both the
            // row listener and the selection listener are removed, so nothing from an earlier bind
            // can still be tapped.
            setText(tv_title, "");
            setText(tv_commissionRate, "");
            setText(tv_commission, "");
            setText(tv_price, "");
            setText(tv_saleQuantity, "");
            tv_selected.setVisibility(View.GONE);
            iv_unselected.setVisibility(View.VISIBLE);

            getView().setOnClickListener(null);
            rl_select.setOnClickListener(null);
        }
    }
}
