/*
 * Header row of the expanded coupon list. Its only behaviour is a close icon that sends message
 * 1109 to the owning fragment, which the inline comment ties to hiding the list.
 */
package com.iqiyi.mall.rainbow.ui.product.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;

/**
 * @description 优惠券标题
 */
@RvItem(id = 1113, spanCount = 1)
public class CouponTitleItemView extends BaseRvItemView {

    // region
    // ================================ 控件 ================================
    private ImageView iv_close;
    // endregion

    public CouponTitleItemView(BaseUiFragment fragment, ViewGroup rv) {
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
        iv_close = view.findViewById(R.id.iv_close);
    }

    /**
     * 设置UI
     */
    @Override
    protected void setView() {
        // The data is never read beyond this check. With null data, though, setView returns before
        // the close listener is attached.
        if (getData() == null) {
            return;
        }

        // Each bind replaces the listener on the same icon, so repeated binds do not stack
        // listeners.
        iv_close.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                //隐藏优惠券列表
                getFragment().obtainMessage(1109);
            }
        });
    }

    /**
     * item布局id
     *
     * @return
     */
    @Override
    protected int attachLayoutId() {
        return R.layout.item_product_coupon_title;
    }
}
