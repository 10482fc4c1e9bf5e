/*
 * Recycler item showing favorite and coupon counts, plus a countdown banner for the new-user gift.
 * setView fills the counts from the bound FtMineBean. When the coupon status asks for a countdown,
 * setView shows the banner and starts a CountDownTimer kept in countDownTimer; the timer hides the
 * banner when it finishes. The timer is cancelled before each restart and on detach. Both taps
 * send a user who is not logged in to SMS login instead of routing, and both log a click pingback
 * either way.
 */
package com.iqiyi.mall.rainbow.ui.ftminepage.viewholder;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.util.CalendarUtil;
import com.iqiyi.mall.common.util.NumberUtils;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.analytics.PingbackSender;
import com.iqiyi.mall.rainbow.beans.fourtry.FtMineBean;
import com.iqiyi.mall.rainbow.beans.fourtry.NewUserCouponStatus;
import com.iqiyi.mall.rainbow.util.ActivityNavigator;
import com.iqiyi.mall.rainbow.util.TargetRouter;

@RvItem(id = 3007, spanCount = 1)
public class FtMineFavorCouponItemView extends BaseRvItemView {
    @BindView(R.id.ll_favor)
    LinearLayout mRelativeLayoutFavor;
    @BindView(R.id.ll_coupon)
    LinearLayout mRelativeLayoutCoupon;

    //收藏
    @BindView(R.id.tv_favor_num)
    TextView mTextViewFavorNum;
    //优惠劵
    @BindView(R.id.tv_coupon_num)
    TextView mTextViewCouponNum;

    //新客礼遇
    @BindView(R.id.ll_newgift)
    LinearLayout mNewGiftLl;
    //剩余时间
    @BindView(R.id.tv_newgift_countdown_time)
    TextView mNewGiftCountDownTimeTv;

    /**
     * At most one timer is held here. startCountDownTimer and onDetached cancel it and reset the
     * field to null.
     */
    CountDownTimer countDownTimer = null;

    public FtMineFavorCouponItemView(BaseUiFragment f, ViewGroup parent) {
        super(f, parent);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.ft_item_mine_favor;
    }

    @Override
    protected void initView(Context context, View rootView) {
        ButterKnife.bind(this, rootView);
        //收藏
        mRelativeLayoutFavor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserInfoGetter.getInstance().hasLogin()) {
                    ActivityRouter.launchSmsLoginActivity(getActivity());
                } else {
                    FtMineBean mineBean = (FtMineBean) getData();
                    if (mineBean != null && mineBean.getMyFavor() != null && mineBean.getMyFavor().getTarget() != null) {
                        // The favorites page opens on type 1 only when there are no products but
                        // some content. For example, 0 products and 5 contents give 1, 3 products
                        // give 0, and 0 of both give 0.
                        int type = 0;
                        if (mineBean.getMyFavor().getProductNum() == 0) {
                            if (mineBean.getMyFavor().getContentNum() != 0)
                                type = 1;
                        }
                        ActivityNavigator.openFavorites(getContext(), mineBean.getMyInfo().getUid(), type);
                    }
                }
                // Sent whether or not the user is logged in, and even when routing was skipped for
                // missing data.
                PingbackSender.sendClickEvent(PingbackSender.mePage, "fourtry_wd_hd", "fourtry_wd_hd_sc");

            }
        });

        //优惠劵
        mRelativeLayoutCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserInfoGetter.getInstance().hasLogin()) {
                    ActivityRouter.launchSmsLoginActivity(getActivity());
                } else {
                    FtMineBean mineBean = (FtMineBean) getData();
                    if (mineBean != null && mineBean.getMyCoupon() != null && mineBean.getMyCoupon().getTarget() != null) {
                        TargetRouter.getInstance().dispatchTargetWithoutCallback(getContext(), mineBean.getMyCoupon().getTarget());
                    }
                }
                PingbackSender.sendClickEvent(PingbackSender.mePage, "fourtry_wd_hd", "fourtry_wd_hd_yhq");
            }
        });
    }

    /**
     * Safe to call repeatedly: once cancelled, the field is null and later calls do nothing.
     */
    private void cancelTimer(){
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer=null;
        }
    }

    /**
     * 开始倒计时
     */
    private void startCountDownTimer(long leftTime) {
        // Cancelling first stops a timer from an earlier bind from writing into the same text view
        // alongside the new one.
        cancelTimer();
        // With zero or negative time, no timer is started and the banner keeps the visibility
        // setView just gave it.
        if (leftTime <= 0) {
            return;
        }

        // Counts down leftTime milliseconds, with a tick about every 1000 ms.
        countDownTimer = new CountDownTimer(leftTime, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Index 0 is read as the day count. Indices 1 to 3 fill the remaining fields of
                // both format strings.
                long[] countdownTime = CalendarUtil.changeToCountdownTimeArray(millisUntilFinished);

                // A zero day count switches to the shorter format that leaves out days.
                if (countdownTime[0] > 0) {
                    mNewGiftCountDownTimeTv.setText(getContext().getString(R.string.ft_newgift_countdown_time, countdownTime[0], countdownTime[1], countdownTime[2], countdownTime[3]));
                } else {
                    mNewGiftCountDownTimeTv.setText(getContext().getString(R.string.ft_newgift_countdown_time_without_day, countdownTime[1], countdownTime[2], countdownTime[3]));
                }

            }

            @Override
            public void onFinish() {
                // When the countdown runs out, the banner is removed from the layout.
                mNewGiftLl.setVisibility(View.GONE);
            }

        }.start();
    }

    @Override
    public void onAttached() {
        super.onAttached();
    }

    @Override
    public void onDetached() {
        super.onDetached();
        // Cancelling on detach stops ticks from updating a view that has been detached and may be
        // reused.
        cancelTimer();
    }

    @Override
    protected void setView() {
        FtMineBean mineBean = (FtMineBean) getData();
        // If the bean or either count entry is missing, both counts show "0" and the method
        // returns early, leaving the banner and any running timer unchanged.
        if (mineBean == null || mineBean.getMyCoupon() == null || mineBean.getMyFavor() == null) {
            mTextViewFavorNum.setText("0");
            mTextViewCouponNum.setText("0");
            return;
        }
        mTextViewCouponNum.setText(mineBean.getMyCoupon().getNum());
        mTextViewFavorNum.setText(mineBean.getMyFavor().getNum());
        NewUserCouponStatus couponStatus = mineBean.couponStatus;
        if (couponStatus != null&& couponStatus.isNeedShowCountDownTime()) {
            mNewGiftLl.setVisibility(View.VISIBLE);
            // leftTime is parsed as seconds and scaled to milliseconds. For example, "90" gives
            // 90000 ms, or about 90 ticks.
            startCountDownTimer(NumberUtils.parseLong(mineBean.couponStatus.leftTime) * 1000);
        } else {
            // Without a countdown request the banner is hidden. An already running timer is not
            // cancelled here.
            mNewGiftLl.setVisibility(View.GONE);
        }

    }


}
