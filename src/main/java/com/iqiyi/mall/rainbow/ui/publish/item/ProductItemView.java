/*
 * Shows one product's image, title and price as a cell in the horizontal product row, item type
 * 1309. Its spacing depends on where it sits in the row. A tap sends message 1202 to the fragment
 * without passing the product.
 */
package com.iqiyi.mall.rainbow.ui.publish.item;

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
import com.iqiyi.mall.rainbow.beans.publish.UiPublishProductInfo;

@RvItem(id = 1309)
public class ProductItemView extends BaseRvItemView {
    private RelativeLayout rl_body;
    private UiImageView iv_pic;
    private TextView tv_title;
    private TextView tv_price;


    public ProductItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected void initView(Context context, View itemView) {
        rl_body = (RelativeLayout) itemView.findViewById(R.id.rl_body);
        iv_pic = (UiImageView) itemView.findViewById(R.id.iv_pic);
        tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        tv_price = (TextView) itemView.findViewById(R.id.tv_price);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_publish_product;
    }

    @Override
    protected void setView() {
        // Finds the last cell by comparing the local position with getItemCounts() - 1. For
        // example, with 4 items, position 3 gets a right margin of 20 and positions 0 to 2 get 10.
        if (getLocalPosition() == getItemCounts() - 1) {
            setRightMargin(rl_body, 20.0F, 1);
        } else {
            setRightMargin(rl_body, 10.0F, 1);
        }

        if (getData() != null) {
            final UiPublishProductInfo data = (UiPublishProductInfo) getData();

            loadingImage(iv_pic, data.imageUrl);
            setText(tv_title, data.title);
            setText(tv_price, data.price);

            getView().setOnClickListener(new OnViewClickListener() {

                @Override
                public void onClick() {
                    getFragment().obtainMessage(1202);
                }
            });

        } else {
            // A cell without data blanks its texts and drops its click listener, so a reused cell
            // does not show or act on an earlier product. The image is left as it was.
            setText(tv_title, "");
            setText(tv_price, "");
            getView().setOnClickListener(null);
        }
    }
}
