/*
 * Binds one coupon to a list row. The row shows the discount with its first character enlarged,
 * then the spending threshold, name, usage scope and expiry. The action button is picked by state:
 * a collected coupon offers go-to-use routing, a collectable one offers collection through
 * receiveCoupon, and a sold-out one only toasts when tapped. receiveCoupon checks the network and
 * login before calling the presenter. On two server codes it switches the row in place to the
 * matching state.
 */
package com.iqiyi.mall.rainbow.ui.coupons.items;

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
import com.iqiyi.mall.common.util.DataUtil;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.ResourceUtil;
import com.iqiyi.mall.common.view.pull2refresh.utils.Utils;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.net.reponse.BaseResponse;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.coupon.Coupons;
import com.iqiyi.mall.rainbow.presenter.ProductDetailPresenter;
import com.iqiyi.mall.rainbow.util.TargetRouter;

/**
 * {@link Coupons.Coupon Coupon}
 */
@RvItem(id = 2102, spanCount = 1)
public class CouponItemView extends BaseRvItemView {

    /**
     * Whole row, whose click listener is replaced by each state method.
     */
    private ConstraintLayout cl_coupon;
    /**
     * Holds the amount and threshold texts; their top constraints are reset on every bind.
     */
    private ConstraintLayout cl_coupon_amount;
    private ImageView iv_new;

    private TextView tv_amount;
    private TextView tv_fulfil;
    private ImageView iv_outdated;
    private TextView tv_coupon_name;
    private TextView tv_coupon_scope;
    private TextView tv_coupon_limit_time;
    /**
     * Action button area whose background and label change with the coupon state.
     */
    private ConstraintLayout cl_collect;
    private TextView tv_coupon_collect;


    public CouponItemView(BaseUiFragment context, ViewGroup parent) {
        super(context, parent);
    }

    /**
     * Looks up every child view once; the bind and state methods reuse these references.
     */
    @Override
    protected void initView(Context context, View view) {
        cl_coupon = view.findViewById(R.id.cl_coupon);
        cl_coupon_amount = view.findViewById(R.id.cl_coupon_amount);
        iv_new = view.findViewById(R.id.iv_new);
        tv_amount = view.findViewById(R.id.tv_amount);
        tv_fulfil = view.findViewById(R.id.tv_fulfil);
        iv_outdated = view.findViewById(R.id.iv_outdated);

        tv_coupon_name = view.findViewById(R.id.tv_coupon_name);
        tv_coupon_scope = view.findViewById(R.id.tv_coupon_scope);
        tv_coupon_limit_time = view.findViewById(R.id.tv_coupon_limit_time);

        cl_collect = view.findViewById(R.id.cl_collect);
        tv_coupon_collect = view.findViewById(R.id.tv_coupon_collect);
    }

    @Override
    protected void setView() {

        if (getData() != null) {
            Coupons.Coupon coupon = (Coupons.Coupon) getData();

            SpannableStringBuilder spannableStringBuilderBuyPay = new SpannableStringBuilder(DataUtil.formatPrice(coupon.discount));

            // The span covers index 0 only, so just the first character of the formatted price is
            // drawn at 17 dp; the formatted price must therefore have at least one character.
            spannableStringBuilderBuyPay.setSpan(new AbsoluteSizeSpan(Utils.dip2px(getContext(), 17)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_amount.setText(spannableStringBuilderBuyPay);
            tv_fulfil.setText(DataUtil.formatAmountLimit(coupon.amountLimit));

            // Animates the changes below: the set copies the current constraints, places tv_amount
            // 16 dp and tv_fulfil 58 dp below the container's top, then applies them.
            TransitionManager.beginDelayedTransition(cl_coupon_amount);
            ConstraintSet set = new ConstraintSet();
            set.clone(cl_coupon_amount);
            set.connect(R.id.tv_amount, ConstraintSet.TOP, R.id.cl_coupon_amount, ConstraintSet.TOP, Utils.dip2px(getContext(), 16));
            set.connect(R.id.tv_fulfil, ConstraintSet.TOP, R.id.cl_coupon_amount, ConstraintSet.TOP, Utils.dip2px(getContext(), 58));
            set.applyTo(cl_coupon_amount);

            tv_coupon_name.setText(coupon.name);
            tv_coupon_scope.setText(coupon.getUseType());
            tv_coupon_limit_time.setText(coupon.getExpireTime());

            // States are tested in this order. If none matches, this bind leaves the button and
            // the click listener unchanged.
            if (coupon.hasCollected()) {//已领取未使用
                onUseCoupon();
            } else if (coupon.canCollect()) {//可领取
                onCollectCoupon();
            } else if (coupon.hasCollectout()) {//已抢完
                onCouponCollectout();
            }

        }
    }

    /**
     * 立即领取
     */
    private void onCollectCoupon() {
        // The coupon is captured now, so a later click uses this bind's coupon id.
        Coupons.Coupon coupon = (Coupons.Coupon) getData();
        cl_collect.setBackground(getContext().getResources().getDrawable(R.drawable.bg_coupon_collect));
        tv_coupon_collect.setText("立即领取");
        tv_coupon_collect.setTextColor(getContext().getResources().getColor(R.color.color_white));
        // The position is read when the row is clicked, not when it is bound.
        cl_coupon.setOnClickListener(view -> {
            receiveCoupon(getLocalPosition(), coupon.id);
        });
    }

    /**
     * 已抢完
     */
    private void onCouponCollectout() {
        Coupons.Coupon coupon = (Coupons.Coupon) getData();

        cl_collect.setBackground(getContext().getResources().getDrawable(R.drawable.bg_coupon_collectout));
        tv_coupon_collect.setText("已抢完");
        tv_coupon_collect.setTextColor(getContext().getResources().getColor(R.color.color_white));
        cl_coupon.setOnClickListener(view -> {
            showToast("优惠券被抢光啦～");
        });

    }

    /**
     * Shows the go-to-use label in red with no background; tapping routes to the coupon's goUrl
     * target, which is read without a null check.
     */
    private void onUseCoupon() {
        Coupons.Coupon coupon = (Coupons.Coupon) getData();
        cl_collect.setBackground(null);
        tv_coupon_collect.setText("去使用");
        tv_coupon_collect.setTextColor(getContext().getResources().getColor(R.color.color_E93D4F));

        cl_coupon.setOnClickListener(view -> {
            TargetRouter.getInstance().dispatchTargetWithoutCallback(getContext(), coupon.goUrl.target);
        });
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_coupon;
    }

    /**
     * 领取优惠券
     */
    private void receiveCoupon(int position, String couponId) {
        // Network is checked first, then login; either failure ends the call before any request.
        if (!DeviceUtil.isNetworkConnected()) {
            showToast(ResourceUtil.getString(R.string.coupon_receive_no_network));
            return;
        }

        if (!UserInfoGetter.getInstance().hasLogin()) {
            // After opening SMS login, this call ends, and collection is not retried here.
            ActivityRouter.launchSmsLoginActivity(getActivity());
            return;
        }

        // The status argument is unused; only results is inspected, as a BaseResponse.
        new ProductDetailPresenter().receiveCoupon(couponId, (status, results) -> {
            // A null results is treated as a network failure and shows the timeout message.
            if (results != null) {
                BaseResponse baseResponse = (BaseResponse) results;
                if (baseResponse.isSuccess()) {//领取成功
                    showToast("领取成功，在我的-优惠券可查看使用");
                } else if ("C00001".equals(baseResponse.getCode())) {//券已抢完
                    showToast("券已抢完！");
                    onCouponCollectout();
                } else if ("C00002".equals(baseResponse.getCode())) {//已经领取
                    showToast("您已经领完该券，在我的-优惠券可查看");
                    onUseCoupon();
                } else {
                    showToast(baseResponse.getMsg());
                }
            } else {
                //网络异常
                showToast(ResourceUtil.getString(R.string.coupon_receive_timeout));
            }
        });
    }
}
