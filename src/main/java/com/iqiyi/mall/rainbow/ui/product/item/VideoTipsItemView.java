/*
 * Static tips row: it inflates its layout and sets the image's height once when the view is
 * created. It binds nothing, since setView is empty and ignores any data.
 */
package com.iqiyi.mall.rainbow.ui.product.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;

@RvItem(id = 1121)
public class VideoTipsItemView extends BaseRvItemView {
    private ImageView iv_bg;

    public VideoTipsItemView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_product_detail_video_tips;
    }

    @Override
    protected void initView(Context context, View v) {
        iv_bg = (ImageView) findViewById(R.id.imageView);
        // The height is set here rather than in setView, so it is applied once per created view
        // instead of on every bind.
        setHeight(iv_bg, 80, 2);
    }

    @Override
    protected void setView() {

    }
}
