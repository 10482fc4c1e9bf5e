/*
 * Binds one UiCouponInfo as a coupon row: initView looks up the child views, setView fills them
 * from getData(), and a tap anywhere on cl_coupon calls receiveCoupon. The amount gets a 17dp size
 * on its first character only. The amount block's constraints are rebuilt on every bind, so
 * expired and unexpired coupons get different margins. receiveCoupon checks the network, then
 * login, and only then asks ProductDetailPresenter to claim the coupon, reporting each outcome as
 * a toast.
 */
package com.iqiyi.mall.rainbow.ui.product.item;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.TransitionManager;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.ResourceUtil;
import com.iqiyi.mall.common.view.pull2refresh.utils.Utils;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.net.reponse.BaseResponse;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.product.UiCouponInfo;
import com.iqiyi.mall.rainbow.presenter.ProductDetailPresenter;

@RvItem(id = 1114, spanCount = 1)
public class CouponListItemView extends BaseRvItemView {

    // region
    // ================================ 控件 ================================
    private ConstraintLayout cl_coupon;
    private ConstraintLayout cl_coupon_amount;
    private ImageView iv_new;
    private TextView tv_amount;
    private TextView tv_fulfil;
    private ImageView iv_outdated;
    private TextView tv_coupon_name;
    private TextView tv_coupon_scope;
    private TextView tv_coupon_limit_time;
    private ConstraintLayout cl_collect;
    private TextView tv_coupon_collect;
    // endregion

    public CouponListItemView(BaseUiFragment fragment, ViewGroup rv) {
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
        //优惠券
        cl_coupon = view.findViewById(R.id.cl_coupon);
        //优惠券金额
        cl_coupon_amount = view.findViewById(R.id.cl_coupon_amount);
        //新字样
        iv_new = view.findViewById(R.id.iv_new);
        //优惠券金额
        tv_amount = view.findViewById(R.id.tv_amount);
        //优惠券限制使用
        tv_fulfil = view.findViewById(R.id.tv_fulfil);
        //已过期
        iv_outdated = view.findViewById(R.id.iv_outdated);
        //优惠券名称
        tv_coupon_name = view.findViewById(R.id.tv_coupon_name);
        //优惠券使用内容
        tv_coupon_scope = view.findViewById(R.id.tv_coupon_scope);
        //优惠券有效时间
        tv_coupon_limit_time = view.findViewById(R.id.tv_coupon_limit_time);
        //领取按钮
        cl_collect = view.findViewById(R.id.cl_collect);
        //领取文字
        tv_coupon_collect = view.findViewById(R.id.tv_coupon_collect);
    }

    /**
     * 设置UI
     */
    @Override
    protected void setView() {
        // With no data nothing is bound, so the views keep whatever a previous bind put in them.
        if (getData() == null) {
            return;
        }

        // The row's data must be a UiCouponInfo, or the cast throws ClassCastException. The click
        // listener set at the end captures this instance and reads getLocalPosition() only when
        // tapped.
        UiCouponInfo mCouponInfo = (UiCouponInfo) getData();

        //是否新优惠券（1是 0不是）
        iv_new.setVisibility("1".equals(mCouponInfo.isNew) ? View.VISIBLE : View.GONE);

        //优惠券金额
        SpannableStringBuilder SpanString = new SpannableStringBuilder(mCouponInfo.discountAmount);
        // dip2px turns 17dp into pixels for this device, since AbsoluteSizeSpan here takes a pixel
        // size.
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(Utils.dip2px(getContext(), 17));
        // The range 0 to 1 resizes just the first character: for a value like "¥20" only the
        // symbol changes and "20" keeps the TextView's own size. discountAmount must therefore
        // have at least one character, because setSpan rejects a range past the end.
        SpanString.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_amount.setText(SpanString);

        //优惠券满足条件
        tv_fulfil.setText(mCouponInfo.showTitle);

        // Starting a delayed transition before applyTo makes the margin change animate when a
        // reused row switches between expired and unexpired.
        TransitionManager.beginDelayedTransition(cl_coupon_amount);
        ConstraintSet constraintSet = new ConstraintSet();
        // clone copies the block's current constraints, so only the connections set below change.
        constraintSet.clone(cl_coupon_amount);
        //是否过期（1是 0不是）
        if ("1".equals(mCouponInfo.isExpire)) {
            // For an expired coupon ("1"), the amount and condition move up to 12dp and 45dp from
            // the top (from 16dp and 58dp), and the outdated image is pinned 10dp above the
            // bottom.
            constraintSet.connect(R.id.tv_amount, ConstraintSet.TOP, R.id.cl_coupon_amount, ConstraintSet.TOP, Utils.dip2px(getContext(), 12));
            constraintSet.connect(R.id.tv_fulfil, ConstraintSet.TOP, R.id.cl_coupon_amount, ConstraintSet.TOP, Utils.dip2px(getContext(), 45));
            constraintSet.connect(R.id.iv_outdated, ConstraintSet.BOTTOM, R.id.cl_coupon_amount, ConstraintSet.BOTTOM, Utils.dip2px(getContext(), 10));
            constraintSet.applyTo(cl_coupon_amount);
            iv_outdated.setVisibility(View.VISIBLE);
        } else {
            // Any other isExpire value, including null, lands here; the iv_outdated bottom
            // connection is left as cloned and the image is hidden instead.
            constraintSet.connect(R.id.tv_amount, ConstraintSet.TOP, R.id.cl_coupon_amount, ConstraintSet.TOP, Utils.dip2px(getContext(), 16));
            constraintSet.connect(R.id.tv_fulfil, ConstraintSet.TOP, R.id.cl_coupon_amount, ConstraintSet.TOP, Utils.dip2px(getContext(), 58));
            constraintSet.applyTo(cl_coupon_amount);
            iv_outdated.setVisibility(View.GONE);
        }

        //优惠券名称
        tv_coupon_name.setText(mCouponInfo.title);

        //优惠券使用范围
        tv_coupon_scope.setText(mCouponInfo.activityType);

        //优惠券限制时间
        tv_coupon_limit_time.setText(mCouponInfo.useableTime);

        //点击领取优惠券
        cl_coupon.setOnClickListener(v -> receiveCoupon(getLocalPosition(), mCouponInfo.activityId));
    }

    /**
     * 领取优惠券
     *
     * @param position
     * @param activityId
     */
    private void receiveCoupon(int position, String activityId) {
        // The network is checked before login, so an offline user who is not logged in sees the
        // no-network toast rather than the login screen.
        if (!DeviceUtil.isNetworkConnected()) {
            showToast(ResourceUtil.getString(R.string.coupon_receive_no_network));
            return;
        }

        // A user who is not logged in is sent to SMS login and this tap ends; nothing here retries
        // the claim afterwards.
        if (!UserInfoGetter.getInstance().hasLogin()) {
            ActivityRouter.launchSmsLoginActivity(getActivity());
            return;
        }

        // Each tap creates a new presenter. The callback gets (code, result), and only result
        // decides the toast.
        ProductDetailPresenter presenter = new ProductDetailPresenter();
        presenter.receiveCoupon(activityId, (code, result) -> {

            // A null result is reported as a timeout. Otherwise it must be a BaseResponse, and the
            // toast shows either the success string or the response's own message.
            if (result != null) {
                BaseResponse response = (BaseResponse) result;
                if (response.isSuccess()) {
                    showToast(ResourceUtil.getString(R.string.coupon_receive_success));
                } else {
                    showToast(response.getMsg());
                }
            } else {
                showToast(ResourceUtil.getString(R.string.coupon_receive_timeout));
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
        // The ids looked up in initView must exist in this layout.
        return R.layout.item_product_coupon_list;
    }
}
