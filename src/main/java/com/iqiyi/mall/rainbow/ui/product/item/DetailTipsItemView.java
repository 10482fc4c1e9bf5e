/*
 * A static tip image row for the product page. initView looks up iv_tips and sizes it through the
 * inherited setHeight, and setView binds nothing, so the row's content comes from its layout
 * alone.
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

/**
 * @description 商品tips图片
 */
@RvItem(id = 1116)
public class DetailTipsItemView extends BaseRvItemView {

    // region
    // ================================ 控件 ================================
    private ImageView iv_tips;
    // endregion

    public DetailTipsItemView(BaseUiFragment fragment, ViewGroup rv) {
        super(fragment, rv);
    }

    /**
     * 初始化控件
     *
     * @param context
     * @param view
     */
    @Override
    protected void initView(Context context, View view) {
        //图片
        iv_tips = view.findViewById(R.id.iv_tips);

        // The sizing is done only here. Because setView is empty, nothing changes the height again
        // when the row is rebound.
        setHeight(iv_tips, 80, 2);
    }

    /**
     * 设置UI
     */
    @Override
    protected void setView() {}

    /**
     * item布局id
     *
     * @return
     */
    @Override
    protected int attachLayoutId() {
        return R.layout.item_product_tips;
    }
}
