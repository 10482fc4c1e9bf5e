/*
 * ButterKnife binding for the favorites-and-coupons item. The constructor looks up the favorite
 * and coupon rows, their count texts, the new-gift banner and its countdown text by id, and
 * assigns each to the item field that initView, setView and the timer use. unbind clears nothing.
 */
package com.iqiyi.mall.rainbow.ui.ftminepage.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iqiyi.mall.rainbow.R;

public class FtMineFavorCouponItemView_ViewBinding implements Unbinder {
    @UiThread
    public FtMineFavorCouponItemView_ViewBinding(FtMineFavorCouponItemView target, View source) {
        // The row fields carry RelativeLayout-style names but are bound as LinearLayout, matching
        // their declared types in the item.
        target.mRelativeLayoutFavor = Utils.findRequiredViewAsType(source, R.id.ll_favor, "field 'mRelativeLayoutFavor'", LinearLayout.class);
        target.mRelativeLayoutCoupon = Utils.findRequiredViewAsType(source, R.id.ll_coupon, "field 'mRelativeLayoutCoupon'", LinearLayout.class);
        target.mTextViewFavorNum = Utils.findRequiredViewAsType(source, R.id.tv_favor_num, "field 'mTextViewFavorNum'", TextView.class);
        target.mTextViewCouponNum = Utils.findRequiredViewAsType(source, R.id.tv_coupon_num, "field 'mTextViewCouponNum'", TextView.class);
        target.mNewGiftLl = Utils.findRequiredViewAsType(source, R.id.ll_newgift, "field 'mNewGiftLl'", LinearLayout.class);
        // The countdown text is bound here with the rest, so the timer's onTick can write to it
        // once started.
        target.mNewGiftCountDownTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_newgift_countdown_time, "field 'mNewGiftCountDownTimeTv'",TextView.class);
    }


    @Override
    public void unbind() {
    }
}
