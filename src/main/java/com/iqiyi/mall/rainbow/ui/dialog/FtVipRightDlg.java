/*
 * Shows a one-off VIP level dialog after a login-gated level request, with scale and fade
 * animations in both directions. The static check sets a shared flag, requests the level, and
 * builds the dialog only when the result reports rightVipLevel(). Otherwise it clears the flag
 * again. show() runs onCreate, which inflates and binds the views, so setUI must follow show().
 * setUI sizes the panel from the screen width and picks a background per level. dismiss() animates
 * out and performs the real dismissal 200 ms later, and only then releases the flag.
 */
package com.iqiyi.mall.rainbow.ui.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.AnimUtil;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.fourtry.FtVipLevel;
import com.iqiyi.mall.rainbow.ui.ftuserhomepage.request.FtUserRequests;
import com.iqiyi.mall.rainbow.util.TargetRouter;

public class FtVipRightDlg extends Dialog {
    /**
     * Shared by all instances. It is set before the level request and cleared on request failure,
     * when there is nothing to show, or after the delayed real dismissal, so only one check or
     * dialog runs at a time.
     */
    public static boolean bshowing = false;

    @BindView(R.id.iv_close)
    ImageView iv_close;
    @BindView(R.id.rl_vip_root)
    RelativeLayout rl_coupon_root;
    @BindView(R.id.tv_vip_detail)
    TextView tv_vip_detail;

    /**
     * Level last passed to setUI. The detail click reads it to find the routing target.
     */
    FtVipLevel mFtVipLevel;

    public FtVipRightDlg(@NonNull Context context) {
        super(context);
    }
    public FtVipRightDlg(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Runs from onCreate, so the bound view fields stay null until the dialog is first shown.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View parentView = inflater.inflate(R.layout.ft_view_vip_level, null);
        setContentView(parentView);
        ButterKnife.bind(this, parentView);
        // Taps outside the panel do nothing. The close icon goes through the animated dismiss
        // below.
        setCanceledOnTouchOutside(false);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_vip_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until setUI has stored a level that carries a target.
                if(mFtVipLevel != null && mFtVipLevel.target != null){
                    TargetRouter.getInstance().dispatchTargetWithoutCallback(getContext(), mFtVipLevel.target);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Does nothing while a check or dialog is active, or while no user is logged in. Both the
     * failure callback and the no-upgrade branch reset the flag, so a later call can check again.
     */
    public static void isVipLevelUpgrade(final Context context){
        if(!bshowing && UserInfoGetter.getInstance().hasLogin()) {
            bshowing = true;
            FtUserRequests.requestVipLevel(new BasePresenter.OnRequestDataListener<FtVipLevel>() {
                @Override
                public void returnDataFailed(String code, String msg) {
                    bshowing = false;
                }

                @Override
                public void returnDataSuccess(FtVipLevel ftVipLevel) {
                    if (ftVipLevel != null && ftVipLevel.rightVipLevel()) {
                        FtVipRightDlg ftVipRightDlg = new FtVipRightDlg(context, R.style.DialogTransparent);
                        // show() must come before setUI, because the first show runs onCreate, and
                        // onCreate binds the views that setUI resizes and styles.
                        ftVipRightDlg.show();
                        ftVipRightDlg.setUI(ftVipLevel);
                    } else {
                        bshowing = false;
                    }
                }
            });
        }
    }

    @Override
    public void show() {
        // super.show() runs first so that the panel and close icon are bound before they are
        // animated. The panel grows from scale 0 to 1 over 200 ms while the icon fades in.
        super.show();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rl_coupon_root, "scaleX", 0f, 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rl_coupon_root, "scaleY", 0f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleXAnimator, scaleYAnimator);
        set.setDuration(200).start();
        AnimUtil.showAlphaAnimation(iv_close, 0, 1, 200);
    }

    /**
     * Plays the reverse animation and defers the real dismissal, so the flag stays set until the
     * window is actually gone.
     */
    @Override
    public void dismiss() {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rl_coupon_root, "scaleX", 1f, 0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rl_coupon_root, "scaleY", 1f, 0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleXAnimator, scaleYAnimator);
        set.setDuration(200).start();
        AnimUtil.showAlphaAnimation(iv_close, 1, 0, 200);
        // Really dismiss once the shrink animation has finished
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The qualified super call reaches Dialog.dismiss directly, bypassing this
                // override so the animation is not replayed.
                FtVipRightDlg.super.dismiss();
                bshowing = false;
            }
        }, 200);
    }

    protected void setHeight(View view, float fContentAreaHeight) {
        if (view != null) {
            // Truncates the float to whole pixels. The view must already have layout params.
            view.getLayoutParams().height = (int) fContentAreaHeight;
            view.requestLayout();
        }
    }

    protected void setWidth(View view, float fContentAreaWidth) {
        if (view != null) {
            view.getLayoutParams().width = (int) fContentAreaWidth;
            view.requestLayout();
        }
    }

    protected void setBottomMargin(View view, int margin){
        // Silently does nothing when the view's params carry no margins.
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) view.getLayoutParams());
            params.bottomMargin = margin;
            view.requestLayout();
        }
    }

    protected void setLeftMargin(View view, int margin){
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) view.getLayoutParams());
            params.leftMargin = margin;
            view.requestLayout();
        }
    }

    /**
     * With a 1080 px screen, width = (int)(745.2) = 745, height = (int)(745 / 0.85 ≈ 876.5) = 876,
     * and the detail's bottom margin = (int)(876 × 0.081 ≈ 70.96) = 70.
     */
    public void setUI(FtVipLevel ftVipLevel){
        if(ftVipLevel == null){
            return;
        }
        mFtVipLevel = ftVipLevel;
        int screenWidth = DeviceUtil.getScreenWidth();
        // A zero screen width skips all sizing and the background choice, leaving the layout
        // defaults. The level is still stored for the detail click.
        if(screenWidth != 0){
            float bgWidth = (int)(screenWidth * 0.69f);
            float bgHeight = (int)(bgWidth/0.85f);
            setWidth(rl_coupon_root, bgWidth);
            setHeight(rl_coupon_root, bgHeight);
            setBottomMargin(tv_vip_detail, (int)(bgHeight * 0.081));

            if(ftVipLevel.isVipLevel1()){
                rl_coupon_root.setBackgroundResource(R.drawable.ft_vip_tc_lv1_2x);
            }else if(ftVipLevel.isVipLevel2()){
                rl_coupon_root.setBackgroundResource(R.drawable.ft_vip_tc_lv2_2x);
            }else if(ftVipLevel.isVipLevel3()){
                rl_coupon_root.setBackgroundResource(R.drawable.ft_vip_tc_lv3_2x);
            }else if(ftVipLevel.isVipLevel4()){
                rl_coupon_root.setBackgroundResource(R.drawable.ft_vip_tc_lv4_2x);
            }else{
                // When none of the four level checks match, the dialog closes again through the
                // animated dismiss, which also releases the flag.
                dismiss();
            }
        }
    }
}
