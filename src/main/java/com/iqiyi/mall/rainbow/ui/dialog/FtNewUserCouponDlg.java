/*
 * Shows a one-time new-user coupon popup to a logged-in user. The static getCoupon entry checks
 * the shared bshowing guard and a per-user preference key, then requests coupon data. Only a
 * response that is both a new-user coupon and granted creates the dialog, shows it, fills it with
 * setUI and writes the per-user key, so later calls return early. show and dismiss scale the card
 * root in and out over 200 ms while fading the close button. The real dismiss runs after that same
 * delay and then clears bshowing. setUI fills the text and also sizes several views from the
 * screen width.
 */
package com.iqiyi.mall.rainbow.ui.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.AnimUtil;
import com.iqiyi.mall.common.util.AppPrefs;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.NumberUtils;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.fourtry.FtNewUserCouponBean;
import com.iqiyi.mall.rainbow.ui.ftuserhomepage.request.FtUserRequests;

public class FtNewUserCouponDlg extends Dialog {
    /**
     * Process-wide guard. It is set before the request goes out, so another getCoupon call returns
     * early while a request is in flight or the dialog is on screen. It is cleared on request
     * failure, when no dialog is shown, and after the dismiss animation.
     */
    public static boolean bshowing = false;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_subtitle)
    TextView tv_subtitle;
    @BindView(R.id.tv_amount)
    TextView tv_amount;
    @BindView(R.id.iv_close)
    ImageView iv_close;
    @BindView(R.id.iv_newuser_gift)
    ImageView iv_newuser_gift;
    @BindView(R.id.rl_coupon_root)
    RelativeLayout rl_coupon_root;
    @BindView(R.id.rl_coupon)
    RelativeLayout rl_coupon;
    @BindView(R.id.ll_tilte)
    LinearLayout ll_tilte;
    @BindView(R.id.ll_amount)
    LinearLayout ll_amount;

    FtNewUserCouponBean mFtNewUserCouponBean;

    public FtNewUserCouponDlg(@NonNull Context context) {
        super(context);
    }

    public FtNewUserCouponDlg(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Returns without doing anything when a request or dialog is already active, when no user is
     * logged in, or when this user has already seen the popup. The given context becomes the
     * dialog's context, so it must be one a dialog can be shown on.
     */
    public static void getCoupon(final Context context) {
        if(bshowing || !UserInfoGetter.getInstance().hasLogin()) {
            return;
        }

        // The key is "userid_" followed by the user id, so suppression is per account: user id 42
        // gives the key userid_42.
        if(AppPrefs.getInstance().getBoolean("userid_" + UserInfoGetter.getInstance().getUserId(), false)) {
            return;
        }

        // Set before the asynchronous request so that a second call made while the request is in
        // flight sees it and returns.
        bshowing = true;
        FtUserRequests.requestNewUserCoupon(new BasePresenter.OnRequestDataListener<FtNewUserCouponBean>() {
            @Override
            public void returnDataSuccess(FtNewUserCouponBean dataBean) {
                if (dataBean != null) {
                    // Both flags must be true. Any other response, including null, falls through
                    // and clears the guard, so a later call can try again.
                    if(dataBean.isNewUserCoupon() && dataBean.isGrant()) {
                        FtNewUserCouponDlg dlg = new FtNewUserCouponDlg(context, R.style.DialogTransparent);
                        // show runs before setUI because the views are bound in onCreate, which
                        // the first show triggers; calling setUI first would find the fields
                        // unbound.
                        dlg.show();
                        dlg.setUI(dataBean);
                        // The per-user key is written only after a dialog has been shown, so
                        // failed or non-qualifying responses leave the user eligible.
                        AppPrefs.getInstance().putBoolean("userid_" + UserInfoGetter.getInstance().getUserId(), true);
                        // Returns without clearing bshowing; the delayed step in dismiss clears it
                        // once the dialog is gone.
                        return;
                    }
                }
                bshowing = false;
            }

            @Override
            public void returnDataFailed(String errno, String message) {
                bshowing = false;
            }
        });
    }

    /**
     * Run from onCreate: inflates the coupon layout, binds the annotated fields and routes the
     * close button to the animated dismiss. Outside touches do not close the dialog.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ft_view_new_user_coupon, null);
        setContentView(view);
        ButterKnife.bind(this,view);
        setCanceledOnTouchOutside(false);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });
    }

    /**
     * Overrides dismiss so every close, whether from the button or a framework call, first shrinks
     * rl_coupon_root to zero on both axes and fades iv_close over 200 ms. The window is removed by
     * super.dismiss, posted on a Handler with the same 200 ms delay so the animation stays
     * visible. Only then is the bshowing guard released.
     */
    @Override
    public void dismiss() {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(rl_coupon_root, "scaleX", new float[]{1.0F, 0.0F});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(rl_coupon_root, "scaleY", new float[]{1.0F, 0.0F});
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(200);
        set.start();
        AnimUtil.showAlphaAnimation(iv_close, 1.0F, 0.0F, 200);

        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                FtNewUserCouponDlg.super.dismiss();
                bshowing = false;
            }
        }, 200L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Truncates the float height to whole pixels and writes it into the view's existing layout
     * params; requestLayout applies it, and a null view is ignored.
     */
    protected void setHeight( View view, float nHeight ) {
        if( view != null ) {
            ViewGroup.LayoutParams LP = view.getLayoutParams();
            LP.height =  (int)nHeight;
            view.requestLayout();
        }
    }

    /**
     * Changes the margin only when the params support margins; other param types are left
     * untouched.
     */
    protected void setLeftMargin(View view, int leftMargin) {
        if( view != null ) {
            if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
                params.leftMargin = leftMargin;
                view.requestLayout();
            }
        }
    }

    /**
     * Fills the card from the response and then sizes views relative to the screen width. Needs
     * the bound views, so it runs after show.
     */
    public void setUI(FtNewUserCouponBean mFtNewUserCouponBean) {
        if(null == mFtNewUserCouponBean) {
            return;
        }

        // Only the first entry of items is used.
        FtNewUserCouponBean.Item item = mFtNewUserCouponBean.items.get(0);
        if(null != item) {
            if(!StringUtils.isEmpty(item.title)) {
                tv_title.setText(item.title);
            }

            if(!StringUtils.isEmpty(item.subTitle)) {
                tv_subtitle.setText(item.subTitle);
            }

            if(!StringUtils.isEmpty(item.amount)) {
                // The amount is divided by 100 with integer division and the remainder dropped:
                // "1990" gives 19 and the text "¥19".
                int amount = NumberUtils.parseInt(item.amount)/100;
                SpannableString agreementSpannableString = new SpannableString("¥"+amount);
                // Only the first character, the currency sign, is set to 14 dp (true means the
                // size is in dip) and raised as superscript; the digits keep the TextView's own
                // size.
                agreementSpannableString.setSpan(new AbsoluteSizeSpan(14, true),0,1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                agreementSpannableString.setSpan(new SuperscriptSpan(), 0,1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_amount.setText(agreementSpannableString);
            }
        }

        int nScreenWidth = DeviceUtil.getScreenWidth();
        // A zero screen width skips all sizing, so the layout keeps the sizes from its XML.
        if(0 != nScreenWidth) {
            int rightMargin = 0;
            // For a 1080 px screen: left 145, right 108, width 827, height (int)(827/0.98f) = 843.
            // The left margin param becomes 145 - 108 = 37.
            int leftMargin = (int)(nScreenWidth*0.135f);
            rightMargin = (int)(nScreenWidth*0.100f);

            int width = nScreenWidth-leftMargin-rightMargin;
            setWidth(rl_coupon_root, width);
            setHeight(rl_coupon_root, (int)(width/0.98f));
            setLeftMargin(rl_coupon_root, leftMargin-rightMargin);

            // Continuing the example, the gift image is 827 × 0.90 = 744.3 wide and 744.3 × 0.43 ≈
            // 320 tall after truncation.
            double giftWidth = width*0.90;
            setWidth(iv_newuser_gift,(float)giftWidth);
            setHeight(iv_newuser_gift,(float)(giftWidth*0.43));

            // The inner card is the gift width minus 17 dp on each side. If dip2px(17) is 51 and
            // dip2px(15) is 45, the width is 642 and the height 209. ll_amount is then 241 wide
            // and ll_tilte 642 × 0.624 − 90 ≈ 310.
            width = (int)(giftWidth-2*DeviceUtil.dip2px(17.0F));
            setWidth(rl_coupon, width);
            setHeight(rl_coupon, (float)(width/3.06));
            setWidth(ll_amount, (float)(width*0.376));
            setWidth(ll_tilte, (float)(width*0.624-DeviceUtil.dip2px(15.0F)*2));
        }
    }

    /**
     * Mirrors setHeight for width: truncates to whole pixels, applies it through requestLayout and
     * ignores a null view.
     */
    protected void setWidth( View view, float nWidth ) {
        if( view != null ) {
            ViewGroup.LayoutParams LP = view.getLayoutParams();
            LP.width =  (int)nWidth;
            view.requestLayout();
        }
    }

    /**
     * super.show comes first so onCreate has bound the views. The card then grows from zero scale
     * and the close button fades in over 200 ms, the reverse of dismiss.
     */
    @Override
    public void show() {
        super.show();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(rl_coupon_root, "scaleX", new float[]{0.0F, 1.0F});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(rl_coupon_root, "scaleY", new float[]{0.0F, 1.0F});
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(200);
        set.start();
        AnimUtil.showAlphaAnimation(iv_close, 0.0F, 1.0F, 200);
    }
}
