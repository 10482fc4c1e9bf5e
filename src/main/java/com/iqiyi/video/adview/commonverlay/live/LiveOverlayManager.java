/*
 * Builds and drives the overlay banner for a live ad. createView inflates the layout, caches its
 * views and fills in the texts, and setPlayerMode or setEnabled then resizes the banner through
 * updateLayout. updateLayout also loads the icon into a Lottie animation and shows or hides the
 * corner label. A tap on the button while the follow state is 2 or 3 goes through
 * onFollowStateClick to LiveFollowController, which may require a login first; any other tap opens
 * the ad, and every tap is reported. The controller's listener owns the shared followed flag and
 * refreshes the button and toast from it. createView must run before updateLayout or bindTexts,
 * because both use the cached views without null checks.
 */
package com.iqiyi.video.adview.commonverlay.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.commonverlay.CommonOverlayAd;
import com.iqiyi.video.adview.live.follow.LiveFollowController;
import com.iqiyi.video.adview.live.follow.LiveFollowInfo;
import com.iqiyi.video.qyplayersdk.adapter.PlayerToastUtils;
import com.iqiyi.video.qyplayersdk.cupid.PlayerAdPresenter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidCreative;
import com.iqiyi.video.qyplayersdk.cupid.report.CupidAdEventReporter;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils2;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.velreren.baselib.utils.BaseUtils;
import com.velreren.baselib.utils.ui.DimenUtils;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.coreplayer.passport.PassportManager;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.BitmapUtils;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

/**
 * 直播广告的角标管理
 */
public class LiveOverlayManager {
    /**
     * Used to inflate the layout, resolve strings, convert dip sizes and show toasts.
     */
    private Context context;
    /**
     * Some paths check this for null, but bindTexts, updateLayout and loadIcon read it directly.
     */
    private CupidAD<CupidCreative> adData;
    private int playerMode;
    private boolean enabled;
    /**
     * Starts false, so the button shows the creative's own title until a follow request succeeds.
     * It is set only in the controller's onSuccess callback.
     */
    private boolean followed;

    // 直播相关
    private LiveFollowController stateController;

    private PlayerApi playerInvoker;
    private PlayerAdPresenter adPresenter;

    // UI模块
    private ViewGroup container;
    private TextView titleView;
    private TextView subTitleView;
    private TextView detailButton;
    private ImageView badgeView;
    private RelativeLayout iconLayout;
    private LottieAnimationView liveIcon;
    private TextView cornerLabel;

    public LiveOverlayManager(Context context,
                              ViewGroup adContainer,
                              boolean enabled,
                              CupidAD<CupidCreative> adItem,
                              CommonOverlayAd parent,
                              PlayerApi player,
                              int mode, PlayerAdPresenter adPresenter) {
        this.context = context;
        this.enabled = enabled;
        this.adData = adItem;
        // stateListener is a field initializer, and those run before the constructor body, so the
        // controller receives the listener object rather than null.
        this.stateController = new LiveFollowController(this.stateListener);
        this.playerInvoker = player;
        this.adPresenter = adPresenter;
        this.playerMode = mode;
    }

    /**
     * 根据预约/关注状态,更新按钮文案
     * @return 按钮的文本
     */
    private String getButtonText() {
        // Before createView the button is null, so this returns an empty string instead of a
        // label.
        if (detailButton == null || adData == null) {
            return "";
        }

        String text = adData.getCreativeObject().getButtonTitle();
        int type = adData.getLiveFollowState();
        // The text is replaced only after a successful subscribe or follow: state 2 gives the
        // subscribed text and state 3 the followed text. Any other state keeps the creative's
        // button title.
        if (this.followed) {
            if (type == 2) {
                // 预约
                text = this.context.getString(R.string.player_roll_ad_live_subscribe_done);
            } else if (type == 3) {
                // 关注
                text = this.context.getString(R.string.player_roll_ad_live_follow_done);
            }
        }
        return text;
    }

    // 开关打开且播放模式满足条件
    private boolean isLiveEnabled() {
        // Both conditions must hold: the switch is on and the player mode counts as full screen.
        return this.enabled && CupidAdUtils2.isFullScreenMode(this.playerMode);
    }

    private boolean isLiveAd() {
        // Ad style 5 marks a live ad. Only live ads are re-laid out when the player mode changes.
        return adData != null && adData.getCreativeObject().getAdStyle() == 5;
    }

    /**
     * 显示banner的文案
     */
    private void bindTexts() {
        // Needs the views found in createView and a non-null adData.
        titleView.setText(adData.getCreativeObject().getTitle());
        subTitleView.setText(adData.getCreativeObject().getSubTitle());
        if (detailButton != null) {
            detailButton.setText(getButtonText());
        }

        // 广告角标
        badgeView.setVisibility(adData.getCreativeObject().needAdBadge() ? View.VISIBLE : View.GONE);
    }

    private void updateButtonBackground() {
        if (detailButton == null) {
            return;
        }
        // The background tracks the same followed flag as the button text, so both must be
        // refreshed together.
        detailButton.setBackgroundResource(this.followed ?
                R.drawable.qiyi_sdk_player_pause_ad_live_subscribed_bg :
                R.drawable.pause_ad_banner_detail_btn_bg);
    }

    public ViewGroup createView() {
        // The layout is inflated with no parent, so the caller must attach the returned container.
        container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.qiyi_sdk_player_module_ad_common_overlay_live, null);
        iconLayout = container.findViewById(R.id.live_banner_icon_layout);
        liveIcon = container.findViewById(R.id.live_banner_icon);
        cornerLabel = container.findViewById(R.id.live_ad_icon_corner);
        titleView = container.findViewById(R.id.live_banner_title);
        subTitleView = container.findViewById(R.id.live_banner_sub_title);
        detailButton = container.findViewById(R.id.live_banner_detail_btn);
        badgeView = container.findViewById(R.id.live_banner_ad_badge);

        // The button and the whole banner share one listener. onClick tells them apart by view id
        // and reports the tap as "button" or "graphic".
        detailButton.setOnClickListener(clickListener);
        container.setOnClickListener(clickListener);

        bindTexts();

        return container;
    }

    public void setPlayerMode(int playerMode) {
        this.playerMode = playerMode;
        // Non-live ads keep their current layout when the mode changes.
        if (isLiveAd()) {
            updateLayout(isLiveEnabled());
        }
    }

    /**
     * 点击事件处理
     * 如果点击按钮, 则根据状态决定如何响应, 其他点击统一响应为跳转
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (adData == null) {
                return;
            }
            boolean isButton = v.getId() == R.id.live_banner_detail_btn;
            String rseat = isButton ? "button" : "graphic";
            int liveState = adData.getLiveFollowState();
            // 2: 预约, 3: 关注
            if (isButton && (
                    (liveState == 2)
                            || (liveState == 3))) {
                onFollowStateClick(liveState);
            } else {
                // Player info is passed only when a player is present; otherwise null goes into
                // the click parameters.
                PlayerCupidAdParams adParams = CupidAdUtils2.buildPlayerCupidAdParams(adData,
                        playerInvoker != null ? playerInvoker.getPlayerInfo() : null);
                CupidClickEvent.onAdClicked(PlayerGlobalStatus.playerGlobalContext, adParams, adPresenter);
            }
            // The click is reported on both branches, after the follow request or ad jump has
            // started.
            CupidAdPingbackParams pingbackParams =
                    CupidAdPingbackParams.getParams(context, adData);
            CupidAdEventReporter.reportClick(adData.getAdId(), rseat, pingbackParams);
        }
    };

    // 关注, 取消关注等状态的监听
    private LiveFollowController.LiveFollowListener stateListener = new LiveFollowController.LiveFollowListener() {
        @Override
        public void onSuccess(int type, LiveFollowInfo info) {
            // Results for a different ad are ignored, so a shared controller cannot change this
            // banner.
            if ((info != null) && (adData != null) && (info.adId == adData.getAdId())) {
                // 100: 预约, 102: 关注
                followed = (type == 100)
                        || (type == 102);

                String text = getButtonText();
                if (detailButton != null) {
                    detailButton.setText(text);
                }
                updateButtonBackground();
                // The toast is built after followed is updated, so it names the new state.
                String toast = getToastText(true);
                PlayerToastUtils.showToast(context, toast);
            }
        }

        @Override
        public void onFailure(int type, LiveFollowInfo liveFollowInfo, String message) {
            // Failures are not filtered by ad id, and they leave followed and the button
            // unchanged.
            String toast = getToastText(false);
            PlayerToastUtils.showToast(context, toast);
        }
    };

    // 构造请求参数信息
    private LiveFollowInfo buildRequestInfo() {
        // When adData is null, the request carries only the default field values.
        LiveFollowInfo info = new LiveFollowInfo();
        if (adData != null) {
            info.adId = adData.getAdId();
            info.liveRoomQipuId = adData.getLiveRoomQipuId();
            info.liveProgramQipuId = adData.getLiveProgramQipuId();
            info.liveAnchorId = adData.getLiveAnchorId();
        }
        return info;
    }

    private String getToastText(boolean isSuccess) {
        if (!isSuccess) {
            // 请求出错
            return context.getString(R.string.player_toast_live_operation_failed);
        }
        // This is reached only from the success callback, which already checked that adData is
        // non-null.
        int state = adData.getLiveFollowState();
        // 操作成功
        return (state == 2) ?
                // 预约
                (this.followed ? context.getString(R.string.player_toast_live_subscribe_success)
                        :  context.getString(R.string.player_toast_live_subscribe_cancelled)) :
                (state == 3) ?
                        // 关注
                        (this.followed ? context.getString(R.string.player_roll_ad_live_follow_done)
                        : context.getString(R.string.player_toast_live_follow_cancelled)) :
                        "";
    }

    /**
     * 根据是否直播来调整角标区域的样式
     */
    public void updateLayout(boolean isLive) {
        // Every layout change starts a new icon load and re-evaluates the corner label.
        loadIcon(adData);
        // Live mode uses 14/11 dip text, a 24x13 dip badge and a 65 dip icon square. Otherwise the
        // banner uses 8/8 dip text, a 12x7 dip badge and a 40 dip icon, and the button is hidden.
        int titleSize = isLive ? 14 : 8;
        int subTitleSize = isLive ? 11 : 8;
        detailButton.setVisibility(isLive ? View.VISIBLE : View.GONE);

        ViewGroup.LayoutParams badgeParams = badgeView.getLayoutParams();
        int badgeWidth = isLive ? 24 : 12;
        int badgeHeight = isLive ? 13 : 7;
        badgeParams.width = DimenUtils.dipToPx(context, badgeWidth);
        badgeParams.height = DimenUtils.dipToPx(context, badgeHeight);
        badgeView.setLayoutParams(badgeParams);

        //icon
        ViewGroup.LayoutParams params = iconLayout.getLayoutParams();
        int iconLargeSize = DimenUtils.dipToPx(context, 65.0F);
        int iconSmallSize = DimenUtils.dipToPx(context, 40.0F);
        int iconWidth = isLive ? iconLargeSize : iconSmallSize;
        int iconHeight = isLive ? iconLargeSize : iconSmallSize;
        params.width = iconWidth;
        params.height = iconHeight;
        iconLayout.setLayoutParams(params);


        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, subTitleSize);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Unlike setPlayerMode, this re-lays out without checking isLiveAd.
        updateLayout(isLiveEnabled());
    }


    public void onFollowStateClick(int state) {
        // 先确定服务端的状态枚举值
        // 100/101: 预约/取消预约, 102/103: 关注/取消关注
        int clientState = this.followed ?
                101 :
                100;
        if (state == 3) {
            clientState = this.followed ?
                    103 :
                    102;
        }
        // A final copy is needed so the anonymous login callback can capture it.
        final int followState = clientState;
        if (stateController != null) {
            // A logged-in user's request goes out at once. Otherwise a callback is registered with
            // the passport module and the lite login page is opened, and the request is sent only
            // when that callback reports success.
            if (PassportManager.isLogin()) {
                stateController.request(clientState, buildRequestInfo());
            } else {
                ModuleManager.getInstance().getPassportModule().
                        sendDataToModule(PassportExBean.obtain(220), new Callback<Object>() {
                            @Override
                            public void onSuccess(Object o) {
                                PlayerLog.verbose("{LiveOverlayMgr}", "login success");
                                stateController.request(followState, buildRequestInfo());
                            }
                        });
                QYIntent qyIntent = new QYIntent("iqiyi://router/passport/lite");
                qyIntent.withParams("actionid", 17);
                ActivityRouter.getInstance().start(context, qyIntent);
            }
        }
    }

    private void loadIcon(@NonNull final CupidAD<CupidCreative> ad) {
        // The load is asynchronous, so the icon animation is set up later in the callback, after
        // the corner label below has already been updated.
        ImageLoader.loadImage(context, ad.getCreativeObject().getIconUrl(), new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccessResponse(final Bitmap bitmap, String url) {
                liveIcon.setAnimation("live_icon.json");
                // 无限循环
                liveIcon.setRepeatCount(LottieDrawable.INFINITE);
                // The delegate scales the loaded bitmap to each Lottie image asset's width and
                // height, so the animation shows the ad icon in place of its own images.
                liveIcon.setImageAssetDelegate(new ImageAssetDelegate() {
                    @Nullable
                    @Override
                    public Bitmap fetchBitmap(LottieImageAsset image) {
                        return Bitmap.createScaledBitmap(BitmapUtils.convertBitmap(bitmap), image.getWidth(), image.getHeight(), true);
                    }
                });

                // Any earlier playback is stopped first. Animation flag "1" loops the animation
                // forever; any other value freezes it on frame 0.
                liveIcon.cancelAnimation();
                if (TextUtils.equals(ad.getCreativeObject().getAnimationFlag(), "1")) {
                    liveIcon.playAnimation();
                } else {
                    liveIcon.setFrame(0);
                }
            }

            @Override
            public void onErrorResponse(int errorCode) {
                PlayerLog.verbose("PLAY_SDK_AD_OVERLAY","{LiveOverlayMgr}", "loadLiveIconLottie onErrorResponse. errorCode:" , errorCode, "");
            }
        });
        // This uses isLiveEnabled rather than the isLive argument passed to updateLayout. The
        // label shows only when that is true and the corner text is not empty.
        if (isLiveEnabled() && !BaseUtils.isEmpty(adData.getCreativeObject().getCornerText())) {
            cornerLabel.setText(adData.getCreativeObject().getCornerText());
            cornerLabel.setVisibility(View.VISIBLE);
        } else {
            cornerLabel.setVisibility(View.GONE);
        }
    }
}
