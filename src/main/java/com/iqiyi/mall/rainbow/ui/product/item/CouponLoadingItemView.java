/*
 * Shows one placeholder row for the coupon list in one of three states, chosen by an int stored as
 * the row's data: loading, no network or page error. One TextView serves all three states. Each
 * branch therefore resets the compound drawable, text and background left by the previous state,
 * and moves the view's top margin inside cl_base through a ConstraintSet. Tapping the view in any
 * state sends message 1111 to the owning fragment, which the inline comment ties to refreshing the
 * coupon list.
 */
package com.iqiyi.mall.rainbow.ui.product.item;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.TransitionManager;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.view.pull2refresh.utils.Utils;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;

@RvItem(id = 1115, spanCount = 1)
public class CouponLoadingItemView extends BaseRvItemView {

    // region
    // ================================ 控件 ================================
    private ConstraintLayout cl_base;
    private TextView tv_no_net;
    // endregion

    // 加载中
    public static final int ITEM_TYPE_LOADING = 0;
    // 无网络
    public static final int ITEM_TYPE_NO_NETWORK = 1;
    // 页面出错了
    public static final int ITEM_TYPE_PAGE_WRONG = 2;

    public CouponLoadingItemView(BaseUiFragment fragment, ViewGroup rv) {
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
        //最外层布局
        cl_base = view.findViewById(R.id.cl_base);
        //无网络
        tv_no_net = view.findViewById(R.id.tv_no_net);
    }

    /**
     * 设置UI
     */
    @Override
    protected void setView() {
        if (getData() == null) {
            return;
        }

        // The data must be a boxed Integer, which this cast unboxes. Any value other than 0 or 1,
        // such as 2 or 7, takes the page-error branch.
        int type = (int) getData();

        // The transition makes the top-margin change animate when the same view moves between
        // states.
        TransitionManager.beginDelayedTransition(cl_base);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(cl_base);

        if (type == ITEM_TYPE_LOADING) {
            //加载中

            tv_no_net.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            // The icon and text are cleared so only the animated background shows while loading,
            // placed 147dp from the top.
            tv_no_net.setText("");

            tv_no_net.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.ani_refresh));
            constraintSet.connect(R.id.tv_no_net, ConstraintSet.TOP, R.id.cl_base, ConstraintSet.TOP, Utils.dip2px(getContext(), 147));
            constraintSet.applyTo(cl_base);

            // The cast requires ani_refresh to be an animation-list. start() is called because a
            // background AnimationDrawable does not play by itself.
            AnimationDrawable anim = (AnimationDrawable) tv_no_net.getBackground();
            anim.start();
        } else if (type == ITEM_TYPE_NO_NETWORK) {
            //网络错误

            tv_no_net.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ft_pic_fault_error, 0, 0);
            tv_no_net.setText(R.string.coupon_list_no_network);

            // Setting the background to null removes the loading animation that a reused view may
            // still hold. The no-network text sits 64dp from the top and the page-error text 76dp.
            tv_no_net.setBackgroundDrawable(null);
            constraintSet.connect(R.id.tv_no_net, ConstraintSet.TOP, R.id.cl_base, ConstraintSet.TOP, Utils.dip2px(getContext(), 64));
            constraintSet.applyTo(cl_base);
        } else {
            //页面出错

            tv_no_net.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ft_pic_fault_error, 0, 0);
            tv_no_net.setText(R.string.coupon_list_page_wrong);

            tv_no_net.setBackgroundDrawable(null);
            constraintSet.connect(R.id.tv_no_net, ConstraintSet.TOP, R.id.cl_base, ConstraintSet.TOP, Utils.dip2px(getContext(), 76));
            constraintSet.applyTo(cl_base);
        }

        // The listener is attached in every state, loading included, so tapping the spinner also
        // sends the refresh message.
        tv_no_net.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                //刷新优惠券列表
                getFragment().obtainMessage(1111);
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
        return R.layout.item_product_coupon_no_network;
    }
}
