/*
 * A cell in the strip of products picked in search, item type 1403. It shows each product's order
 * number, and a tap sends the product to the fragment as message 1202, the same message the search
 * result's selection area sends.
 */
package com.iqiyi.mall.rainbow.ui.publish.item;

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
import com.iqiyi.mall.rainbow.beans.publish.UiPublishProductInfo;

@RvItem(id = 1403)
public class SearchProductSelectedItemView extends BaseRvItemView {

    private ImageView iv_pic;
    private TextView tv_num;

    public SearchProductSelectedItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected void initView(Context context, View itemView) {
        tv_num = (TextView) itemView.findViewById(R.id.tv_num);
        iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_publish_search_product_selected;
    }

    @Override
    protected void setView() {
        // Only the first cell gets a leading margin of 20. Every other cell resets it to 0, which
        // matters when a view is reused at a different position.
        if (getPosition() == 0) {
            setLeftMargin(iv_pic, 20.0F, 1);
        } else {
            setLeftMargin(iv_pic, 0.0F, 1);
        }

        // The number is the position plus one, so the first cell shows "1". It is set even when
        // the data is null.
        tv_num.setText((getPosition() + 1) + "");

        if (getData() != null) {
            final UiPublishProductInfo productInfo = (UiPublishProductInfo) getData();

            getView().setOnClickListener(new OnViewClickListener() {

                @Override
                public void onClick() {
                    getFragment().obtainMessage(1202, productInfo);
                }
            });
        }
    }
}
