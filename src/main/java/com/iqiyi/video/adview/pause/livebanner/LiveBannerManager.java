/*
 * Fills and drives the live-stream banner shown with a pause ad and handles subscribe and follow
 * actions from it. updateAdModel stores the ad and resets pending follow state; showLiveBanner
 * then sets texts, button style, size and icon when the creative's pause ad type is 2 and hides
 * the banner otherwise. Clicks on the banner or its button either send a follow request through
 * LiveFollowController, with a login prompt first when needed, or forward the click to the pause
 * render. The controller's listener updates subscribed, refreshes the button and shows a toast.
 */
package com.iqiyi.video.adview.pause.livebanner;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.live.follow.LiveFollowController;
import com.iqiyi.video.adview.live.follow.LiveFollowInfo;
import com.iqiyi.video.adview.pause.render.AbsPauseRender;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.qyplayersdk.adapter.PlayerToastUtils;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PauseAdCreative;
import com.iqiyi.video.qyplayersdk.cupid.report.CupidAdEventReporter;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.velreren.baselib.utils.ui.DimenUtils;

import org.velreren.android.coreplayer.passport.PassportManager;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class LiveBannerManager {
    private Context context;
    private CupidAD<PauseAdCreative> adModel;
    private AbsPauseRender pauseRender;
    private LiveFollowController followManager;
    private ViewGroup bannerView;
    private RelativeLayout iconLayout;
    private LottieAnimationView iconAnimView;
    private AdDraweView iconImage;
    private TextView titleView;
    private TextView subTitleView;
    private TextView detailButton;
    /**
     * Whether the current ad's subscribe or follow is active; cleared on a new ad and on hide, set
     * from each successful action. It selects the button text, background and toast, and whether
     * the next request cancels.
     */
    private boolean subscribed;
    /**
     * Shared by the banner and its button; the view id picks the reported click area. For follow
     * state 2 (subscribe) or 3 (follow) it sends the request and reports the click itself; any
     * other state hands the click to the render.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (adModel == null) {
                return;
            }
            boolean isButtion = v.getId() == R.id.live_banner_detail_btn;
            String clickArea = isButtion ? "button" : "graphic";
            int followState = adModel.getLiveFollowState();
            boolean isSubscribe = followState == 2;
            boolean isFollow = followState == 3;
            // 关注/预约主播的点击
            if (isSubscribe || isFollow) {
                requestFollow(followState);
                CupidAdEventReporter.reportClick(adModel.getAdId(), clickArea, CupidAdPingbackParams.getParams(context, adModel));
                return;
            }
            if (pauseRender != null) {
                pauseRender.onAdClick(clickArea, true);
            }
        }
    };
    /**
     * Results for another ad are dropped by comparing adId. Actions 100 and 102 set subscribed;
     * 101 and 103 clear it, matching what requestFollow sends.
     */
    private LiveFollowController.LiveFollowListener liveFollowListener =
            new LiveFollowController.LiveFollowListener() {
        @Override
        public void onSuccess(int action, LiveFollowInfo info) {
            if (info == null || adModel == null || info.adId != adModel.getAdId()) {
                return;
            }
            subscribed = action == 100 || action == 102;
            String buttonText = getDetailButtonText();
            if (detailButton != null) {
                detailButton.setText(buttonText);
            }
            updateButtonBackground();
            PlayerToastUtils.showToast(context, getToastText(true));
        }

        @Override
        public void onFailure(int action, LiveFollowInfo info, String errorMsg) {
            PlayerToastUtils.showToast(context, getToastText(false));
        }
    };

    /**
     * A live ad is one whose creative has pause ad type 2.
     */
    private boolean isLiveAd() {
        return adModel != null && adModel.getCreativeObject().getPauseAdType() == 2;
    }

    /**
     * Looks up the child views once and wires one click listener to both the banner and its
     * button; strings and sizes use the application context.
     */
    public LiveBannerManager(@NonNull ViewGroup bannerView, boolean isFullScreen,
                             AbsPauseRender pauseRender) {
        this.bannerView = bannerView;
        this.pauseRender = pauseRender;
        this.iconLayout = bannerView.findViewById(R.id.live_banner_icon_layout);
        this.iconAnimView = bannerView.findViewById(R.id.live_banner_lottie_view_icon);
        this.iconImage = bannerView.findViewById(R.id.live_banner_icon_draweview);
        this.titleView = bannerView.findViewById(R.id.live_banner_title);
        this.subTitleView = bannerView.findViewById(R.id.live_banner_sub_title);
        this.detailButton = bannerView.findViewById(R.id.live_banner_detail_btn);
        detailButton.setOnClickListener(clickListener);
        bannerView.setOnClickListener(clickListener);
        this.context = QyContext.getAppContext();
        this.followManager = new LiveFollowController(liveFollowListener);
    }

    /**
     * The icon shows only for a full-screen pause; its looping animation plays only when the
     * creative's anim flag is "1".
     */
    private void updateIconView() {
        if (isIconEnabled()) {
            iconLayout.setVisibility(View.VISIBLE);
            iconImage.setImageURI(adModel.getCreativeObject().getLiveIconUrl());
            boolean followEnabled = TextUtils.equals(adModel.getCreativeObject().getLiveIconAnimFlag(), "1");
            if (followEnabled) {
                iconAnimView.setVisibility(View.VISIBLE);
                startIconAnimation(adModel);
            } else {
                iconAnimView.setVisibility(View.GONE);
            }
        } else {
            iconLayout.setVisibility(View.GONE);

        }
    }

    private void updateButtonBackground() {
        if (detailButton != null) {
            detailButton.setBackgroundResource(subscribed?
                    R.drawable.qiyi_sdk_player_pause_ad_live_subscribed_bg
                    : R.drawable.pause_ad_banner_detail_btn_bg);
        }
    }

    /**
     * Large style applies when the icon shows or the render is a portrait pause: banner 48dp high,
     * button 60x20dp, title texts 12dp, button text 10dp; otherwise 31dp, 40x13dp, 8dp and 7dp.
     * The params are set back so the views relayout.
     */
    private void updateLayoutSize() {
        ViewGroup.LayoutParams bannerLp = bannerView.getLayoutParams();
        ViewGroup.LayoutParams buttonLp = detailButton.getLayoutParams();
        boolean largeStyle = isIconEnabled() || isFullScreenRender();
        if (largeStyle) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            bannerLp.height = DimenUtils.dipToPx(context, 48f);
            buttonLp.width = DimenUtils.dipToPx(context, 60f);
            buttonLp.height = DimenUtils.dipToPx(context, 20f);
            detailButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        } else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            bannerLp.height = DimenUtils.dipToPx(context, 31f);
            buttonLp.width = DimenUtils.dipToPx(context, 40f);
            buttonLp.height = DimenUtils.dipToPx(context, 13f);
            detailButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
        }
        bannerView.setLayoutParams(bannerLp);
        detailButton.setLayoutParams(buttonLp);
    }

    /**
     * Leaves all fields at their defaults when no ad is set.
     */
    private LiveFollowInfo buildFollowParams() {
        LiveFollowInfo followInfo = new LiveFollowInfo();
        if (adModel != null) {
            followInfo.adId = adModel.getAdId();
            followInfo.liveRoomQipuId = adModel.getLiveRoomQipuId();
            followInfo.liveProgramQipuId = adModel.getLiveProgramQipuId();
            followInfo.liveAnchorId = adModel.getLiveAnchorId();
        }
        return followInfo;
    }

    /**
     * Starts from the creative's button title and swaps in a done string only while subscribed:
     * state 2 gives the subscribe-done text, state 3 the follow-done text. Returns "" without a
     * button or ad.
     */
    private String getDetailButtonText() {
        String buttonText = "";
        if (detailButton != null && adModel != null) {
            buttonText = adModel.getCreativeObject().getButtonTitle();
            int followState = adModel.getLiveFollowState();
            if (subscribed) {
                if (followState == 2) {
                    buttonText = context.getString(R.string.player_roll_ad_live_subscribe_done);
                } else if (followState == 3) {
                    buttonText = context.getString(R.string.player_roll_ad_live_follow_done);
                }
            }
        }
        return buttonText;
    }

    private boolean isIconEnabled() {
        return pauseRender != null
                && pauseRender.isFullScreenPause();
    }

    public void cancelFollowRequest() {
        followManager.cancel();
    }

    /**
     * Texts, button style, size and icon for a new ad are applied only here; updateAdModel leaves
     * a live banner's visibility unchanged.
     */
    public void showLiveBanner() {
        PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{PauseLiveBannerMgr}", " showLiveBannerAreaIfNeed isLiveAd:", isLiveAd());
        if (isLiveAd()) {
            bannerView.setVisibility(View.VISIBLE);
            String text = getDetailButtonText();
            detailButton.setText(text);
            updateButtonBackground();
            titleView.setText(adModel.getCreativeObject().getLiveTitle());
            subTitleView.setText(adModel.getCreativeObject().getLiveSubTitle());
            updateLayoutSize();
            updateIconView();
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }

    public boolean isFullScreenRender() {
        return pauseRender != null && pauseRender.isPortraitPause();
    }

    /**
     * Cancels any in-flight request and clears subscribed, so the next show starts from the
     * creative's own button text.
     */
    public void hideLiveBanner() {
        bannerView.setVisibility(View.GONE);
        followManager.cancel();
        subscribed = false;
    }

    /**
     * Cancels a request left from the previous ad and clears subscribed; a live banner is only
     * made visible by showLiveBanner.
     */
    public void updateAdModel(CupidAD<PauseAdCreative> adModel, int followState) {
        this.adModel = adModel;
        followManager.cancel();
        subscribed = false;
        PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{PauseLiveBannerMgr}", " updateAdModel. isLiveAd:", isLiveAd());
        if (!isLiveAd()) {
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Only icon and layout are reapplied; button text and background keep their current values.
     */
    public void onFollowStateChanged(int followState) {
        if (isLiveAd()) {
            updateIconView();
            updateLayoutSize();
        }
    }

    /**
     * Called after onSuccess has updated subscribed, so it describes the new state. Example: state
     * 2 with action 100 sets subscribed true and gives the subscribe-success text; action 101
     * clears it and gives the cancelled text. States other than 2 or 3 give "".
     */
    private String getToastText(boolean success) {
        if (!success) {
            return context.getString(R.string.player_toast_live_operation_failed);
        }
        String toastText = "";
        int followState = adModel.getLiveFollowState();
        if (followState == 2) {
            toastText = subscribed ? context.getString(R.string.player_toast_live_subscribe_success)
                    : context.getString(R.string.player_toast_live_subscribe_cancelled);
        } else if (followState == 3) {
            toastText = subscribed ? context.getString(R.string.player_roll_ad_live_follow_done)
                    : context.getString(R.string.player_toast_live_follow_cancelled);
        }
        return toastText;
    }

    public  void onLoginStateChanged(boolean isLogin) {
        if (isLiveAd()) {
            updateIconView();
            updateLayoutSize();
        }
    }

    /**
     * Clears any running animation, loads the bundled Lottie asset and loops it indefinitely.
     */
    private void startIconAnimation(@NonNull CupidAD<PauseAdCreative> adModel) {
        iconAnimView.clearAnimation();
        iconAnimView.setAnimation("pause_overlay_live_icon.json");
        iconAnimView.setRepeatCount(ValueAnimator.INFINITE);
        iconAnimView.playAnimation();
    }

    /**
     * The action follows from state and subscribed: subscribe 100, unsubscribe 101, follow 102,
     * unfollow 103; any state other than 3 is treated as subscribe. Without a login it registers a
     * passport callback and opens the lite login page, sending the same action on login success.
     */
    public void requestFollow(int followState) {
        int action = subscribed ? 101 : 100;
        boolean isFollow = followState == 3;
        if (isFollow) {
            action = subscribed ? 103 : 102;
        }
        if (followManager != null) {
            boolean isLogin = PassportManager.isLogin();
            if (isLogin) {
                followManager.request(action, buildFollowParams());
            } else {
                // Retry the follow request once the user has logged in
                final int requestAction = action;
                ModuleManager.getInstance().getPassportModule()
                        .sendDataToModule(PassportExBean.obtain(220),
                                new Callback<Object>() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{PauseLiveBannerMgr}", "login success");
                                        followManager.request(requestAction, buildFollowParams());
                                    }
                                });
                QYIntent intent = new QYIntent("iqiyi://router/passport/lite");
                intent.withParams("actionid", 17);
                ActivityRouter.getInstance().start(context, intent);
            }
        }
    }
}
