/*
 * Shows the product's coupons as a pop-up list over a dimmed backdrop with a title header. The
 * coupons come either from data already in the product info or from a server request. loadCoupons
 * starts the request and a timer together: if no answer has arrived by the delay, a loading row is
 * shown, and the answer replaces the list with coupon rows or an error row. Tapping the backdrop
 * dismisses the pop-up with its animation.
 */
package com.iqiyi.mall.rainbow.ui.product.detail;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.view.BaseRvView;
import com.iqiyi.mall.common.view.pull2refresh.utils.Utils;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.rainbow.beans.product.ProductDetailExpandBean;
import com.iqiyi.mall.rainbow.beans.product.UiCouponInfo;
import com.iqiyi.mall.rainbow.beans.product.UiProductInfo;
import com.iqiyi.mall.rainbow.presenter.ProductDetailPresenter;
import com.iqiyi.mall.rainbow.ui.product.item.CouponListItemView;
import com.iqiyi.mall.rainbow.ui.product.item.CouponLoadingItemView;
import com.iqiyi.mall.rainbow.ui.product.item.CouponTitleItemView;

import java.util.ArrayList;

public class CouponView extends BaseRvView {

    /**
     * Written by the request callback, read by the delayed task and reset at each loadCoupons
     * call; volatile makes each write visible to other threads.
     */
    private volatile boolean dataLoaded = false;
    private String productId;

    public CouponView(BaseUiFragment fragment, ViewGroup rootView) {
        super(fragment, rootView);
    }

    /**
     * Must be set before loadCoupons, which sends it with the request.
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public void initView(Context context, View view) {
        super.initView(context, view);
        // 0x80000000 is alpha 0x80 (about 50%) black, the dimmed backdrop
        // behind the white body.
        getView().setBackgroundColor(0x80000000);
        getBodyView().setBackgroundColor(Color.WHITE);
        ((RelativeLayout.LayoutParams) getBodyView().getLayoutParams()).topMargin = getUiPx(252 * Utils.getScreenHeight(getContext()) / Utils.dip2px(getContext(), 667f));
        getView().setOnClickListener(v -> dismissWithAnimation());
        // The title is added once, to the header and not to the data list, so it stays through
        // every later setData.
        getRvHeaderView().addView(new CouponTitleItemView(getFragment(), getHeaderView()).getView());
    }

    public void loadCoupons(int delay) {
        // Reset so that this call's timer shows the loading row unless the request has answered
        // first.
        this.dataLoaded = false;
        // 获取优惠券
        ProductDetailPresenter presenter = new ProductDetailPresenter();
        presenter.getProductDetailExpandFromServer(productId, (result, data) -> {
            this.dataLoaded = true;
            ArrayList<BaseRvItemInfo> courponList = new ArrayList<>();
            if (data != null) {
                ProductDetailExpandBean detailExpandBean = (ProductDetailExpandBean) data;
                // Request failure or a missing coupon list gives the error row. A present but
                // empty list gives an empty coupon list, not the error row.
                if (result && detailExpandBean.coupons != null && detailExpandBean.coupons.list != null) {
                    for (int i = 0; i < detailExpandBean.coupons.list.size(); i++) {
                        UiCouponInfo couponInfo = ProductDetailPresenter.parseUiCouponInfo(detailExpandBean.coupons.list.get(i));
                        courponList.add(new BaseRvItemInfo(couponInfo, CouponListItemView.class,
                                i));
                    }
                } else {// 暂无优惠券
                    courponList.add(new BaseRvItemInfo(CouponLoadingItemView.ITEM_TYPE_PAGE_WRONG, CouponLoadingItemView.class, 0));
                }
            } else {// 暂无优惠券
                courponList.add(new BaseRvItemInfo(CouponLoadingItemView.ITEM_TYPE_PAGE_WRONG, CouponLoadingItemView.class, 0));
            }

            setData(courponList);
        });

        // new Handler() binds to the calling thread's Looper, so loadCoupons must run on a thread
        // that has one.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            // If the answer arrived within delay ms, the loading row is skipped.
            if (dataLoaded) return;
            ArrayList<BaseRvItemInfo> couponList = new ArrayList<>();
            couponList.add(new BaseRvItemInfo(CouponLoadingItemView.ITEM_TYPE_LOADING, CouponLoadingItemView.class, 0));
            setData(couponList);
        }, delay);
    }

    public void setProductInfo(UiProductInfo productInfo) {
        ArrayList<BaseRvItemInfo> couponList = new ArrayList<>();
        if (productInfo.couponList != null) {
            for (int i = 0; i < productInfo.couponList.size(); i++) {
                // Null entries are skipped, but item positions still follow the source index; for
                // example, a null at index 1 gives items at 0 and 2.
                if (null == productInfo.couponList.get(i)) continue;
                UiCouponInfo couponInfo = (UiCouponInfo) productInfo.couponList.get(i).clone();
                couponList.add(new BaseRvItemInfo(couponInfo, CouponListItemView.class, i));
            }
        } else {
            // With no coupon data, no network shows its own row and any other case shows the error
            // row.
            if (!DeviceUtil.isNetworkConnected()) {// 失败
                couponList.add(new BaseRvItemInfo(CouponLoadingItemView.ITEM_TYPE_NO_NETWORK, CouponLoadingItemView.class, 0));
            } else {// 暂无优惠券
                couponList.add(new BaseRvItemInfo(CouponLoadingItemView.ITEM_TYPE_PAGE_WRONG, CouponLoadingItemView.class, 0));
            }
        }

        setData(couponList);
    }
}
