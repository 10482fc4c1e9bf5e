/*
 * Shows a new-user gift bag popup and runs its claim flow. fetchData lazily creates a presenter
 * held in a static field and asks it for gift bag info. When the response asks for a popup, it
 * shows the dialog, fills the price through setUI and stores a per-activity first-show flag and
 * time; otherwise it posts the response as a pendant notification. The receive button claims the
 * pack through the same presenter and, on success, opens the activity page with receiveStatus
 * added, then dismisses. Each dismiss animates out and then posts the pendant notification with
 * the stored response.
 */
package com.iqiyi.mall.rainbow.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Set;

import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.util.AnimUtil;
import com.iqiyi.mall.common.util.AnimatorListenerSimple;
import com.iqiyi.mall.common.util.AppPrefs;
import com.iqiyi.mall.common.util.NumberUtils;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.common.util.ToastUtils;
import com.iqiyi.mall.common.util.notify.NotificationUtil;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.analytics.PingbackSender;
import com.iqiyi.mall.rainbow.beans.fourtry.NewUserGiftBagRsp;
import com.iqiyi.mall.rainbow.presenter.FtHomePagePresenter;

@SuppressLint("NonConstantResourceId")
public class FtNewUserGiftBagDialog extends Dialog {

    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.fl_gift_bag)
    FrameLayout fl_gift_bag;

    @BindView(R.id.iv_close)
    ImageView iv_close;
    @BindView(R.id.btn_receive)
    TextView btn_receive;

    private NewUserGiftBagRsp giftBagEntity;

    /**
     * Updated from each non-null gift bag response and reused by logout to build the preference
     * key.
     */
    static String sActivityId;
    /**
     * Shared by every dialog: created on the first fetchData, used by receiveGiftBag to claim, and
     * destroyed and cleared by release.
     */
    static FtHomePagePresenter sFtHomePagePresenter;

    public FtNewUserGiftBagDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
    }

    /**
     * The context is used both for the dialog and for failure toasts. Nothing prevents overlapping
     * calls from each showing a dialog.
     */
    public static void fetchData(Context context) {
        if(sFtHomePagePresenter == null) {
            sFtHomePagePresenter = new FtHomePagePresenter();
        }
        sFtHomePagePresenter.getNewUserGiftBagInfo(new BasePresenter.OnRequestDataListener<NewUserGiftBagRsp>() {
            @Override
            public void returnDataSuccess(NewUserGiftBagRsp dataBean) {
                if (dataBean != null) {
                    // Stored before the branch, so the id is updated even when no popup follows.
                    sActivityId = dataBean.getActivityId();
                    //需要弹窗
                    if (dataBean.needShowGiftBagDialog()) {
                        FtNewUserGiftBagDialog dialog = new FtNewUserGiftBagDialog(context);
                        // show comes before setUI because the views are only bound once show has
                        // triggered onCreate.
                        dialog.show();
                        dialog.setUI(dataBean);
                        // Both keys end with the activity id: activity A1 writes
                        // KEY_FT_GIFT_BAG_FIRST_SHOW_A1 and KEY_FT_GIFT_BAG_FIRST_SHOW_TIME_A1,
                        // the latter holding epoch milliseconds.
                        AppPrefs.getInstance().putBoolean("KEY_FT_GIFT_BAG_FIRST_SHOW_" + sActivityId, true);
                        AppPrefs.getInstance().putLong("KEY_FT_GIFT_BAG_FIRST_SHOW_TIME_" + sActivityId,System.currentTimeMillis());
                    } else {
                        //不需弹窗，发送 EVENT_FT_GIFT_BAG_PENDANT 通知
                        NotificationUtil.getInstance().postNotificationName(R.id.EVENT_FT_GIFT_BAG_PENDANT,dataBean);
                    }
                }
            }

            @Override
            public void returnDataFailed(String errno, String message) {
                // A failure only shows the server message as a toast; no dialog or notification
                // follows.
                ToastUtils.showText(context,message);
            }
        });
    }

    /**
     * Run from onCreate. Both buttons send a click pingback after starting their action; outside
     * touches do not close the dialog.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ft_view_gift_bag_dialog, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        setCanceledOnTouchOutside(false);

        iv_close.setOnClickListener(v -> {
            dismiss();
            PingbackSender.sendClickEvent(PingbackSender.homePage,"new_Popup","colse");
        });

        btn_receive.setOnClickListener(v -> {
            receiveGiftBag();
            PingbackSender.sendClickEvent(PingbackSender.homePage,"new_Popup","receive");
        });
    }

    /**
     * Resets only the flag for the most recent activity id; the first-show time key is left as it
     * is.
     */
    public static void logout() {
        //清除当前 activityId 的首次展示标识
        AppPrefs.getInstance().putBoolean("KEY_FT_GIFT_BAG_FIRST_SHOW_" + sActivityId, false);
    }

    /**
     * Does nothing until setUI has stored a response, or when that response has no pack id.
     */
    private void receiveGiftBag(){
        if(giftBagEntity == null) return;

        String couponPackId = giftBagEntity.getCouponPackId();
        if(couponPackId != null) {
            sFtHomePagePresenter.receiveNewUserGiftBag(couponPackId, new BasePresenter.OnRequestDataListener<Object>() {
                @Override
                public void returnDataSuccess(Object dataBean) {
                    // Any exception while building the URL, such as a null along the
                    // activity.target.bizParams chain, is only printed. The finally block still
                    // closes the dialog, so every successful claim dismisses.
                    try {
                        String url = giftBagEntity.activity.target.getBizParams().getUrl();
                        final Uri uri = Uri.parse(url);
                        final Uri.Builder uriBuilder = uri.buildUpon();
                        final Set<String> queryParameterNames = uri.getQueryParameterNames();
                        // Adds receiveStatus=1 only when the URL lacks that parameter, so an
                        // existing value is kept: a query of a=2 becomes a=2&receiveStatus=1.
                        if(!queryParameterNames.contains("receiveStatus")) {
                            uriBuilder.appendQueryParameter("receiveStatus", "1");
                        }
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("hasTitlebar", true);
                        bundle.putString("url", uriBuilder.toString());
                        // The final URL goes both as the route argument and in the bundle under
                        // "url", together with the title-bar flag.
                        ActivityRouter.launchActivity(getContext(), "/app/ACTIVITY_H5", uriBuilder.toString(), bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        FtNewUserGiftBagDialog.this.dismiss();
                    }
                }

                @Override
                public void returnDataFailed(String errno, String message) {
                    // On failure the dialog stays open with a toast, so the user can press receive
                    // again.
                    ToastUtils.showText(getContext(), message);
                }
            });
        }

    }

    /**
     * Destroys the shared presenter and clears it, so the next fetchData builds a fresh one.
     */
    public static void release() {
        if(sFtHomePagePresenter != null) {
            sFtHomePagePresenter.onDestory();
            sFtHomePagePresenter = null;
        }
    }

    /**
     * Window removal waits for the scale animation's end callback rather than a timer. After that,
     * the stored response is posted as the pendant notification; it is null if setUI never stored
     * one.
     */
    @Override
    public void dismiss() {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(fl_gift_bag, "scaleX", 1.0F, 0.0F);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(fl_gift_bag, "scaleY", 1.0F, 0.0F);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.addListener(new AnimatorListenerSimple() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                FtNewUserGiftBagDialog.super.dismiss();
                //发送 EVENT_FT_GIFT_BAG_PENDANT 通知
                NotificationUtil.getInstance().postNotificationName(R.id.EVENT_FT_GIFT_BAG_PENDANT,giftBagEntity);
            }
        });
        set.setDuration(200);
        set.start();
        AnimUtil.showAlphaAnimation(iv_close, 1.0F, 0.0F, 200);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Stores the response only when it has an activity. The amount is parsed as an int and
     * formatted by coverFenToYuan for the price text.
     */
    public void setUI(NewUserGiftBagRsp mfNewUserCouponBean) {
        if (null == mfNewUserCouponBean) {
            return;
        }
        NewUserGiftBagRsp.GiftBagActivity item = mfNewUserCouponBean.activity;
        if (null != item) {
            giftBagEntity = mfNewUserCouponBean;
            int coupon = NumberUtils.parseInt(item.amount);
            String yuan = StringUtils.coverFenToYuan(coupon);
            tv_price.setText(yuan);
        }
    }

    @Override
    public void show() {
        super.show();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(fl_gift_bag, "scaleX", 0F, 1F);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(fl_gift_bag, "scaleY", 0F, 1F);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(200);
        set.start();
        AnimUtil.showAlphaAnimation(iv_close, 0.0F, 1.0F, 200);
    }
}
