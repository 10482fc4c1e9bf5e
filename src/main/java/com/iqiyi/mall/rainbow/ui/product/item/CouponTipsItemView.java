/*
 * Binds the collapsed coupon summary row of a product page from a UiProductInfo. It shows the
 * first coupon's outTitle and the total count as "共N张", and shows a separator only when the row's
 * name is "1". Tapping anywhere on the row sends message 1108 to the fragment, which the inline
 * comment ties to expanding the coupon list.
 */
package com.iqiyi.mall.rainbow.ui.product.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.beans.product.UiCouponInfo;
import com.iqiyi.mall.rainbow.beans.product.UiProductInfo;
import com.iqiyi.payment.R;

/**
 * @description 优惠券展开
 */
@RvItem(id = 1106, spanCount = 1)
public class CouponTipsItemView extends BaseRvItemView {

    // region
    // ================================ 控件 ================================
    private TextView tv_title;
    private TextView tv_count;
    private View separator;
    // endregion

    public CouponTipsItemView(BaseUiFragment fragment, ViewGroup rv) {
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
        //第一张优惠券名称
        tv_title = view.findViewById(R.id.tv_title);
        //有多少张优惠券可领取
        tv_count = view.findViewById(com.iqiyi.mall.rainbow.R.id.tv_count);
        //分隔线
        separator = view.findViewById(com.iqiyi.mall.rainbow.R.id.separator);
    }

    /**
     * 设置UI
     */
    @Override
    protected void setView() {
        if (getData() == null) {
            return;
        }

        // Only the exact string "1" shows the separator; null or any other name hides it.
        if (getName() != null && getName().equals("1")) {
            separator.setVisibility(View.VISIBLE);
        } else {
            separator.setVisibility(View.GONE);
        }

        // The row's data must be a UiProductInfo, or the cast throws.
        UiProductInfo productInfo = (UiProductInfo) getData();

        UiCouponInfo mCouponInfo = productInfo.firstCoupon;
        // With no first coupon the title is blanked, so it does not keep text from a previous
        // bind.
        if (mCouponInfo != null) {
            tv_title.setText(mCouponInfo.outTitle);
        } else {
            tv_title.setText("");
        }

        // The count is joined into the text as it is, so a count of 3 shows "共3张".
        tv_count.setText("共" + productInfo.couponCount + "张");

        getView().setOnClickListener(v -> {
            //点击展开优惠券列表
            getFragment().obtainMessage(1108);
        });
    }

    /**
     * item布局id
     *
     * @return
     */
    @Override
    protected int attachLayoutId() {
        // The layout and two ids come from the rainbow R class, while tv_title is looked up
        // through the imported com.iqiyi.payment.R.
        return com.iqiyi.mall.rainbow.R.layout.item_product_coupon_tips;
    }
}
