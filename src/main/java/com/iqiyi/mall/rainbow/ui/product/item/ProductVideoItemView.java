/*
 * Video tile whose only binding is a background color on iv_cover, picked from its list position
 * and cycling through four colors in a fixed order.
 */
package com.iqiyi.mall.rainbow.ui.product.item;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;

@RvItem(id = 1118, spanCount = 1)
public class ProductVideoItemView extends BaseRvItemView {

    public ProductVideoItemView(BaseUiFragment fragment, ViewGroup group) {
        super(fragment, group);
    }

    private ImageView iv_cover;

    @Override
    protected void initView(Context mContext, View view) {
        iv_cover = findViewById(R.id.iv_cover);
    }


    @Override
    protected void setView() {
        // 按位置轮换背景色
        int type = getPosition() % 4;
        // For a position of 0 or more the remainder is 0 to 3, so exactly one case matches;
        // position 6 gives 2 and a black background, position 5 gives 1 and green.
        switch (type) {
            case 0:
                iv_cover.setBackgroundColor(Color.RED);
                break;
            case 1:
                iv_cover.setBackgroundColor(Color.GREEN);
                break;
            case 2:
                iv_cover.setBackgroundColor(Color.BLACK);
                break;
            case 3:
                iv_cover.setBackgroundColor(Color.YELLOW);
                break;
        }
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_product_detail_video;
    }
}
