/*
 * Runs the overlay that sits over a roll ad while it plays: the skip area, countdown, mute, play,
 * back and landscape buttons, the detail and download buttons, and several layouts that depend on
 * the ad's delivery type. The constructor looks up every child view of the container and wires the
 * listeners once. After that the host calls setAdData for each ad; it stores the ad and its type,
 * feeds the helper controllers, picks a layout in updateAppAdState, and refreshes the countdown
 * through showAdUI and updateAdProgress. Later calls such as updateAdProgress, changeVideoSize,
 * postEvent and onSurfaceChanged adjust that layout, while hideAdViews and onPreAdEnd undo it, and
 * onPreAdEnd also clears the ad. Detail, banner and graphic clicks lead to handleClickDetails,
 * which sends pingbacks and click events and then asks the presenter or CupidClickEvent to open
 * the target. Nearly every method reads the shared fields adData, deliverType, isFullScreen and
 * playScreenMode.
 */
package com.iqiyi.video.adview.roll;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.activity.EasterEggGifActivity;
import com.iqiyi.video.adview.activity.PluginEasterEggGifActivity;
import com.iqiyi.video.adview.pingback.AdPingbackSender;
import com.iqiyi.video.adview.pingback.AdPingbackSenderImpl;
import com.iqiyi.video.adview.util.WebViewPreloader;
import com.iqiyi.video.adview.roll.vertical.AdBannerView;
import com.iqiyi.video.adview.roll.vertical.VerticalBannerController;
import com.iqiyi.video.adview.view.AdViewCallback;
import com.iqiyi.video.adview.view.download.DownloadButtonView;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.adview.view.img.ImageLoadListener;
import com.iqiyi.video.adview.view.img.ImageLoadResult;
import com.iqiyi.video.qyplayersdk.adapter.AppStoreAdapter;
import com.iqiyi.video.qyplayersdk.adapter.OnlineServiceLauncher;
import com.iqiyi.video.qyplayersdk.adapter.PlayerToastUtils;
import com.iqiyi.video.qyplayersdk.coupons.CouponsData;
import com.iqiyi.video.qyplayersdk.cupid.AdContainerData;
import com.iqiyi.video.qyplayersdk.cupid.PlayerAdPresenter;
import com.iqiyi.video.qyplayersdk.cupid.data.CustomAdView;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.observer.VRObservable;
import com.iqiyi.video.qyplayersdk.cupid.report.CupidAdEventReporter;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils2;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.iqiyi.video.qyplayersdk.util.PlayerSPUtility;
import com.iqiyi.video.qyplayersdk.view.masklayer.vip.VipMaskHelper;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;
import com.velreren.baselib.cutout.DeviceCheck;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.ApkUtil;
import com.velreren.baselib.utils.ui.ScreenTool;
import com.velreren.baselib.utils.ui.DimenUtils;
import app.webview.helper.CommonWebViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.facede.QYAppFacede;
import org.teldetix.video.feedprecache.PlayerPreloadManager;
import org.teldetix.video.feedprecache.PreloadVideoData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.UIThread;
import org.teldetix.video.tools.PlayerTools;
import org.teldetix.video.util.NetworkUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.log.CoreLog;
import org.velreren.android.corejar.model.cupid.CupidToAppStoreParams;
import org.velreren.android.corejar.strategy.ClientStrategy;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.widget.DrawTouchFrameLayout;
import org.velreren.basecore.widget.EventRelativeLayout;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.basecore.widget.interact.InteractiveListener;
import org.velreren.basecore.widget.interact.LayerCoverListener;
import org.velreren.basecore.widget.shake.ShakeCallback;
import org.velreren.basecore.widget.shake.ShakeGuide;
import org.velreren.context.QyContext;
import org.velreren.context.back.BackPopupManager;
import org.velreren.context.back.BackPopupInfo;
import org.velreren.context.mode.AreaModeHelper;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;

public class PhoneRollAdView implements AdViewCallback
{
    /**
     * Side and top padding in pixels, converted once from 10 dp when the class loads.
     * updateContentPadding and adjustTopPadding use it for full screen and notch layouts.
     */
    private static final int sidePadding = PlayerTools.dpTopx(10);

    /**
     * The same 10 dp value, used for the half-screen and portrait paddings in
     * updateContentPadding.
     */
    private static final int topPadding = PlayerTools.dpTopx(10);

    private final Context context;
    private View rootView;
    /**
     * Root of the overlay. findView searches only inside it, so a null container makes every
     * lookup return null. Its visibility is also what the vertical banner listener reports as
     * banner visibility.
     */
    private final View containerView;
    private PlayerApi playerController;
    private PlayerAdPresenter adListener;
    private AdPingbackSender adEventReporter;
    /**
     * Changed by changeVideoSize, and by the landscape and back buttons for multi-proportion
     * vertical resources. Layout choices, pingbacks and click parameters all read it, so it must
     * be current before they run.
     */
    private boolean isFullScreen;
    /**
     * Screen mode number. It comes from the constructor, from page info in
     * updatePlayScreenModeFromPageInfo (1 or 2), from postEvent type 5, and is set to 2 by the
     * landscape button. It is passed on to the guide, roll and banner controllers and to the
     * CupidAdUtils2 mode checks.
     */
    private int playScreenMode;
    /**
     * isVerticalResource treats the value 1 as a vertical resource. setVideoResourceMode replaces
     * it and refreshes the landscape icon.
     */
    private int videoResourceMode;
    private VRObservable adUpdateListener;
    private RollGuideController guideController;
    /**
     * Built in the constructor before initViews runs, so isCloudGameAd, getDownloadStatus and
     * getDownloadBean can use it. setAdData hands it each new ad, and hideAdViews and onPreAdEnd
     * notify it.
     */
    private RollSkipHelper rollSkipHelper;
    private AdContainerData adContainerData;
    private EventRelativeLayout faillayout;
    private CupidAD<PreAD> adData;
    private AdDownloadController adDownloadController;
    //请求广告中从player获取的广告时长
    private int adDuration;
    private RollDownloadClickHandler downloadController;
    //广告类型
    private int deliverType;
    /**
     * Copied from the ad in setAdData. When true, RollController shows and hides the skip UI, and
     * the per-type switch in updateAppAdState and refreshAdStateByType is bypassed.
     */
    private boolean hasSkipRoll;
    private RollController rollController;
    private RollCouponView couponView;
    /**
     * Created lazily by showSimulateSeek for accelerated types 4 and 11 and for types 8, 9, 12 and
     * 13. It stays null until one of those ads arrives, so the lifecycle and event paths check for
     * null before using it.
     */
    private RollAdView seekController;
    private RollExtraView rollExtraView;
    private RollExtraView.ExtraViewListener bannerAdListener;
    private RollExtraView.CloseCondition bannerAdHandler;
    /**
     * Set from couponView.showCoupon in the default layout, or by setCouponShown. When true, the
     * skip pingbacks and handleSkipEvent take the coupon path instead of the VIP page.
     */
    private boolean showCoupon = false;
    private CouponsData couponsData;
    /**
     * 标示当前是否是直播的广告
     */
    private boolean isLiveType = false;
    /**
     * Width divided by height of the overlay image from its last successful load. It stays 0 until
     * then, which stops adjustPreviouslyAdView from resizing.
     */
    private double previousAdRatio;
    private DrawTouchFrameLayout touchFrameLayout;
    private FrameLayout guideContainer = null;
    /**
     * Rebuilt by initTwistGuide on every setAdData and destroyed in onPreAdEnd. Pause, resume and
     * orientation changes reach it only while it is non-null.
     */
    private ShakeGuide twistGuideView = null;
    private VerticalBannerController verticalBannerController;
    /**
     * Tv id of the interactive branch now playing. It is set when a branch begins and cleared when
     * the branch ends, in onPreAdEnd and in release. reportIvgProgress sends it with each progress
     * query.
     */
    private String ivgTvId;
    private RollAnimationView rollAnimationView;
    //广告是否在播放
    private boolean adWasPlaying = false;
    private RelativeLayout previousAdOverlayLayout;
    private AdDraweView previousAdImageView;
    private LinearLayout vipSkipInfoArea;
    private RelativeLayout animationLayout;
    private TextView vipAdCountTime;
    private View closeClickView;
    private TextView backButton;
    private LinearLayout skipAdInfoArea;
    private TextView accountAdsTime;
    private TextView skipAdsText;
    private TextView commonDivider;
    //信息流广告
    private RelativeLayout embeddedView;
    /**
     * The last view added by addEmbeddedView, returned to package code by getEmbeddedView. It is
     * not cleared when the embedded layout's children are removed.
     */
    private View embeddedViewRef;
    private TextView muteButton;
    /**是否被静音*/
    private boolean isAdMuted;
    private TextView dspNameText;
    private TextView landscapeButton;
    private TextView playButton;
    private RelativeLayout bottomDetailLayout;
    private TextView detailTipText;
    private TextView vipDetailText;
    private DownloadButtonView downloadButtonView;
    private TextView detailButtonText;
    /**
     * Reset for each ad in setAdData. It makes the play pingback go out once per ad: either right
     * away in setAdData, or on the next onActivityResume when setAdData could not send it.
     */
    private boolean pingbackSent;
    private TextView vipRecomText;
    private RelativeLayout appDownloadLayout;
    private TextView appDownloadOkText;
    private TextView appDownloadCancelText;
    private LinearLayout customTopRightLayout;
    private CustomAdView customViewHolder;
    private LinearLayout trueViewLayout;
    private TextView trueViewTime;
    private TextView trueViewButton;
    private TextView trueViewText;
    private RelativeLayout topAreaLayout;
    private RelativeLayout bottomAreaLayout;
    /**
     * Cleared whenever updateAppAdState lays out a new type. While it is true, handleClickDetails
     * ignores clicks on type 3 ads.
     */
    private boolean clickedDetail;
    /**
     * 缩放动画
     */
    private Animation foldAnimation;
    private Animation expandAnimation;
    /**
     * Set when the touch layer reports it has covered the view, and cleared once a move is
     * reported. If it is still set when the ad is replaced or hidden, the touch click is reported
     * at that point.
     */
    private boolean touchAdShown;
    /**
     * Guards checkTouchAdShow so the touch layer starts only once per ad. updateDetailState(false)
     * clears it.
     */
    private boolean touchAdStarted = false;
    private View simulateSeekContainer;
    private boolean fromPortraitVideo;
    /**
     * Computed in updateClickState. True means the download button replaces the detail button in
     * every layout that checks it.
     */
    private boolean isClickable;
    /**
     * True while the simulated seek view is in use. Only then does updateAdProgress forward the
     * remaining time to seekController.
     */
    private boolean touchAdActive = false;
    /**
     * True while the detail button is folded into the tip text. showDetailTipRunnable will not
     * fold twice, and updateDetailState(false) clears the animation when it is set.
     */
    boolean detailTipShown = false;
    /**
     * The fromPlayerCallback flag of the last setAdData. The roll controller and coupon view
     * receive it to tell a following ad from the first one.
     */
    private boolean isNextAd;
    /**
     * Whether the top area must leave room for the status bar. It comes from the player's view
     * visibility check, postEvent types 11 and 12, and the landscape button.
     */
    public boolean showStatusBar = false;
    private boolean isNotchScreen = false;
    /**
     * Holds -1 until initViews reads the real height.
     */
    private int statusBarHeight = -1;
    private boolean multiProportionVideo = false;

    // 扩大跳过区域的点击范围
    public final Runnable expandSkipAreaRunnable = new Runnable() {
        @Override
        public void run() {
            expandTouchArea(skipAdInfoArea);
        }
    };

    /**
     * Shared by the close view, the true view close button, the type 5 skip area, and the skip
     * area once the true view countdown ends. It hides the whole overlay and reports a skip event
     * and a skip pingback.
     */
    public final View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (adData != null && vipSkipInfoArea != null) {
                int adID = adData.getAdId();
                CupidAdUtils.getAndSaveFV(adData.getClickThroughUrl());
                vipSkipInfoArea.setVisibility(View.GONE);
                closeClickView.setVisibility(View.GONE);
                CupidAdEventReporter.onAdEvent(adID, AdEvent.AD_EVENT_SKIP);
                containerView.setVisibility(View.GONE);
                sendSkipPingback();
                PlayerLog.debug("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " closeAdListener was called. adId:", adID, "");
                // Nothing is sent while playback is running. Otherwise UI event 2 is sent, the
                // same code onPlayClick sends for a user tap while not playing.
                if (adListener != null && !playerController.getCurrentState().isOnPlaying()) {
                    adListener.adUIEvent(2, null);
                }
            }
        }
    };

    /**
     * Taps are ignored while offline or when the tapped view is gone. Otherwise the skip click is
     * reported first (a coupon skip plus a coupon click when a coupon is shown), then the
     * skip-button event goes to the ad SDK, and only then does handleSkipEvent open the target
     * page.
     */
    View.OnClickListener skipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetworkUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext) != NetworkStatus.OFF
                    && v != null && v.getVisibility() != View.GONE) {
                if (adEventReporter != null) {
                    if (showCoupon) {
                        adEventReporter.sendCouponSkipClick(couponsData, ScreenTool.getScreenMode(context));
                        adEventReporter.sendCouponClick(couponsData, ScreenTool.getScreenMode(context));
                    } else {
                        adEventReporter.sendSkipClick(ScreenTool.getScreenMode(context));
                    }
                }
                if (adData != null) {
                    CupidAdPingbackParams params = CupidAdPingbackParams.getParams(context, adData);
                    CupidAdEventReporter.onAdEventWithParams(adData.getAdId(), AdEvent.AD_EVENT_SKIPBTN_CLICK, params);
                }
                handleSkipEvent();
            }
        }
    };

    /**
     * Second half of a fold. It is posted 180 ms after the fold animation starts and swaps the
     * detail button for the tip text.
     */
    private Runnable hideDetailTipRunnable = new Runnable() {
        @Override
        public void run() {
            if (detailTipText != null) {
                detailTipText.setVisibility(View.VISIBLE);
                detailButtonText.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Posted 3000 ms after showCommonStyle style 2. It folds the detail button once, and only if
     * the button is still visible and not already folded. showCommonStyle styles 0 and 1 remove it
     * if it is still pending.
     */
    private Runnable showDetailTipRunnable = new Runnable() {
        @Override
        public void run() {
            if (!detailTipShown && detailButtonText != null && detailTipText != null
                    && detailButtonText.getVisibility() == View.VISIBLE) {
                detailTipText.setVisibility(View.GONE);
                detailButtonText.startAnimation(foldAnimation);//缩放动画
                detailTipShown = true;
                detailButtonText.postDelayed(hideDetailTipRunnable, 180L);
            }
        }
    };

    /**
     * Tapping the tip text expands the detail button again. Resetting detailTipShown lets a later
     * fold run.
     */
    private View.OnClickListener detailTipExpandListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            detailTipText.setVisibility(View.GONE);
            detailButtonText.setVisibility(View.VISIBLE);
            detailButtonText.startAnimation(expandAnimation);//缩放动画
            detailTipShown = false;
        }
    };

    /**
     * Tapping the detail button in style 2 folds it by hand, with the same 180 ms swap as
     * hideDetailTipRunnable, but posted on the tip text.
     */
    private View.OnClickListener detailTipFoldListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            detailTipText.setVisibility(View.GONE);
            detailButtonText.startAnimation(foldAnimation);
            detailTipShown = true;
            detailTipText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    detailTipText.setVisibility(View.VISIBLE);
                    detailButtonText.setVisibility(View.GONE);
                }
            }, 180L);
        }
    };

    /**
     * The tag holds the link that showDownloadOk stored. Type 0 makes downloadApp close the dialog
     * and rewrite a video_apk link before going to the app store.
     */
    private View.OnClickListener appDownloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            downloadApp(String.valueOf(v.getTag()), 0);
        }
    };

    /**
     * Reports the detail click pingback, then runs the full click handling with area play_button
     * and app click area 12.
     */
    public final View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (adEventReporter != null) {
                adEventReporter.sendDetailClick(isFullScreen);
            }
            handleClickDetails("play_button", 12);
        }
    };

    public final View.OnClickListener bannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onGraphicClick();
        }
    };

    /**
     * Sizes the overlay image to the surface width while keeping the loaded image's aspect ratio,
     * then repositions its parent layout.
     */
    private ImageLoadListener previousAdImageListener = new ImageLoadListener() {
        @Override
        public void onLoadSuccess(ImageLoadResult info) {
            PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " previousAdBgListener load succeed. info:", info, "");
            // Stored so adjustPreviouslyAdView can resize later on surface changes without
            // reloading the image.
            previousAdRatio = (double) info.getWidth() * 1.0 / (double) info.getHeight();
            if (adListener != null && previousAdImageView != null) {
                int surfaceWidth = adListener.getSurfaceWidth();
                int surfaceHeight = adListener.getSurfaceHeight();
                ViewGroup.LayoutParams lp = previousAdImageView.getLayoutParams();
                lp.width = surfaceWidth;
                // Multiplies before dividing so integer math keeps precision. A 1280x720 image on
                // a 1080 px wide surface gets a height of 720*1080/1280 = 607.
                lp.height = info.getHeight() * surfaceWidth / info.getWidth();
                PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " previousAdBgListener load succeed. surfaceWidth:",
                        surfaceWidth, ", surfaceHeight:", surfaceHeight, ", show Width: ", lp.width, ", show Height:", lp.height);
                previousAdImageView.setLayoutParams(lp);
                adjustPreviouslyAdLayout();
            }
        }

        @Override
        public void onLoadFailed(int errCode) {
            PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " previousAdBgListener load failed. code:", errCode, "");
        }
    };

    /**
     * Registered by openEasterEggGif while the interactive page is open. It handles only the
     * finish and jump actions and unregisters itself after either one.
     */
    private BroadcastReceiver easterEggReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            PlayerLog.info("PLAY_SDK_AD_OVERLAY", "{GPhoneRollAdView}", "easterGifReceiver receive action:", action);
            if (StringUtils.equals(action, "action_finish")
                    || StringUtils.equals(action, "action_jump")) {
                if (StringUtils.equals(action, "action_jump") && adData != null) {
                    String showType;
                    // The jump extra isAutoJump chooses between the automatic and manual show
                    // types reported to the ad SDK before the landing page opens.
                    if (intent.getBooleanExtra("isAutoJump", false)) {
                        showType = "slideVideo";
                    } else {
                        showType = "slideManual";
                    }
                    PlayerLog.info("PLAY_SDK_AD_OVERLAY", "{GPhoneRollAdView}", "isAuto jump " + showType);
                    CupidAdEventReporter.updateAdInfo(adData.getAdId(), AdEvent.AD_EVENT_UPDATE_INFO, "showtype", showType);
                    jumpClickThroughUrl();
                }
                // Finishing the page without a jump resumes the twist guide that was paused while
                // the page was open.
                if (StringUtils.equals(action, "action_finish") && twistGuideView != null) {
                    twistGuideView.resume();
                }
                // Unregisters from the presenter's current activity, which must be the activity
                // that registered it.
                if (adListener != null && adListener.getActivity() != null) {
                    Activity activity = adListener.getActivity();
                    if (activity != null) {
                        activity.unregisterReceiver(easterEggReceiver);
                    }
                }
            }
        }
    };

    /**
     * All listed dependencies must be non-null. The constructor needs them at once because
     * initViews, called at the end, reads the player, presenter and container.
     */
    public PhoneRollAdView(@NonNull Context context,
                           @NonNull View rootView,
                           @NonNull View containerView,
                           @NonNull PlayerApi playerController,
                           @NonNull PlayerAdPresenter adListener,
                           boolean fullScreen,
                           int playerMode,
                           int videoResMode) {
        this.context = context;
        this.rootView = rootView;
        this.containerView = containerView;
        this.playerController = playerController;
        this.adListener = adListener;
        // Each instance owns its own pingback sender, and passes it to the coupon, roll, download
        // and seek helpers.
        this.adEventReporter = new AdPingbackSenderImpl();
        this.isFullScreen = fullScreen;
        this.playScreenMode = playerMode;
        this.videoResourceMode = videoResMode;
        // Built before initViews because the helpers created there, and isCloudGameAd, may use it.
        this.rollSkipHelper = new RollSkipHelper(this, context);
        initViews();
    }

    /**
     * 获取可跳过前剩余的秒数。
     */
    private int getSkippableRemainSeconds() {
        // Only delivery type 2 has a skippable countdown. Every other type returns 0.
        if (adData.getDeliverType() != 2) {
            return 0;
        }
        // Treats the ad durations as milliseconds and the player's remaining time as seconds. With
        // a skippable time of 5000, a duration of 30000 and 27 s left, this gives 5 - (30 - 27) =
        // 2. At 25 s left it gives 0, and updateAdProgress then shows the close button.
        return adData.getSkippableTime() / 1000 - (adData.getDuration() / 1000 - playerController.getAdRemainingTime());
    }

    /**
     * 点击广告画面。
     */
    private void onGraphicClick() {
        // Opens the target only when the interactive style is not 1, because style 1 makes the
        // graphic passive. The graphic pingback is sent either way.
        if (adData != null && adData.getCreativeObject() != null
                && adData.getCreativeObject().getInteractiveStyle() != 1) {
            handleClickDetails("play_graphic", 13);
        }
        if (adEventReporter != null && adData != null) {
            // The second argument is 1 only for delivery type 3 and 0 for every other type.
            adEventReporter.sendGraphicClick(isFullScreen, adData.getDeliverType() != 3 ? 0 : 1);
        }
    }

    /**
     * 打开扭一扭界面
     */
    private void openEasterEggGif() {
        // Needs the presenter's activity both to start the page and to register the receiver.
        // Without it nothing happens.
        Activity activity;
        if (adListener != null) {
            activity = adListener.getActivity();
        } else {
            activity = null;
        }
        if (activity != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("adid", adData.getAdId());
            bundle.putString("act_url", adData.getCreativeObject().getActUrl());
            bundle.putString("click_through_url", adData.getClickThroughUrl());
            bundle.putString("ad_extra_info", adData.getAdExtrasInfo());
            bundle.putString("ad_tunnel", adData.getTunnel());
            bundle.putBoolean("is_roll_twist", true);

            Intent intent;
            // A plugin process gets the plugin variant of the activity. Both receive the same
            // bundle.
            if (QyContext.isPluginProcess(QyContext.getAppContext())) {
                intent = new Intent(context, PluginEasterEggGifActivity.class);
            } else {
                intent = new Intent(context, EasterEggGifActivity.class);
            }

            intent.putExtras(bundle);
            activity.startActivity(intent);
            //注册广播监听
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_finish");
            intentFilter.addAction("action_jump");
            activity.registerReceiver(easterEggReceiver, intentFilter);
        }
    }

    /**
     * 跳转落地页。
     */
    private void jumpClickThroughUrl() {
        // Builds a commercial web view configuration from the ad's click-through URL, extras and
        // tunnel. An empty URL opens nothing.
        if (adData == null) {
            return;
        }
        String clickThroughUrl = adData.getClickThroughUrl();
        if (StringUtils.isEmpty(clickThroughUrl)) {
            return;
        }

        WebViewConfiguration.Builder webViewConigurationBuilder = new WebViewConfiguration.Builder();
        webViewConigurationBuilder.setLoadUrl(adData.getClickThroughUrl());
        webViewConigurationBuilder.setAdExtrasInfo(adData.getAdExtrasInfo());
        webViewConigurationBuilder.setAdTunnel(adData.getTunnel());
        webViewConigurationBuilder.setIsCommercial(1);
        BackPopupInfo popupInfo = BackPopupManager.getInstance().getBackPopupInfo();
        // The URL opens in an independent activity unless it contains either of the two host
        // strings, or a back popup is enabled. In those cases the default-flags variant is used.
        boolean isStartIndependentActivity = (clickThroughUrl.contains("videosite.example")
                || clickThroughUrl.contains("streamsite.example") || (popupInfo != null
                && popupInfo.isEnabled())) ? false : true;
        PlayerLog.info("{GPhoneRollAdView}", "jumpClickThroughUrl. isStartIndependentActivity:", isStartIndependentActivity, "; url:", clickThroughUrl);
        if (isStartIndependentActivity) {
            CommonWebViewHelper.getInstance().openWebView(context, webViewConigurationBuilder.build());
        } else {
            CommonWebViewHelper.getInstance().openWebViewWithDefaultFlags(context, webViewConigurationBuilder.build());
        }
    }

    /**
     * 跳过。
     */
    private void handleSkipEvent() {
        sendSkipPingback();
        // For video type 1 outside foreign mode, skipping opens the online service page, with the
        // current tv id when a player is available, and stops there.
        if (adData != null && adData.getVideoType() == 1 && !AreaModeHelper.isForeignMode()) {
            if (playerController == null) {
                OnlineServiceLauncher.openService(context, 1, "");
            } else {
                String tvId = PlayerInfoUtils.getTvId(playerController.getPlayerInfo());
                OnlineServiceLauncher.openService(context, 1, tvId);
            }
            return;
        }

        if (playerController == null) {
            return;
        }

        String albumId = PlayerInfoUtils.getAlbumId(playerController.getPlayerInfo());
        String tvId = PlayerInfoUtils.getTvId(playerController.getPlayerInfo());

        PlayerLog.debug("{GPhoneRollAdView}", " handleSkipEvent: [mShowCoupon] ? ", showCoupon, ", aid:", albumId, ", tvid:", tvId);
        // With a coupon showing, the coupon click path runs with the coupon's fc value, or an
        // empty string when no coupon data exists. Otherwise the VIP page opens with the album and
        // tv ids.
        if (showCoupon) {
            CupidClickEvent.onCouponsClick(context, couponsData, "P-VIP-0002", couponsData != null ? couponsData.getFc() : "", albumId, tvId);
        } else {
            VipMaskHelper.openVipPage(context, 1, albumId, tvId,
                    "P-VIP-0003", "a3aa77e4bb08fdd9");
        }
    }

    /**
     * 扭一扭。
     */
    private void onTwistGuideClick() {
        // Action type 2 with an action URL opens the interactive GIF page. Any other shake falls
        // back to the landing page.
        if (adData != null && adData.getCreativeObject() != null
                && adData.getCreativeObject().getActType() == 2
                && !TextUtils.isEmpty(adData.getCreativeObject().getActUrl())) {
            openEasterEggGif();
            return;
        }
        jumpClickThroughUrl();
    }

    /**
     * Looks up every child view and builds the helper controllers. The order matters: couponView
     * and guideController must exist before rollController receives them, and adListener and
     * playerController must already be set.
     */
    private void initViews() {
        faillayout = findView(R.id.container_wrapper);
        guideContainer = findView(R.id.guide_container);
        touchFrameLayout = findView(R.id.filter_view_land_pre_ad);
        previousAdOverlayLayout = findView(R.id.previously_ad_overlay_parent_layout);
        previousAdImageView = findView(R.id.previously_ad_overlay_view);
        dspNameText = findView(R.id.dsp_name_text);
        playButton = findView(R.id.btn_ads_player_pre_ad);
        muteButton = findView(R.id.btn_ads_silence_pre_ad);
        landscapeButton = findView(R.id.btn_ads_to_landscape_pre_ad);
        bottomDetailLayout = findView(R.id.btn_ads_bottom_detail_layout);
        detailButtonText = findView(R.id.btn_ads_detail);
        downloadButtonView = findView(R.id.download_button_view);
        detailTipText = findView(R.id.btn_ads_detail_tip);
        vipDetailText = findView(R.id.btn_ads_detail_vip);
        backButton = findView(R.id.player_ads_back_pre_ad);

        vipSkipInfoArea = findView(R.id.vip_ads_skip_info_area);
        vipAdCountTime = findView(R.id.vip_ad_count_time);
        closeClickView = findView(R.id.vip_close_click_expand);
        vipRecomText = findView(R.id.player_vip_ads_recom_text);
        skipAdInfoArea = findView(R.id.ads_skip_ad_info_area_pre_ad);//跳过广告区域
        trueViewLayout = findView(R.id.ad_true_view_layout);
        trueViewTime = findView(R.id.skip_able_true_view_time);
        trueViewText = findView(R.id.skip_able_true_view_txt);
        trueViewButton = findView(R.id.skip_able_true_view_btn);
        accountAdsTime = findView(R.id.account_ads_time_pre_ad);//广告的倒计时
        skipAdsText = findView(R.id.skip_ads_pre_ad);
        commonDivider = findView(R.id.common_pre_ad_divider);
        embeddedView = findView(R.id.embedded_view);
        customTopRightLayout = findView(R.id.custom_top_right_right);
        appDownloadLayout = findView(R.id.ads_app_download_layout);
        appDownloadOkText = findView(R.id.ads_app_download_ok);
        appDownloadCancelText = findView(R.id.ads_app_download_cancel);

        //广告领券
        couponView = new RollCouponView(skipAdInfoArea, adEventReporter);
        //广告引导
        guideController = new RollGuideController(context, (ViewGroup) containerView, detailButtonText, playerController, isFullScreen, this);
        // Receives the same reporter, coupon view and guide controller as this class, so all three
        // report through one sender.
        rollController = new RollController(context, rootView, containerView, this,
                playerController, adListener, adEventReporter, couponView,
                guideController, playScreenMode, isFullScreen);

        //订阅广告
        adDownloadController = new AdDownloadController(context, (RelativeLayout) findView(R.id.vip_ad_subscribe_select_layout), this);
        // Gets the player info once here. The ad itself arrives later through setAdData.
        adDownloadController.setPlayerInfo(playerController.getPlayerInfo());

        //下载
        downloadController = new RollDownloadClickHandler(context, downloadButtonView,
                playerController, adListener, adEventReporter, isFullScreen, this);
        // Download clicks from this handler are reported with the play_button area, matching
        // detailClickListener.
        downloadController.setPageSource("play_button");

        animationLayout = findView(R.id.animation_layout);
        rollAnimationView = new RollAnimationView(context, animationLayout, this, playerController);
        AdBannerView bannerView = findView(R.id.roll_vertical_banner);
        // Lets the vertical banner hide the bottom detail layout while it is shown. It reports the
        // banner as visible only when the overlay container is visible.
        VerticalBannerController.VerticalBannerListener mVerticalBannerListener = new VerticalBannerController.VerticalBannerListener() {
            @Override
            public void onBannerVisibilityChanged(boolean visible) {
                if (bottomDetailLayout != null) {
                    bottomDetailLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public boolean isBannerVisible() {
                return containerView != null && containerView.getVisibility() == View.VISIBLE;
            }
        };
        verticalBannerController = new VerticalBannerController(context, playerController, bannerView, mVerticalBannerListener,
                isFullScreen, playScreenMode, videoResourceMode);
        bottomAreaLayout = findView(R.id.btn_ads_bottom_pre_ad);
        topAreaLayout = findView(R.id.top_area_pre_ad);

        // Reads the status bar and cutout state once here. updateContentPadding uses these values
        // later, and setAdData and postEvent can update showStatusBar.
        showStatusBar = playerController.isViewVisible(containerView);
        isNotchScreen = DeviceCheck.hasCutout(containerView);
        statusBarHeight = PlayerTools.getStatusBarHeight(context);
        foldAnimation = AnimationUtils.loadAnimation(PlayerGlobalStatus.playerGlobalContext,
                R.anim.detail_fold);
        expandAnimation = AnimationUtils.loadAnimation(PlayerGlobalStatus.playerGlobalContext,
                R.anim.detail_expand);

        // 把点击事件拦截
        containerView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        touchFrameLayout.setOnClickListener(bannerClickListener);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayClick(true);
                // Notifies observers with code 2 after a play or pause tap; mute taps below use
                // code 1.
                if (adUpdateListener != null) {
                    adUpdateListener.notifyObservers(2);
                }
            }
        });
        closeClickView.setOnClickListener(closeClickListener);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });

        bannerAdListener = new RollExtraView.ExtraViewListener() {
            @Override
            public void onButtonClick() {
                if (adEventReporter != null) {
                    adEventReporter.sendDetailClick(isFullScreen);
                }
                handleClickDetails("play_button_banner_vertical", 12);
            }

            @Override
            public void onCardClick() {
                if (adEventReporter != null) {
                    adEventReporter.sendDetailClick(isFullScreen);
                }
                handleClickDetails("play_graphic_banner_vertical", 13);
            }

            @Override
            public void onTouchRelease() {
                onGraphicClick();
            }

            @Override
            public void onBackBtnClick() {
                onBackClick();
            }
        };
        bannerAdHandler = new RollExtraView.CloseCondition() {
            @Override
            public boolean canClose() {
                boolean detailStyle = false;
                if (adData != null && adData.getCreativeObject() != null) {
                    int interactiveStyle = adData.getCreativeObject().getInteractiveStyle();
                    if (interactiveStyle == 0 || interactiveStyle == 2) {
                        detailStyle = true;
                    }
                }
                return detailStyle;
            }
        };
        // setIvgBranchController attaches these same listeners when an extra view is supplied
        // later.
        if (rollExtraView != null) {
            rollExtraView.setListener(bannerAdListener);
            rollExtraView.setCloseCondition(bannerAdHandler);
        }

        skipAdsText.setText(R.string.player_ad_skip);
        skipAdsText.setVisibility(View.GONE);
        commonDivider.setVisibility(View.GONE);

        landscapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    // For a multi-proportion vertical resource, the landscape tap switches this
                    // view to full screen in mode 2 before UI event 8 goes to the presenter, so
                    // the layout and the roll controller already match the new mode.
                    if (isVerticalResource() && multiProportionVideo) {
                        playScreenMode = 2;
                        isFullScreen = true;
                        showStatusBar = true;
                        if (rollController != null) {
                            rollController.setPlayScreenMode(2);
                            rollController.setMultiProportionFullScreen(true);
                        }
                    }
                    adListener.adUIEvent(8, null);
                }
            }
        });
        updateLandscapeIcon();

        // The initial mute state comes from isAdSilenced. Passing false as fromUser applies it
        // without sending a mute-click pingback.
        isAdMuted = isAdSilenced();
        setAdMute(isAdMuted, false);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAdMute(!isAdMuted, true);
                if (adUpdateListener != null) {
                    adUpdateListener.notifyObservers(1);
                }
            }
        });
        skipAdInfoArea.setOnClickListener(skipClickListener);
        detailButtonText.setOnClickListener(detailClickListener);//查看详情
        // Setting a null listener still marks these views clickable, so they absorb taps that
        // would otherwise reach the touch frame behind them.
        trueViewText.setOnClickListener(null);
        trueViewButton.setOnClickListener(closeClickListener);
        trueViewTime.setOnClickListener(null);
        vipSkipInfoArea.setOnClickListener(null);
        appDownloadLayout.setVisibility(View.GONE);
        appDownloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerController != null && appDownloadLayout != null) {
                    updatePlayButtonState(false);
                    appDownloadLayout.setVisibility(View.GONE);
                }
            }
        });
        // Consumes every touch on the download dialog background, so nothing beneath it reacts
        // while the dialog is shown.
        appDownloadLayout.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        appDownloadCancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerController != null && appDownloadLayout != null) {
                    updatePlayButtonState(false);
                    appDownloadLayout.setVisibility(View.GONE);
                }
            }
        });

        // Uses the player size reported by the presenter, or 0 by 0 without one.
        int surfaceWidth = 0;
        int surfaceHeight;
        if (adListener != null) {
            surfaceWidth = adListener.getPlayerWidth();
            surfaceHeight = adListener.getPlayerHeight();
        } else {
            surfaceHeight = 0;
        }

        // Applies the initial padding and button visibility. Under the default UI strategy it also
        // sends the first full or half screen pingback.
        changeVideoSize(fromPortraitVideo, isFullScreen, surfaceWidth, surfaceHeight);
    }

    /**
     * Delivery types 10 and 11 are the interactive video types. They drive IVG progress reports,
     * script URL lookup and the IVG show and change callbacks.
     */
    private boolean isTouchAdDeliverType() {
        return adData != null && adData.getCreativeObject() != null
                && (adData.getDeliverType() == 10 || adData.getDeliverType() == 11);
    }

    /**
     * 广告是否静音
     * @return true静音
     */
    private boolean isAdSilenced() {
        // Returns true when the player forces ad mute. Otherwise, if a config exists and says not
        // to read the stored mute operation, it returns false. In every other case it returns the
        // stored silence preference. Example: a stored mute of true with a config that does not
        // read it gives false unless muting is forced.
        boolean adMuted = PlayerSPUtility.isAdsSilenceStatus(context);
        QYPlayerADConfig playerADConfig = playerController.getAdConfig();
        return (playerADConfig != null && !playerADConfig.readAdMuteOperation() ? false : adMuted)
                || playerController.isForceAdMute();
    }

    /**
     * Types 4 and 11 hand their bottom content and progress display to the simulated seek view.
     */
    private boolean isCustomStyleMode() {
        return deliverType == 4 || deliverType == 11;
    }

    /**
     * 是否是竖向短视频
     */
    private boolean isVerticalVideo() {
        // Dereferences adData without a check, so callers need a current ad. setAdData calls it
        // only after storing one.
        return adData.getVideoType() == 1;
    }

    /**
     * A live banner value of 0 or more counts, but only with live follow state 2 or 3. In that
     * case handleClickDetails routes button clicks to the guide controller.
     */
    private boolean isLiveBannerAd() {
        return adData != null && adData.getCreativeObject() != null
                && adData.getCreativeObject().getLiveBanner() >= 0
                && (adData.getLiveFollowState() == 2 || adData.getLiveFollowState() == 3);
    }

    /**
     * Asks the player through ad command 19 for the branch play time and duration as JSON. It
     * forwards the play time to the presenter, and also to the seek view for custom-style types. A
     * missing key reads as 0 through optInt.
     */
    private void reportIvgProgress() {
        if (!isTouchAdDeliverType()) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("ad_id", adData.getAdId());
            json.put("tvid", ivgTvId);
            String result = playerController.invokeAdCommand(19, json.toString());
            JSONObject resultJson = new JSONObject(result);
            int playTime = resultJson.optInt("playtime");
            int duration = resultJson.optInt("duration");
            if (seekController != null && isCustomStyleMode()) {
                seekController.updateDuration(playTime, duration);
            }
            adListener.onIVGAdProgressChanged(ivgTvId, playTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides whichever layout the current delivery type showed. Skip-roll ads and type 6 reset the
     * roll controller instead. Unlisted types fall back to the detail layout.
     */
    private void refreshAdStateByType() {
        if (hasSkipRoll) {
            if (rollController != null) {
                rollController.reset();
            }
        } else {
            switch (deliverType) {
                case 2:
                    updateTrueViewState(false);
                    break;
                case 3:
                    updateVipAdState(false);
                    break;
                case 4:
                case 8:
                case 9:
                case 11:
                case 12:
                case 13:
                    updateSimulateSeekState(false);
                    break;
                case 5:
                    updateCommonLayout(false);
                    break;
                case 6:
                    if (rollController != null) {
                        rollController.reset();
                    }
                    break;
                case 7:
                    updateVipTsState(false);
                    break;
                default:
                    updateDetailState(false);
                    break;
            }
        }
    }

    /**
     * Sends pingback kind 11, with player info when a player exists and null otherwise.
     */
    private void sendSkipPingback() {
        PlayerInfo info = playerController != null ? playerController.getPlayerInfo() : null;
        if (adEventReporter != null) {
            adEventReporter.sendPingback(CupidAdUtils2.buildPingbackParams(adData, info, 11), isFullScreen);
        }
    }

    /**
     * Sets the detail button text for types 0, 2, 6 and 7 when there is a click target, then hands
     * the ad to the download handler.
     */
    private void updateDetailButton() {
        if (adData == null) {
            return;
        }
        int adDeliverType = adData.getDeliverType();
        if (adDeliverType == 0 || adDeliverType == 2 || adDeliverType == 6 || adDeliverType == 7) {
            if (hasClickThrough()) {
                detailButtonText.setText(getButtonText());
                detailButtonText.setVisibility(View.VISIBLE);
            } else {
                detailButtonText.setVisibility(View.GONE);
            }
        }

        // Whatever the block above chose, the detail button ends up visible exactly when
        // isClickable is false, and the download button exactly when it is true.
        detailButtonText.setVisibility(isClickable ? View.GONE : View.VISIBLE);
        downloadButtonView.setVisibility(!isClickable ? View.GONE : View.VISIBLE);
        if (isClickable) {
            // The download button takes the creative's raw button title, not the fallback text
            // from getButtonText.
            downloadButtonView.setCurrentText(adData.getCreativeObject().getButtonTitle());
        }
        downloadController.setAd(adData);
    }

    /**
     * Makes the container visible and sets the buttons by UI strategy. Strategy 1 hides the
     * landscape, play, back and mute buttons. Strategy 2 also hides the detail button and disables
     * the touch frame. Strategy 3 hides landscape and back and reapplies mute. Any other value
     * uses the live flag and the config.
     */
    private void showAdUI() {
        isLiveType = adListener.getCupidPlayData() != null && adListener.getCupidPlayData().getLiveType() == 1;

        containerView.setVisibility(View.VISIBLE);
        BaseState currentState = playerController.getCurrentState();
        int adUiStrategy = playerController.getAdUiStrategy();
        PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " show ad UI, current state = ",
                currentState, ", adUiStrategy: ", adUiStrategy);
        updateBackButtonBackground();
        playButton.setBackgroundResource(currentState.isOnPaused()
                ? R.drawable.qiyi_sdk_play_ads_player : R.drawable.qiyi_sdk_play_ads_pause);

        // Types 3, 4 and 7 always get the play button. Other types show it only when there is no
        // config or the config allows pause.
        boolean showPlayBtnDeliverType = deliverType == 3 || deliverType == 7 || deliverType == 4;
        QYPlayerADConfig config = playerController.getAdConfig();
        boolean showPauseBtnByConfig = showPlayBtnDeliverType || config == null || config.isShowPause();
        playButton.setVisibility(showPauseBtnByConfig ? View.VISIBLE : View.GONE);

        if (adUiStrategy == 1) {
            landscapeButton.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            muteButton.setVisibility(View.GONE);
        } else if (adUiStrategy == 2) {
            landscapeButton.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            muteButton.setVisibility(View.GONE);
            detailButtonText.setVisibility(View.GONE);
            touchFrameLayout.setVisibility(View.GONE);
            touchFrameLayout.setOnTouchListener(null);
        } else if (adUiStrategy == 3) {
            landscapeButton.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            isAdMuted = isAdSilenced();
            setAdMute(isAdMuted, false);
        } else {
            backButton.setVisibility(isLiveType ? View.GONE : View.VISIBLE);
            landscapeButton.setVisibility(!isLiveType && !isFullScreen ? View.VISIBLE : View.GONE);
            isAdMuted = isAdSilenced();
            setAdMute(isAdMuted, false);
            updateButtonVisibilityByConfig();
        }
        // Type 6 leaves the countdown visibility to the roll controller. Every type still gets the
        // current remaining time as text.
        if (deliverType != 6) {
            accountAdsTime.setVisibility(View.VISIBLE);
        }
        int adLeftTime = playerController.getAdRemainingTime();
        accountAdsTime.setText(String.valueOf(adLeftTime));
    }

    /**
     * Turns on touch drawing and listens for two outcomes. A click opens the target, unless the
     * interactive style is 1. A move reports the touch click and clears touchAdShown. The
     * layer-cover callback sets touchAdShown, so a touch still pending can be reported when the ad
     * changes or hides.
     */
    private void showTouchAd() {
        PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "touch_ad show");
        touchAdStarted = true;
        touchFrameLayout.setDrawTouch(true);
        touchFrameLayout.setInteractiveListener(new InteractiveListener() {
            @Override
            public void onInteractiveClick(View v, boolean clicked, MotionEvent event) {
                PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "touch_ad onClick");
                if (touchFrameLayout != null) {
                    touchFrameLayout.resetTouch();
                }
                if (adData != null && adData.getCreativeObject() != null
                        && adData.getCreativeObject().getInteractiveStyle() != 1) {
                    handleClickDetails("play_graphic", 13);
                }
            }

            @Override
            public void onInteractiveMove(View v, MotionEvent event) {
                PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "touch_ad onMove");
                if (touchFrameLayout != null) {
                    touchFrameLayout.resetTouch();
                }
                reportTouchAdClick(adData);
                touchAdShown = false;
            }
        });
        touchFrameLayout.setLayerCoverListener(new LayerCoverListener() {
            @Override
            public void onLayerCover() {
                touchAdShown = true;
            }
        });
    }

    /**
     * 前后有切换行为时，更新跳过按钮文案。
     */
    private void updateSkipText() {
        // Video type 1 outside foreign mode uses the alternate skip text, matching the service
        // page that handleSkipEvent opens for the same condition.
        if (adData != null && adData.getVideoType() == 1 && !AreaModeHelper.isForeignMode()) {
            skipAdsText.setText(R.string.player_ad_skip_sport);
        } else {
            skipAdsText.setText(R.string.player_ad_skip);
        }
    }

    private void updateLandscapeIcon() {
        if (isVerticalResource()) {
            landscapeButton.setBackgroundResource(R.drawable.qiyi_sdk_play_ads_roll_vertical_to_full_normal);
        } else {
            landscapeButton.setBackgroundResource(R.drawable.qiyi_sdk_play_ads_to_landscape);
        }
    }

    /**
     * Uses the same config rule as showAdUI. UI strategies 1 and 2 then hide the button
     * regardless.
     */
    private void updatePlayButtonVisibility() {
        int adUiStrategy = playerController.getAdUiStrategy();
        boolean showPlayBtnDeliverType = deliverType == 3 || deliverType == 7 || deliverType == 4;
        QYPlayerADConfig config = playerController.getAdConfig();
        boolean showPauseBtnByConfig = showPlayBtnDeliverType || config == null || config.isShowPause();
        playButton.setVisibility(!showPauseBtnByConfig ? View.GONE : View.VISIBLE);
        if (adUiStrategy == 1) {
            playButton.setVisibility(View.GONE);
        } else if (adUiStrategy == 2) {
            playButton.setVisibility(View.GONE);
        }
    }

    /**
     * Viewport 3 or 4 in the presenter's page info sets mode 2. Any other value, including a
     * missing one, sets mode 1. Without page info the mode stays unchanged.
     */
    private void updatePlayScreenModeFromPageInfo() {
        if (adListener != null && adListener.getPageInfoFormPortraitVideoByAd() != null) {
            HashMap<String, String> pageInfo = adListener.getPageInfoFormPortraitVideoByAd();
            if (pageInfo == null) {
                return;
            }
            String viewport = pageInfo.get("key_viewport");
            if (!TextUtils.equals(viewport, "3") && !TextUtils.equals(viewport, "4")) {
                playScreenMode = 1;
            } else {
                playScreenMode = 2;
            }
        }
    }

    /**
     * Only types 3 and 7 show the VIP text. Full screen uses the long title and half screen the
     * short one. An empty title falls back to the sport string for type 7 and to the landscape or
     * portrait string otherwise.
     */
    private void updateVipTitle() {
        if (adData == null || !(adData.getDeliverType() == 3 || adData.getDeliverType() == 7)) {
            return;
        }
        PreAD preAd = adData.getCreativeObject();
        if (preAd == null) {
            return;
        }
        if (isFullScreen) {
            if (TextUtils.isEmpty(preAd.getVipTitle())) {
                if (deliverType == 7) {
                    vipRecomText.setText(R.string.player_module_sport_vip_ad_pre_recom);
                } else {
                    vipRecomText.setText(R.string.player_module_landscape_vip_ad_pre_recom);
                }
            } else {
                vipRecomText.setText(preAd.getVipTitle());
            }
        } else {
            if (TextUtils.isEmpty(preAd.getVipShortTitle())) {
                if (deliverType == 7) {
                    vipRecomText.setText(R.string.player_module_sport_vip_ad_pre_recom);
                } else {
                    vipRecomText.setText(R.string.player_module_portrait_vip_ad_pre_recom);
                }
            } else {
                vipRecomText.setText(preAd.getVipShortTitle());
            }
        }

        updateVipTitleColor();
    }

    private void updateVipTitleColor() {
        // Type 7 uses green text; every other VIP type uses gold.
        if (deliverType == 7) {
            vipRecomText.setTextColor(PlayerGlobalStatus.playerGlobalContext.getResources().getColor(R.color.player_sport_ad_green));
        } else {
            vipRecomText.setTextColor(PlayerGlobalStatus.playerGlobalContext.getResources().getColor(R.color.qiyi_player_sdk_gold));
        }
    }

    /**
     * Types 8, 9 and 12 always count as accelerated. Types 4 and 11 count only when the ad is
     * acceleratable. Accelerated ads hide and reset the vertical banner in setAdData.
     */
    private boolean isAcceleratedPlay() {
        boolean isController = adData != null && adData.isAcceleratable()
                && (deliverType == 4 || deliverType == 11);
        return deliverType == 9 || deliverType == 8 || deliverType == 12 || isController;
    }

    /**
     * 非普通广告类型的自定义view交给模拟拖动区域处理。
     */
    @Override
    public void addCustomView(CustomAdView customView) {
        PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " addCustomView:", customView);
        if (customTopRightLayout == null || customView == null) {
            return;
        }
        if (customView.getType() != 4) {
            return;
        }
        customViewHolder = customView;
        if (seekController != null && (deliverType == 11 || deliverType == 9 || deliverType == 4
                || deliverType == 8 || deliverType == 12 || deliverType == 13)) {
            seekController.setCustomView(customView);
            return;
        }

        View view = customView.getView();
        // A view already in the target layout is left alone. A view under another parent is
        // detached first, because a view may have only one parent.
        if (view != null && view.getParent() != null) {
            if (view.getParent() == customTopRightLayout) {
                return;
            }
            ((ViewGroup) view.getParent()).removeView(view);
        }

        if (customView.getLayoutParams() != null) {
            customTopRightLayout.addView(view, customView.getLayoutParams());
        } else {
            customTopRightLayout.addView(view);
        }
    }

    /**
     * 信息流广告
     */
    @Override
    public void addEmbeddedView(View view, RelativeLayout.LayoutParams params) {
        PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " addEmbeddedView:", view);
        if (embeddedView == null) {
            return;
        }
        if (view != null && view.getParent() != null) {
            if (view.getParent() == embeddedView) {
                return;
            }
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (params != null) {
            embeddedView.addView(view, params);
        } else {
            embeddedView.addView(view);
        }
        embeddedViewRef = view;
    }

    @Override
    public void changeVideoSize(boolean fromPortraitVideo, boolean showFullScreen, int surfaceWidth, int surfaceHeight) {
        if (twistGuideView != null) {
            twistGuideView.setPortrait(!showFullScreen, adListener.getActivity());
        }
        PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " changeVideoSize isFullScreen:", showFullScreen, "");
        this.fromPortraitVideo = fromPortraitVideo;
        this.isFullScreen = showFullScreen;
        updatePlayScreenModeFromPageInfo();

        // Reposts the skip-area expansion, because the skip area's bounds change with the new
        // size.
        containerView.post(expandSkipAreaRunnable);

        if (containerView != null && playerController != null && closeClickView != null) {
            if (seekController != null) {
                seekController.setPortrait(isFullScreen);
            }
            if (hasSkipRoll) {
                if (rollController != null) {
                    rollController.setFullScreen(showFullScreen);
                }
            }
            if (downloadController != null) {
                downloadController.setFullScreen(showFullScreen);
            }
            if (isActionAd()) {
                rollAnimationView.onVideoSizeChanged(showFullScreen);
            }

            if (guideController != null) {
                guideController.onVideoSizeChanged(showFullScreen, playScreenMode);
            }

            if (playerController.getAdUiStrategy() != 1
                    && playerController.getAdUiStrategy() != 2
                    && playerController.getAdUiStrategy() != 3) {
                if (landscapeButton != null) {
                    landscapeButton.setVisibility((isLiveType || isFullScreen) ? View.GONE : View.VISIBLE);
                }

                if (verticalBannerController != null) {
                    verticalBannerController.onVideoSizeChanged(isFullScreen, playScreenMode);
                }

                updateContentPadding();
                updateButtonVisibilityByConfig();
                // Sends a full or half screen show pingback on every size change under the default
                // strategy, including the call made from initViews.
                sendScreenPingback(showFullScreen);
                updateVipTitle();
                adjustTopPadding();

                // When the ad has no original sound flag, the mute button is hidden in
                // vertical-mode full screen and shown in every other case.
                if (isPortraitSkip() && isFullScreen) {
                    if (adData != null && adData.getCreativeObject() != null
                            && TextUtils.isEmpty(adData.getCreativeObject().originEnableSound())) {
                        muteButton.setVisibility(View.GONE);
                    }
                } else {
                    if (adData != null && adData.getCreativeObject() != null
                            && TextUtils.isEmpty(adData.getCreativeObject().originEnableSound())) {
                        muteButton.setVisibility(View.VISIBLE);
                    }
                }

                // In half screen, interactive types that are not custom-style get their bottom
                // area back, since onIVGShow may have hidden it.
                if (!showFullScreen && isTouchAdDeliverType() && !isCustomStyleMode()) {
                    bottomAreaLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public String getCurrentAdTvId() {
        return ivgTvId;
    }

    @Override
    public void isMultiProportionVideo(boolean isMultiProportionVideo) {
        this.multiProportionVideo = isMultiProportionVideo;
        if (rollController != null) {
            rollController.setMultiProportionVideo(isMultiProportionVideo);
        }
    }

    @Override
    public void memberStatusChange() {
        PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " memberStatusChange. deliverType:", deliverType, "");
        if (adData != null) {
            if (deliverType == 0 || deliverType == 4 || deliverType == 8 || deliverType == 9
                    || deliverType == 1 || deliverType == 10 || deliverType == 11
                    || deliverType == 12 || deliverType == 13) {
                Cupid.onAdEvent(adData.getAdId(), AdEvent.AD_EVENT_SKIP.value());
            }
        }
    }

    /**
     * 滑动跳的控制。
     */
    @Override
    public boolean needInterceptGravity(boolean fullScreen) {
        if (adData == null) {
            return false;
        }
        if (adData.getDeliverType() == 6) {
            if (rollController != null && rollController.needInterceptGravity(fullScreen)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityPause() {
        PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " onActivityPause");
        onPlayClick(false);
        if (twistGuideView != null) {
            twistGuideView.pause();
        }
        if (hasSkipRoll) {
            if (rollController != null) {
                rollController.onActivityPause();
            }
        }
        if (isActionAd()) {
            rollAnimationView.onStop();
        }
    }

    @Override
    public void onActivityResume() {
        PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " onActivityResume");
        onPlayClick(false);
        if (twistGuideView != null) {
            twistGuideView.resume();
        }
        if (hasSkipRoll) {
            if (rollController != null) {
                rollController.onActivityResume();
            }
        }
        if (isActionAd()) {
            rollAnimationView.onStart();
        }

        if (seekController != null) {
            seekController.refreshPlayState();
        }

        // If setAdData could not send the start and play pingbacks, because the presenter had
        // already reported the start, they are sent on the first resume with an ad present, and
        // pingbackSent stops any repeat.
        if (!pingbackSent) {
            if (adData != null) {
                int clickType = adData.getClickThroughType();
                if (clickType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value()
                        || clickType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
                    CupidAdPingbackParams params = CupidAdPingbackParams.getParams(QyContext.getAppContext(), adData);
                    CupidAdEventReporter.onAdEventWithParams(adData.getAdId(), AdEvent.AD_EVENT_START, params);
                }
                adEventReporter.sendPingback(CupidAdUtils2.buildPlayParams(adData, playerController
                        .getPlayerInfo()), isFullScreen);
                pingbackSent = true;
            }
        }
    }

    @Override
    public void onAdCallbackIVGBranchBegin(String adId, String tvId) {
        PlayerLog.info("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_IVG", " onAdCallbackIVGBranchBegin adId:", adId, ", tvId:", tvId);
        ivgTvId = tvId;
        if (isCustomStyleMode() && seekController != null) {
            UIThread.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (seekController != null) {
                        seekController.setAdShowing(false);
                    }
                }
            });
        }
    }

    @Override
    public void onAdCallbackIVGBranchEnd(String adId, String tvId) {
        PlayerLog.info("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_IVG", " onAdCallbackIVGBranchEnd adId:", adId, ", tvId:", tvId);
        ivgTvId = null;
    }

    @Override
    public void onAdCallbackShowPreAdGuide(int adId) {
        if (rollController != null) {
            rollController.onShowPreAdGuide(adId);
        }

        if (guideController != null) {
            guideController.onShowPreAdGuide(adId);
        }

        if (adListener != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("adId", adId);
            adListener.adUIEventWithMapParams(17, params);
        }
    }

    /**
     * 点击IVG视频。
     * @param tvId
     * @param fromUserClicked 是否用户点击
     */
    @Override
    public void onClickIVGBranch(String tvId, boolean fromUserClicked) {
        PlayerLog.debug("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_IVG", " onClickIVGBranch tvId:", tvId, ", fromUserClicked:", fromUserClicked);
        if (StringUtils.isEmpty(tvId)) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("tvId", tvId);
            json.put("action", fromUserClicked ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (adData != null) {
            CupidAdEventReporter.onAdEventWithJson(adData.getAdId(), AdEvent.AD_EVENT_SWITCH_BRANCH, json.toString());
            if (fromUserClicked) {
                if (CupidAdUtils2.isInteractiveRoll(playScreenMode, isFullScreen) && rollExtraView != null) {
                    CoreLog.debug("{GPhoneRollAdView}", rollExtraView.getLocationProperties());
                    CupidAdEventReporter.onAdClick(adData.getAdId(), "inter_button", null, rollExtraView.getLocationProperties());
                    return;
                }
                CoreLog.debug("{GPhoneRollAdView}", faillayout.getLocationProperties());
                CupidAdEventReporter.onAdClick(adData.getAdId(), "inter_button", null, faillayout.getLocationProperties());
            }
        }
    }

    @Override
    public void onIVGShow(boolean isShow) {
        PlayerLog.debug("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_IVG", " onIVGShow show ? ", isShow, "");
        if (isCustomStyleMode()) {
            if (seekController != null) {
                seekController.updateBottomContent(false);
            }
        } else {
            if (bottomAreaLayout != null) {
                bottomAreaLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
            }
        }

        if (isShow && adData != null) {
            CupidAdEventReporter.onAdEvent(adData.getAdId(), AdEvent.AD_EVENT_BRANCH_SHOW);
        }
    }

    @Override
    public void onPause() {
        onPlayClick(false);
        if (twistGuideView != null) {
            twistGuideView.pause();
        }
    }

    @Override
    public void onPreAdEnd() {
        PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " onPreAdEnd");
        if (rollSkipHelper != null) {
            rollSkipHelper.onPreAdEnd();
        }
        if (hasSkipRoll) {
            if (rollController != null) {
                rollController.onPreAdEnd();
            }
        }

        // Passing false as fromUser restores sound without changing isAdMuted or sending a mute
        // pingback.
        if (!playerController.isMuted()) {
            setAdMute(false, false);
        }

        if (isActionAd()) {
            rollAnimationView.stopAnimation();
        }

        if (guideController != null) {
            guideController.onPreAdEnd();
        }

        if (verticalBannerController != null) {
            verticalBannerController.onPreAdEnd();
        }
        adData = null;
        ivgTvId = null;
        multiProportionVideo = false;

        if (twistGuideView != null) {
            twistGuideView.destroy();
        }
    }

    @Override
    public void onSurfaceChanged(int szWidth, int szHeight) {
        PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " onSurfaceChanged. surfaceWidth:", szWidth, ", surfaceHeight:", szHeight);
        if (adData != null && adData.getDeliverType() == 12) {
            adjustPreviouslyAdView();
            adjustPreviouslyAdLayout();
        }
        if (hasSkipRoll) {
            if (rollController != null) {
                rollController.onSurfaceChanged(szWidth, szHeight);
            }
        }
        adjustTopPadding();
    }

    @Override
    public void onVideoChanged() {
        PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " onVideoChanged");
        if (seekController != null) {
            seekController.resetAdState();
        }
        if (customTopRightLayout != null) {
            customTopRightLayout.removeAllViews();
        }
        couponsData = null;
    }

    @Override
    public void postEvent(int type, int ext, Bundle data) {
        if (type == 2) {
            if (muteButton != null) {
                PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "postEvent:", type, "; type:", ext,
                        "; isMute:", data.getBoolean("volume_mute", false));
                setAdMute(data.getBoolean("volume_mute", false), true);
            }
        } else if (type == 5) {
            playScreenMode = data.getInt("view_portrait");
            PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "postEvent changePlayerMode. playScreenMode:", playScreenMode, "");
            if (verticalBannerController != null) {
                verticalBannerController.setPlayScreenMode(playScreenMode);
            }
            if (adData != null && adData.getDeliverType() == 12) {
                adjustPreviouslyAdLayout();
            }
            if (guideController != null) {
                guideController.setPlayScreenMode(playScreenMode);
            }
            if (rollController != null) {
                rollController.setPlayScreenMode(playScreenMode);
            }
        } else if (type == 9) {
            if (customTopRightLayout != null && customTopRightLayout.getChildCount() > 0) {
                customTopRightLayout.removeAllViews();
            }
        } else if (type == 10) {
            if (rollController != null) {
                rollController.handleAdTipEvent();
            }
        } else if (type == 11) {
            showStatusBar = true;
            updateContentPadding();
            adjustTopPadding();
        } else if (type == 12) {
            showStatusBar = false;
            updateContentPadding();
            adjustTopPadding();
        }

        // 分发给模拟拖动区域
        if (seekController != null) {
            seekController.onPlayerEvent(type, ext, data);
        }
    }

    /**
     * 批量预加载IVG视频的tvId。
     */
    @Override
    public void preloadIVGVideo(List<String> tvIds) {
        PlayerLog.info("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_IVG", " preloadIVGVideo tvIdList:", tvIds, "");
        if (!CollectionUtils.isEmpty(tvIds)) {
            JSONObject json = new JSONObject();
            try {
                json.put("tvIds", new JSONArray(tvIds));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CupidAdEventReporter.onAdEventWithJson(adData.getAdId(), AdEvent.AD_EVENT_LOAD_BRANCH, json.toString());
        }
    }

    @Override
    public void release() {
        PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " release");
        if (customTopRightLayout != null) {
            customTopRightLayout.removeAllViews();
            customTopRightLayout = null;
        }
        if (seekController != null) {
            seekController.clearCustomViews();
        }
        if (rollController != null) {
            rollController.release();
        }
        customViewHolder = null;
        adUpdateListener = null;
        ivgTvId = null;
    }

    @Override
    public void setAdMute(boolean mute, boolean fromUser) {
        boolean flag;
        if (playerController != null) {
            flag = playerController.setAdMute(mute, fromUser);
            if (fromUser) {
                isAdMuted = mute;
                adEventReporter.sendMuteClick(isFullScreen, mute, 0);
            }
            if (!mute) {
                playerController.requestAudioFocus(true);
            }
        } else {
            flag = false;
        }

        PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " setAdMute isMute:", mute,
                ", isFromUser:", fromUser);
        if (muteButton != null && flag) {
            muteButton.setBackgroundResource(mute ? R.drawable.qiyi_sdk_player_btn_mute : R.drawable.qiyi_sdk_player_btn_volume);
        }
    }

    @Override
    public void setVideoResourceMode(int videoResourceMode) {
        this.videoResourceMode = videoResourceMode;
        PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}",
                "setVideoResourceMode videoResourceMode:", videoResourceMode, "");
        updateLandscapeIcon();
        if (verticalBannerController != null) {
            verticalBannerController.setVideoResourceMode(videoResourceMode);
        }
        if (adData != null && adData.getDeliverType() == 12) {
            adjustPreviouslyAdLayout();
        }
    }

    @Override
    public void updateAdContainerData(AdContainerData adContainerData) {
        this.adContainerData = adContainerData;
    }

    /**
     * In common mode the overlay fills its parent and aligns to the bottom. Otherwise it takes the
     * surface height: it is centered for vertical resources, and for landscape resources it is
     * placed at the container's base-point Y, or at 0 with default sizing.
     */
    private void adjustPreviouslyAdLayout() {
        if (previousAdOverlayLayout == null) {
            return;
        }
        RelativeLayout.LayoutParams previouslyParams = (RelativeLayout.LayoutParams) previousAdOverlayLayout.getLayoutParams();

        if (CupidAdUtils2.isCommonMode(playScreenMode)) {
            PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "adJustPreviouslyViewLocation commonMode");
            previouslyParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            previouslyParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            int surfaceHeight = adListener.getSurfaceHeight();
            previouslyParams.height = surfaceHeight;

            if (isVerticalResource()) {
                PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "adJustPreviouslyViewLocation verticalResource. surfaceHeight:", surfaceHeight, "");
                previouslyParams.addRule(RelativeLayout.CENTER_VERTICAL);
                previouslyParams.topMargin = 0;
            } else {
                // Passing 0 as the anchor clears a CENTER_VERTICAL rule left by an earlier
                // vertical-resource layout.
                previouslyParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                int offset;
                if (adContainerData != null && !adContainerData.useDefaultSize) {
                    offset = (int) adContainerData.basePointYCoordinate;
                } else {
                    offset = 0;
                }
                previouslyParams.topMargin = offset;
                PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "adJustPreviouslyViewLocation landResource offset:", offset, ", surfaceHeight:", surfaceHeight);
            }
        }

        previousAdOverlayLayout.setLayoutParams(previouslyParams);
    }

    /**
     * Inflates the seek layout and builds RollAdView only once. Later ads reuse that instance,
     * which keeps the delivery type and modes it was built with and receives new ads through
     * setAdData. It also hides the top, bottom and touch layers, which the seek view replaces.
     */
    private void showSimulateSeek() {
        if (simulateSeekContainer == null) {
            RelativeLayout seekLayout = findView(R.id.btn_ads_simulate_pre_ad);
            simulateSeekContainer = QYAppFacede.getInstance().getLayoutInflater().inflate(
                    R.layout.qiyi_sdk_player_module_ad_orginal_seek, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            if (seekLayout != null) {
                seekLayout.addView(simulateSeekContainer, params);
            }
            seekController = new RollAdView(context, simulateSeekContainer, playerController,
                    adListener, adEventReporter, isFullScreen, deliverType, playScreenMode, videoResourceMode);
        }

        simulateSeekContainer.setVisibility(View.VISIBLE);
        updateTopContent(false);
    }

    /**
     * Applies only under UI strategy 0 with a config. Full screen reads visibility keys 4 for back
     * and 1 for landscape; half screen reads 8 and 2. Live ads hide both buttons.
     */
    private void updateButtonVisibilityByConfig() {
        if (playerController != null && playerController.getAdUiStrategy() == 0) {
            QYPlayerADConfig config = playerController.getAdConfig();
            if (config != null) {
                if (isFullScreen) {
                    boolean backVisible = config.getAdButtonVisibility(4);
                    backButton.setVisibility(isLiveType || !backVisible ? View.GONE : View.VISIBLE);
                    boolean landscapeVisible = config.getAdButtonVisibility(1);
                    landscapeButton.setVisibility(isLiveType || !landscapeVisible ? View.GONE : View.VISIBLE);
                } else {
                    boolean backVisible = config.getAdButtonVisibility(8);
                    backButton.setVisibility(isLiveType || !backVisible ? View.GONE : View.VISIBLE);
                    boolean landscapeVisible = config.getAdButtonVisibility(2);
                    landscapeButton.setVisibility(isLiveType || !landscapeVisible ? View.GONE : View.VISIBLE);
                }
            }
        }
    }

    //更新内容区域边距
    private void updateContentPadding() {
        if (!CupidAdUtils2.isVerticalMode(playScreenMode)) {
            if (showStatusBar && !isFullScreen) {
                topAreaLayout.setPadding(topPadding, statusBarHeight + topPadding, topPadding, 0);
                bottomAreaLayout.setPadding(topPadding, 0, topPadding, 0);
            } else if (isNotchScreen && isFullScreen) {
                topAreaLayout.setPadding(statusBarHeight + sidePadding, sidePadding, statusBarHeight + sidePadding, 0);
                bottomAreaLayout.setPadding(statusBarHeight + sidePadding, 0, statusBarHeight + sidePadding, 0);
            } else if (isFullScreen) {
                topAreaLayout.setPadding(sidePadding, sidePadding, sidePadding, 0);
                bottomAreaLayout.setPadding(sidePadding, 0, sidePadding, 0);
            } else {
                topAreaLayout.setPadding(topPadding, topPadding, topPadding, 0);
                bottomAreaLayout.setPadding(topPadding, 0, topPadding, 0);
            }
        } else if (isFullScreen) {
            // In vertical full screen the padding changes only when a status bar or cutout needs
            // room. Otherwise the current padding is kept.
            if (showStatusBar || isNotchScreen) {
                topAreaLayout.setPadding(sidePadding, statusBarHeight + sidePadding, sidePadding, 0);
                bottomAreaLayout.setPadding(sidePadding, 0, sidePadding, 0);
            }
        } else {
            if (showStatusBar) {
                topAreaLayout.setPadding(topPadding, statusBarHeight + topPadding, topPadding, 0);
            } else {
                topAreaLayout.setPadding(topPadding, topPadding, topPadding, 0);
            }
            bottomAreaLayout.setPadding(topPadding, 0, topPadding, 0);
        }
    }

    /**
     * Needs a visible image and a ratio from a previous load. With a 1080 px surface and a 16:9
     * ratio the height becomes (int)(1080 / 1.777...) = 607.
     */
    private void adjustPreviouslyAdView() {
        if (previousAdImageView != null && previousAdImageView.getVisibility() == View.VISIBLE) {
            if (adListener != null && previousAdRatio > 0.0) {
                int surfaceWidth = adListener.getSurfaceWidth();
                ViewGroup.LayoutParams lp = previousAdImageView.getLayoutParams();
                lp.width = surfaceWidth;
                lp.height = (int) ((double) surfaceWidth / previousAdRatio);
                PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " adjustPreviouslyAdView mPreviouslyViewRatio:", previousAdRatio, ", surfaceWidth:", surfaceWidth, ", show Width: ", lp.width, ", show Height:", lp.height);
                previousAdImageView.setLayoutParams(lp);
            }
        }
    }

    /**
     * 按竖屏页面信息调整顶部区域的边距和按钮显隐。
     */
    private void adjustTopPadding() {
        if (adListener == null || adListener.getPageInfoFormPortraitVideoByAd() == null) {
            return;
        }
        if (topAreaLayout == null) {
            return;
        }
        HashMap<String, String> mPageInfoForPortraitVideoByAd = adListener.getPageInfoFormPortraitVideoByAd();
        int topOffset = adListener.getVideoTopOffset();

        if ("secondTab".equals(mPageInfoForPortraitVideoByAd.get("key_channel_name"))
                || "hotTab".equals(mPageInfoForPortraitVideoByAd.get("key_channel_name"))) {
            if (playScreenMode == 2) {
                if (topAreaLayout != null && mPageInfoForPortraitVideoByAd.get("key_top_padding") != null) {
                    try {
                        int defaultPaddingPx = PlayerTools.dpTopx(12);
                        int topAreaPadding;
                        if (PlayerTools.dpTopx(12) + topOffset - statusBarHeight
                                - Float.valueOf(mPageInfoForPortraitVideoByAd.get("key_top_padding")).intValue() < 0) {
                            topAreaPadding = statusBarHeight
                                    + Float.valueOf(mPageInfoForPortraitVideoByAd.get("key_top_padding")).intValue() - topOffset;
                        } else {
                            topAreaPadding = defaultPaddingPx;
                        }
                        topAreaLayout.setPadding(sidePadding, topAreaPadding, sidePadding, 0);
                    } catch (Exception e) {
                        // 边距解析失败时保持原样
                    }
                    if (backButton != null) {
                        backButton.setVisibility(View.GONE);
                    }
                }
            } else {
                if (backButton != null) {
                    backButton.setVisibility(View.VISIBLE);
                }
            }
            if (embeddedView != null) {
                embeddedView.setVisibility(View.GONE);
            }
            if (customTopRightLayout != null) {
                customTopRightLayout.setVisibility(View.GONE);
            }
        } else if ("other".equals(mPageInfoForPortraitVideoByAd.get("key_channel_name"))) {
            if (playScreenMode == 2) {
                if (topAreaLayout != null && mPageInfoForPortraitVideoByAd.get("key_top_padding") != null) {
                    try {
                        int defaultPaddingPx = PlayerTools.dpTopx(12);
                        int topAreaPadding;
                        // Same rule as the tab branch but without a page padding value: the top
                        // area only has to clear the status bar.
                        if (PlayerTools.dpTopx(12) + topOffset - PlayerTools.getStatusBarHeight(context) < 0) {
                            topAreaPadding = PlayerTools.getStatusBarHeight(context) - topOffset;
                        } else {
                            topAreaPadding = defaultPaddingPx;
                        }
                        topAreaLayout.setPadding(sidePadding, topAreaPadding, sidePadding, 0);
                    } catch (Exception e) {
                        // 边距计算失败时保持原样
                    }
                }
                if (backButton != null) {
                    backButton.setVisibility(View.GONE);
                }
            }
            if (embeddedView != null) {
                embeddedView.setVisibility(View.GONE);
            }
            if (customTopRightLayout != null) {
                customTopRightLayout.setVisibility(View.GONE);
            }
        } else if ("4".equals(mPageInfoForPortraitVideoByAd.get("key_viewport"))) {
            if (topAreaLayout != null) {
                try {
                    int defaultPaddingPx = PlayerTools.dpTopx(12);
                    int topAreaPadding;
                    if (PlayerTools.dpTopx(12) + topOffset - PlayerTools.getStatusBarHeight(context) < 0) {
                        topAreaPadding = PlayerTools.getStatusBarHeight(context) - topOffset;
                    } else {
                        topAreaPadding = defaultPaddingPx;
                    }
                    topAreaLayout.setPadding(sidePadding, topAreaPadding, sidePadding, 0);
                } catch (Exception e) {
                    // 边距计算失败时保持原样
                }
            }

            if (backButton != null) {
                backButton.setVisibility(View.GONE);
            }
            if (embeddedView != null) {
                embeddedView.setVisibility(View.GONE);
            }
            if (customTopRightLayout != null) {
                customTopRightLayout.setVisibility(View.GONE);
            }
        } else if ("3".equals(mPageInfoForPortraitVideoByAd.get("key_viewport"))) {
            if (customTopRightLayout != null && customTopRightLayout.getVisibility() == View.GONE) {
                customTopRightLayout.setVisibility(View.VISIBLE);
            }
            if (embeddedView != null && embeddedView.getVisibility() == View.GONE) {
                embeddedView.setVisibility(View.VISIBLE);
            }
            if (backButton != null) {
                backButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateBackButtonBackground() {
        // Ad show policy 1 gets the back-to-third selector; any other policy gets the portrait
        // back icon.
        if (adListener != null && adListener.getAdShowPolicy() == 1) {
            backButton.setBackgroundResource(R.drawable.qiyi_sdk_player_landscape_back_to_third_selector);
        } else {
            backButton.setBackgroundResource(R.drawable.qiyi_sdk_player_ads_portrait_btn_back);
        }
    }

    /**
     * The roll controller can consume the back tap. Otherwise a multi-proportion vertical resource
     * first leaves full screen, then UI event 1 goes to the presenter.
     */
    private void onBackClick() {
        if (rollController != null && rollController.interceptBackClick()) {
            return;
        }

        if (adListener != null) {
            if (isVerticalResource() && multiProportionVideo) {
                isFullScreen = false;
                if (rollController != null) {
                    rollController.setMultiProportionFullScreen(false);
                }
            }
            adListener.adUIEvent(1, null);
        }
    }

    /**
     * Reads scriptUrl from the ad's extra info JSON. Non-interactive types, or text that is not
     * valid JSON, give null, and a missing key gives an empty string.
     */
    private String getScriptUrl() {
        if (!isTouchAdDeliverType()) {
            return null;
        }
        String scriptUrl = null;
        String str = Cupid.getAdExtraInfo(adData.getAdId());
        try {
            scriptUrl = new JSONObject(str).optString("scriptUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return scriptUrl;
    }

    /**
     * 展示顶部和底部区域。
     */
    private void updateTopContent(boolean show) {
        bottomAreaLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        topAreaLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        touchFrameLayout.setVisibility(!show ? View.GONE : View.VISIBLE);
    }

    /**
     * Showing clears only the skip area and detail button. Hiding removes the seek container and
     * stops progress forwarding through touchAdActive.
     */
    private void updateSimulateSeekState(boolean show) {
        if (skipAdInfoArea != null && detailButtonText != null) {
            if (show) {
                skipAdInfoArea.setVisibility(View.GONE);
                detailButtonText.setVisibility(View.GONE);
            } else {
                if (simulateSeekContainer != null) {
                    simulateSeekContainer.setVisibility(View.GONE);
                }
                touchAdActive = false;
            }
        }
    }

    /**
     * Shows the overlay layout only when the creative has an overlay image URL; the image listener
     * sizes it once the load finishes.
     */
    private void updatePreviousAdOverlay(boolean visible) {
        if (visible) {
            if (!StringUtils.isEmpty(adData.getCreativeObject().getOverlayImgUrl())) {
                previousAdImageView.loadImage(adData.getCreativeObject().getOverlayImgUrl(),
                        previousAdImageListener);
                previousAdOverlayLayout.setVisibility(View.VISIBLE);
            }
        } else {
            previousAdOverlayLayout.setVisibility(View.GONE);
        }
    }

    private void updateRollController(boolean visible) {
        if (rollController != null) {
            rollController.showSkipRollView(visible);
        }
    }

    /**
     * Type 7 layout. It needs an ad with a creative object. Showing swaps the skip area for the
     * VIP area with its close control. The detail button shows unless the download button takes
     * its place.
     */
    private void updateVipTsState(boolean show) {
        if (vipSkipInfoArea != null && skipAdInfoArea != null) {
            if ((adData != null ? adData.getCreativeObject() : null) == null) {
                return;
            }
            if (show) {
                updateVipTitle();
                skipAdInfoArea.setVisibility(View.GONE);
                vipSkipInfoArea.setVisibility(View.VISIBLE);
                closeClickView.setVisibility(View.VISIBLE);
                detailButtonText.setVisibility(!isClickable ? View.VISIBLE : View.GONE);
            } else {
                vipSkipInfoArea.setVisibility(View.GONE);
                closeClickView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Type 2 layout. Showing disables taps on the skip area while the countdown runs, shows the
     * countdown text, and hides the close button until showTrueViewCloseButton replaces it. Hiding
     * restores the normal skip listener.
     */
    private void updateTrueViewState(boolean show) {
        if (skipAdInfoArea == null || trueViewTime == null) {
            return;
        }
        containerView.post(expandSkipAreaRunnable);
        if (show) {
            skipAdInfoArea.setOnClickListener(null);
            trueViewLayout.setVisibility(View.VISIBLE);
            trueViewTime.setVisibility(View.VISIBLE);
            trueViewText.setVisibility(View.VISIBLE);
            trueViewButton.setVisibility(View.GONE);
            skipAdsText.setVisibility(View.GONE);
            commonDivider.setVisibility(View.GONE);
            skipAdInfoArea.setVisibility(View.VISIBLE);
            touchFrameLayout.setOnClickListener(bannerClickListener);
            touchFrameLayout.setOnClickListener(detailClickListener);
            detailButtonText.setBackgroundResource(R.drawable.qiyi_sdk_player_ad_detail_bg_green);

            if (NetworkUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext) == NetworkStatus.OFF) {
                detailButtonText.setVisibility(View.GONE);
            } else {
                detailButtonText.setVisibility(View.VISIBLE);
            }
            // With no click target, or with the download button in use, the detail button stays
            // hidden even when online.
            if (!hasClickThrough() || isClickable) {
                detailButtonText.setVisibility(View.GONE);
            }
        } else {
            trueViewLayout.setVisibility(View.GONE);
            skipAdInfoArea.setOnClickListener(skipClickListener);
        }
    }

    /**
     * Type 3 layout. Showing replaces the skip area with the VIP area and hides the detail and
     * download buttons. The VIP detail text appears only when the creative has a button title and
     * opens the target as a button click. Style 1 also disables graphic taps. Hiding restores the
     * detail listener.
     */
    private void updateVipAdState(boolean show) {
        if (vipSkipInfoArea == null || skipAdInfoArea == null) {
            return;
        }
        if (show) {
            updateVipTitle();
            skipAdInfoArea.setOnClickListener(null);
            skipAdInfoArea.setVisibility(View.GONE);
            vipSkipInfoArea.setVisibility(View.VISIBLE);
            closeClickView.setVisibility(View.VISIBLE);
            detailButtonText.setVisibility(View.GONE);
            downloadButtonView.setVisibility(View.GONE);
            touchFrameLayout.setOnClickListener(bannerClickListener);

            if (!StringUtils.isEmpty(adData.getCreativeObject().getButtonTitle())) {
                vipDetailText.setVisibility(View.VISIBLE);
                vipDetailText.setText(getButtonText());
                vipDetailText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClickDetails(null, 12);
                    }
                });
            } else {
                vipDetailText.setVisibility(View.GONE);
            }
            checkVipInteractiveStyle(adData.getCreativeObject().getInteractiveStyle());
        } else {
            vipDetailText.setVisibility(View.GONE);
            vipSkipInfoArea.setVisibility(View.GONE);
            closeClickView.setVisibility(View.GONE);
            detailButtonText.setOnClickListener(detailClickListener);
        }
    }

    /**
     * 暂停/播放按钮的处理，byUser为true时切换播放状态。
     */
    private void onPlayClick(final boolean byUser) {
        UIThread.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (adListener != null && playerController != null && playButton != null) {
                    BaseState currentState = playerController.getCurrentState();
                    boolean onPlaying = currentState.isOnPlaying();
                    if (byUser) {
                        boolean success = adListener.adUIEvent(onPlaying ? 3 : 2, null);
                        adWasPlaying = onPlaying;
                        if (success) {
                            adEventReporter.sendPauseClick(isFullScreen);
                            playButton.setBackgroundResource(onPlaying ? R.drawable.qiyi_sdk_play_ads_player
                                    : R.drawable.qiyi_sdk_play_ads_pause);
                        }
                    } else {
                        playButton.setBackgroundResource(!onPlaying && !currentState.isBeforePrepared()
                                ? R.drawable.qiyi_sdk_play_ads_player : R.drawable.qiyi_sdk_play_ads_pause);
                    }
                    if (!onPlaying) {
                        playButton.setVisibility(View.VISIBLE);
                    } else {
                        updatePlayButtonVisibility();
                    }
                }
            }
        });
    }

    boolean isClickable() {
        return isClickable;
    }

    /**
     * Called when the skippable countdown reaches 0. It swaps the countdown for the close button
     * and makes the whole skip area close the ad.
     */
    void showTrueViewCloseButton() {
        trueViewText.setVisibility(View.GONE);
        trueViewTime.setVisibility(View.GONE);
        trueViewLayout.setVisibility(View.VISIBLE);
        trueViewButton.setVisibility(View.VISIBLE);
        skipAdInfoArea.setOnClickListener(closeClickListener);
    }

    /**
     * Only type 0 ads with a non-zero action type and an action image URL use the animation view,
     * and every lifecycle call to rollAnimationView is gated by this check.
     */
    boolean isActionAd() {
        return adData != null && adData.getCreativeObject() != null && deliverType == 0
                && adData.getCreativeObject().getActionType() != 0
                && !StringUtils.isEmpty(adData.getCreativeObject().getActionImageUrl());
    }

    int getPlayScreenMode() {
        return playScreenMode;
    }

    /**
     * Despite the name, these return the presenter's player size, or 0 without a presenter.
     */
    int getSurfaceHeight() {
        if (adListener != null) {
            return adListener.getPlayerHeight();
        }
        return 0;
    }

    int getSurfaceWidth() {
        if (adListener != null) {
            return adListener.getPlayerWidth();
        }
        return 0;
    }

    /**
     * 是否是激励广告(且配置了返回有奖的链接地址)
     */
    boolean isAwardAd() {
        return adData != null && adData.getOrderChargeType() == 2
                && adData.getCreativeObject() != null
                && !StringUtils.isEmpty(adData.getCreativeObject().getAwardDetailPage());
    }

    boolean isAwardIconAd() {
        return isAwardAd() && !StringUtils.isEmpty(adData.getCreativeObject().getAwardIcon())
                && !StringUtils.isEmpty(adData.getCreativeObject().getAwardTitle());
    }

    /**
     * Requires cloud gaming 1, a registration value and an enabled cloud-game click area. With
     * player-back 1 it is false while the helper reports install status 2 or 6; the default -2
     * counts as a cloud game ad.
     */
    boolean isCloudGameAd() {
        if (adData != null && adData.getCloudGaming() == 1 && !StringUtils.isEmpty(adData.getCloudGameRegis())
                && adData.getClickAreaEvent() != null && adData.getClickAreaEvent().cloudGameEnabled) {
            if (adData.getCloudGamePlayerBack() == 1) {
                int status = -2;
                if (rollSkipHelper != null) {
                    status = rollSkipHelper.getAppInstallStatus();
                }
                return status != 2 && status != 6;
            }
            return true;
        }
        return false;
    }

    boolean isFullScreenMode() {
        return isFullScreen;
    }

    boolean isPortraitSkip() {
        return CupidAdUtils2.isVerticalMode(playScreenMode);
    }

    boolean isVerticalResource() {
        return videoResourceMode == 1;
    }

    /**
     * Clears the top and bottom areas, the embedded views and the extra view while the skip-roll
     * guide covers the ad.
     */
    void onSkipRollGuideViewShow() {
        PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " onSkipRollGuideViewShow");
        updateTopContent(false);
        if (embeddedView != null) {
            embeddedView.removeAllViews();
        }
        if (rollExtraView != null) {
            rollExtraView.hide();
        }
    }

    void postExpandSkipArea() {
        if (containerView != null) {
            containerView.post(expandSkipAreaRunnable);
        }
    }

    /**
     * Direct-download ads flagged to leave full screen send UI event 1 after a click. It reads
     * adData without a check, so it must run while an ad is set, as handleClickDetails ensures.
     */
    void checkForceQuitFullScreen() {
        if (isFullScreen && adData.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()
                && adData.isForceQuitFullScreenForDownloadAd()) {
            if (adListener != null) {
                adListener.adUIEvent(1, null);
            }
        }
    }

    /**
     * Always destroys the previous guide, so each ad starts clean. A new guide is built only when
     * show is true and the ad has action type 3.
     */
    private void initTwistGuide(boolean show) {
        if (twistGuideView != null) {
            twistGuideView.destroy();
            twistGuideView = null;
        }
        if (!show) {
            return;
        }
        if (adData != null && adData.getActionType() == 3 && adData.getCreativeObject() != null) {
            twistGuideView = new ShakeGuide();
            Map<String, Object> map = new HashMap<>();
            map.put("adType", 4);
            map.put("guideType", adData.getCreativeObject().getWrigglePost());
            map.put("titleStartTime", adData.getCreativeObject().getInterTouchTime());
            // The end times get 1 added, so the guide stays active through the last listed second.
            map.put("titleEndTime", adData.getCreativeObject().getInterTouchEndTime() + 1);
            map.put("interTouchTime", adData.getCreativeObject().getInterTouchTime());
            map.put("interTouchEndTime", adData.getCreativeObject().getInterTouchEndTime() + 1);
            int actAngle = adData.getCreativeObject().getActAngle();
            // An action angle of 0 is replaced by 30 degrees.
            map.put("rotatedAngle", actAngle == 0 ? 30 : actAngle);
            map.put("creativeTitle", adData.getCreativeObject().getCreativeTitle());
            map.put("actPointsPortrait", adData.getCreativeObject().getActPointsPortrait());
            map.put("actPointsLandScape", adData.getCreativeObject().getActPointsLandScape());

            twistGuideView.setParams(map);
            twistGuideView.setAdContainer(guideContainer);
            twistGuideView.setPortrait(!isFullScreen, adListener.getActivity());

            // A shake opens the target first, then reports a click with clickType 1. A plain tap
            // on the guide is only logged.
            twistGuideView.setCallback(new ShakeCallback() {
                @Override
                public void onShakeTriggered() {
                    CoreLog.debug("{GPhoneRollAdView}", "TwistGuide onClick");
                    onTwistGuideClick();
                    if (adData != null) {
                        CupidAdPingbackParams params = CupidAdPingbackParams.getParams(context, adData);
                        Map<String, Object> map = new HashMap<>();
                        map.put("clickType", 1);
                        CupidAdEventReporter.onAdClick(adData.getAdId(), null, params, map);
                    }
                }

                @Override
                public void onClick() {
                    CoreLog.debug("{GPhoneRollAdView}", "TwistGuide onClick");
                }

                @Override
                public void onGuideShow() {
                }
            });
        }
    }

    /**
     * Called with false when the download dialog closes and with true when it opens. False sends
     * event 2 and the pause icon if playback was not running at the last user tap; every other
     * case sends event 3 and the play icon.
     */
    private void updatePlayButtonState(boolean byUser) {
        if (adListener != null && playButton != null) {
            adListener.adUIEvent(!byUser && !adWasPlaying ? 2 : 3, null);
            playButton.setBackgroundResource(!byUser && !adWasPlaying
                    ? R.drawable.qiyi_sdk_play_ads_pause
                    : R.drawable.qiyi_sdk_play_ads_player);
        }
    }

    /**
     * Full screen sends a plain show pingback. Half screen adds the channel id as text, with the
     * album and tv ids.
     */
    private void sendScreenPingback(boolean fullScreen) {
        if (fullScreen) {
            adEventReporter.sendFullScreenShow();
        } else {
            PlayerInfo info = playerController.getPlayerInfo();
            String albumId = PlayerInfoUtils.getAlbumId(info);
            String tvId = PlayerInfoUtils.getTvId(info);
            String cid = "" + PlayerInfoUtils.getCid(info);
            adEventReporter.sendHalfScreenShow(cid, albumId, tvId);
        }
    }

    /**
     * Returns null when there is no container. Callers that skip the null check rely on the layout
     * holding every id.
     */
    private <T extends View> T findView(int id) {
        View container = this.containerView;
        if (container == null) {
            return null;
        }
        return container.findViewById(id);
    }

    @Override
    public CupidAD<PreAD> getAd() {
        return adData;
    }

    /**
     * Interactive roll mode with an extra view uses its location. Otherwise it uses the container
     * wrapper's location, or null without one.
     */
    Map<String, Object> getLocationProperties() {
        if (CupidAdUtils2.isInteractiveRoll(playScreenMode, isFullScreen) && rollExtraView != null) {
            return rollExtraView.getLocationProperties();
        }
        if (faillayout != null) {
            return faillayout.getLocationProperties();
        }
        return null;
    }

    /**
     * First hides every type layout, so nothing from the previous ad stays visible. It then
     * applies the shared skip and mute rules and shows one layout. Skip-roll ads go to the roll
     * controller; otherwise the switch on state picks it, and types not listed fall to the default
     * layout.
     */
    private void updateAppAdState(int state) {
        deliverType = state;
        clickedDetail = false;

        updateTopContent(true);
        updateDetailState(false);
        updateSimulateSeekState(false);
        updateTrueViewState(false);
        updateVipAdState(false);
        updateVipTsState(false);
        updateCommonLayout(false);
        updateRollController(false);
        updatePreviousAdOverlay(false);

        skipAdsText.setVisibility(View.VISIBLE);
        commonDivider.setVisibility(View.VISIBLE);
        NetworkStatus networkStatus = NetworkUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext);

        // UI strategies 1 and 2 hide the skip text and divider. A forced-skip client strategy
        // brings back the skip text while online.
        if (playerController != null && (1 == playerController.getAdUiStrategy()
                || 2 == playerController.getAdUiStrategy())) {
            skipAdsText.setVisibility(View.GONE);
            commonDivider.setVisibility(View.GONE);
        }

        if (ClientStrategy.getInstance().isSkipButtonForced() && networkStatus != NetworkStatus.OFF) {
            skipAdsText.setVisibility(View.VISIBLE);
        }

        // In vertical full screen a missing original sound flag hides the mute button. Otherwise
        // the enable-sound flag decides.
        if (adData != null && adData.getCreativeObject() != null) {
            if (isPortraitSkip() && isFullScreen) {
                if (TextUtils.isEmpty(adData.getCreativeObject().originEnableSound())) {
                    muteButton.setVisibility(View.GONE);
                } else {
                    muteButton.setVisibility(adData.getCreativeObject().isEnableSound() ? View.VISIBLE : View.GONE);
                }
            } else {
                muteButton.setVisibility(adData.getCreativeObject().isEnableSound() ? View.VISIBLE : View.GONE);
            }
        }

        if (adData != null && adData.isHasSkipRoll()) {
            if (rollController != null) {
                rollController.showByDeliverType(state, isNextAd);
            }
        } else {
            switch (state) {
                case 2:
                    updateTrueViewState(true);
                    break;
                case 3:
                    updateVipAdState(true);
                    break;
                case 4:
                // Acceleratable ads use the simulated seek view. Others only hide the skip and
                // detail controls, and also the skip text and divider when offline.
                case 11: {
                    if (adData != null && adData.isAcceleratable()) {
                        showSimulateSeek();
                        touchAdActive = true;
                        seekController.setAd(adData);
                        break;
                    }
                    updateSimulateSeekState(true);
                    if (networkStatus == NetworkStatus.OFF) {
                        skipAdsText.setVisibility(View.GONE);
                        commonDivider.setVisibility(View.GONE);
                        detailButtonText.setVisibility(View.GONE);
                    }
                    break;
                }
                case 5: {
                    String btnTitle = getButtonText();
                    if (adData != null && adData.getCreativeObject() != null) {
                        showCommonStyle(adData.getCreativeObject().getInteractiveStyle(),
                                !TextUtils.isEmpty(btnTitle) ? btnTitle : "");
                    }
                    if (networkStatus == NetworkStatus.OFF) {
                        skipAdsText.setVisibility(View.GONE);
                        commonDivider.setVisibility(View.GONE);
                        detailButtonText.setVisibility(View.GONE);
                    }
                    updateCommonLayout(true);
                    break;
                }
                case 6: {
                    if (rollController != null) {
                        rollController.showByDeliverType(deliverType, isNextAd);
                    }
                    break;
                }
                case 7: {
                    updateVipTsState(true);
                    String btnTitle = getButtonText();
                    if (adData != null && !TextUtils.isEmpty(adData.getClickThroughUrl())) {
                        showCommonStyle(adData.getCreativeObject().getInteractiveStyle(),
                                !TextUtils.isEmpty(btnTitle) ? btnTitle : "");
                        break;
                    }
                    detailButtonText.setVisibility(View.GONE);
                    break;
                }
                // Types 8, 9, 12 and 13 tell the presenter with event 12 and then drive everything
                // through the simulated seek view.
                case 8:
                case 9: {
                    if (adListener != null) {
                        adListener.adUIEvent(12, null);
                    }
                    showSimulateSeek();
                    touchAdActive = true;
                    seekController.setAd(adData);
                    break;
                }
                case 12: {
                    updatePreviousAdOverlay(true);
                    if (adListener != null) {
                        adListener.adUIEvent(12, null);
                    }
                    showSimulateSeek();
                    touchAdActive = true;
                    seekController.setAd(adData);
                    break;
                }
                // Type 13 shows the ad's toast text first, if it has one.
                case 13: {
                    if (adData != null && !StringUtils.isEmpty(adData.getToast())) {
                        PlayerToastUtils.show(context, adData.getToast());
                    }
                    if (adListener != null) {
                        adListener.adUIEvent(12, null);
                    }
                    showSimulateSeek();
                    touchAdActive = true;
                    seekController.setAd(adData);
                    break;
                }
                default: {
                    updateDetailState(true);
                    String btnTitle = getButtonText();
                    if (adData != null && adData.getCreativeObject() != null) {
                        showCommonStyle(adData.getCreativeObject().getInteractiveStyle(),
                                !TextUtils.isEmpty(btnTitle) ? btnTitle : "");
                    }
                    // The coupon view decides whether a coupon replaces the skip text. Its result
                    // switches the skip pingbacks and the skip target.
                    showCoupon = couponView.showCoupon(isNextAd, isFullScreen, deliverType);
                    containerView.post(expandSkipAreaRunnable);
                    if (networkStatus == NetworkStatus.OFF) {
                        skipAdsText.setVisibility(View.GONE);
                        commonDivider.setVisibility(View.GONE);
                        detailButtonText.setVisibility(View.GONE);
                    }
                    // On phones under the normal UI strategies and online, the skip listener is
                    // restored. Tablets keep whatever listener the skip area already had.
                    if (1 != playerController.getAdUiStrategy() && 2 != playerController.getAdUiStrategy()
                            && !DeviceUtil.isTabletDevice() && networkStatus != NetworkStatus.OFF) {
                        skipAdInfoArea.setOnClickListener(skipClickListener);
                    }
                    skipAdInfoArea.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    /**
     * Returns -2 when no helper exists, the same value isCloudGameAd assumes by default.
     */
    int getDownloadStatus() {
        if (rollSkipHelper != null) {
            return rollSkipHelper.getDownloadStatus();
        }
        return -2;
    }

    @Override
    public void updateAdProgress() {
        int adLeftTime = playerController.getAdRemainingTime();
        String text = "" + adLeftTime;
        PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " adDuration:", text);
        if (adData == null) {
            return;
        }
        if (adDuration == 0) {
            adDuration = adLeftTime;
        }
        if (twistGuideView != null) {
            // Passes elapsed seconds counted from 1. If the first tick showed 15 s left, a tick at
            // 12 s passes 15 - 12 + 1 = 4.
            twistGuideView.onTimeChanged(adDuration - adLeftTime + 1);
        }
        checkTouchAdShow(adLeftTime);
        if (isTouchAdDeliverType()) {
            reportIvgProgress();
        }

        if (accountAdsTime != null) {
            accountAdsTime.setText(text);
        }

        if (deliverType == 3 || deliverType == 7) {
            // For VIP types a remaining time below 1 hides the VIP area; otherwise its countdown
            // shows the same number.
            if (adLeftTime < 1) {
                updateVipAdState(false);
            } else {
                vipAdCountTime.setText(text);
            }
        }

        //更新可跳过剩余时长
        if (deliverType == 2) {
            int remainSeconds = getSkippableRemainSeconds();
            if (remainSeconds < 1) {
                showTrueViewCloseButton();
            } else {
                trueViewTime.setText(context.getString(R.string.trueview_accountime, remainSeconds));
            }
        }

        if (hasSkipRoll || deliverType == 6) {
            if (rollController != null) {
                rollController.updateAdTime(adLeftTime);
            }
        }

        if (touchAdActive) {
            if (seekController != null) {
                seekController.onPlayerProgress(adLeftTime);
            }
        }

        if (verticalBannerController != null) {
            verticalBannerController.updateAdTime(adLeftTime);
        }
    }

    /**
     * 是否显示下载按钮，影响广告的点击方式。
     */
    void updateClickState() {
        if (adData == null) {
            return;
        }
        boolean isDirectDownload = adData.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value();
        boolean isTouchInteractiveStyle = adData.getCreativeObject().getInteractiveStyle() == 2;
        boolean isNoSkipAd = CupidAdUtils2.isNoSkipAd(adData);
        this.isClickable = isDirectDownload && !isNoSkipAd && !isTouchInteractiveStyle && !isCloudGameAd();
    }

    /**
     * Only touch ads with the default click-through type and a URL count. An action tv id makes
     * the presenter play it through event 18. Otherwise the target opens through
     * handleClickDetails without its own click event, because this method reports one with
     * clickType 1 and the view location.
     */
    private void reportTouchAdClick(CupidAD<PreAD> ad) {
        if (isTouchAdClickable(ad) && adListener != null) {
            if (!StringUtils.isEmpty(ad.getCreativeObject().getActTvId())) {
                Map<String, Object> map = new HashMap<>();
                map.put("tvid", adData.getCreativeObject().getActTvId());
                map.put("url", adData.getClickThroughUrl());
                map.put("adid", adData.getAdId());
                adListener.adUIEventWithMapParams(18, map);
            } else {
                handleClickDetails("play_graphic", 13, false);
            }
            CupidAdPingbackParams params = CupidAdPingbackParams.getParams(context, adData);
            Map<String, Object> map = new HashMap<>();
            map.put("clickType", 1);
            if (CupidAdUtils2.isInteractiveRoll(playScreenMode, isFullScreen) && rollExtraView != null) {
                map.putAll(rollExtraView.getLocationProperties());
                CoreLog.debug("{GPhoneRollAdView}", rollExtraView.getLocationProperties());
            } else {
                map.putAll(faillayout.getLocationProperties());
                CoreLog.debug("{GPhoneRollAdView}", faillayout.getLocationProperties());
            }
            CupidAdEventReporter.onAdClick(adData.getAdId(), "", params, map);
        }
    }

    CustomAdView getCustomAdView() {
        return customViewHolder;
    }

    @Override
    public void setAdData(CupidAD<PreAD> ad, boolean fromPlayerCallback) {
        if (ad == null || ad.getCreativeObject() == null || skipAdsText == null) {
            return;
        }
        PlayerLog.debug("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " fromAdCallbackNext ? ", fromPlayerCallback, ", adId:", ad.getAdId());
        if (fromPlayerCallback && touchAdShown && isTouchAdClickable(adData)) {
            reportTouchAdClick(adData);
            touchAdShown = false;
        }

        pingbackSent = false;
        adDuration = 0;
        isNextAd = fromPlayerCallback;
        adData = ad;
        deliverType = ad.getDeliverType();
        hasSkipRoll = ad.isHasSkipRoll();
        showStatusBar = playerController.isViewVisible(containerView);
        int clickThroughType = ad.getClickThroughType();
        if (fromPlayerCallback) {
            // When the presenter has not reported the start, deeplink and direct-download ads send
            // the start event, and the play pingback is sent and marked as sent.
            if (adListener == null || !adListener.isAdStartReported()) {
                if (clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value()
                        || clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
                    CupidAdPingbackParams params = CupidAdPingbackParams.getParams(QyContext.getAppContext(), adData);
                    CupidAdEventReporter.onAdEventWithParams(adData.getAdId(), AdEvent.AD_EVENT_START, params);
                }
                adEventReporter.sendPingback(CupidAdUtils2.buildPlayParams(adData, playerController
                        .getPlayerInfo()), isFullScreen);
                pingbackSent = true;
            }
        } else {
            // Coupons are fetched only when fromPlayerCallback is false.
            couponsData = couponView.fetchCouponsData(playerController, adListener, isVerticalVideo());
        }

        rollSkipHelper.setAdData(ad);
        updateClickState();
        // Interactive types notify the presenter: a following ad passes its script URL, and
        // otherwise the video-changed callback gets an empty string.
        if (isTouchAdDeliverType()) {
            if (fromPlayerCallback) {
                String scriptUrl = getScriptUrl();
                PlayerLog.info("PLAY_SDK_AD_ROLL", "PLAY_SDK_AD_IVG", " notify onIVGAdShow. scriptUrl: ", scriptUrl);
                adListener.onIVGAdShow(scriptUrl);
            } else {
                adListener.onIVGAdVideoChanged("");
            }
        }

        if (hasSkipRoll || deliverType == 6) {
            if (rollController != null) {
                rollController.setAdData(adData, fromPlayerCallback);
            }
        }

        if (guideController != null && fromPlayerCallback) {
            guideController.setAdData(adData);
        }
        if (fromPlayerCallback) {
            if (adDownloadController != null) {
                adDownloadController.setAdData(adData);
            }
        }
        if (fromPlayerCallback) {
            rollAnimationView.bindAd(adData);
        }
        initTwistGuide(fromPlayerCallback);

        updateSkipText();
        updateDetailButton();
        updateDspName(ad.getDspName());
        updateAppAdState(deliverType);

        if (fromPlayerCallback) {
            if (!isAcceleratedPlay()) {
                verticalBannerController.setAdData(ad);
            } else {
                verticalBannerController.hide();
                verticalBannerController.reset();
            }
        }

        if (fromPlayerCallback) {
            preloadTouchAd(adData);
        }

        showAdUI();
        // Runs one progress update right away, so the countdown and adDuration are set before the
        // first tick arrives.
        updateAdProgress();
        adjustTopPadding();

        // Offline, the skip text, divider and detail button are hidden last, overriding whatever
        // the layout chose.
        if (NetworkUtils.getNetworkStatus(context) == NetworkStatus.OFF) {
            skipAdsText.setVisibility(View.GONE);
            commonDivider.setVisibility(View.GONE);
            detailButtonText.setVisibility(View.GONE);
        }

        WebViewPreloader.preload(QyContext.getAppContext(), ad);
    }

    /**
     * A URL, a VIP or deeplink click-through type, or a cloud game registration each count as a
     * click target. Without one, handleClickDetails does nothing and detail buttons stay hidden.
     */
    boolean hasClickThrough() {
        if (adData == null) {
            return false;
        }
        String clickThroughUrl = adData.getClickThroughUrl();
        int clickThroughType = adData.getClickThroughType();
        return !StringUtils.isEmpty(clickThroughUrl)
                || clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_VIP.value()
                || clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value()
                || (adData.getCloudGaming() == 1 && !StringUtils.isEmpty(adData.getCloudGameRegis()));
    }

    @Override
    public void hideAdViews() {
        PlayerLog.info("PLAY_SDK_AD_ROLL", " hideAdViews");
        if (touchAdShown && isTouchAdClickable(adData)) {
            reportTouchAdClick(adData);
            touchAdShown = false;
        }
        refreshAdStateByType();

        if (couponView != null) {
            couponView.reset();
        }
        if (detailTipText != null) {
            detailTipText.removeCallbacks(hideDetailTipRunnable);
        }
        if (skipAdInfoArea != null) {
            skipAdInfoArea.setVisibility(View.GONE);
        }
        if (containerView != null) {
            containerView.removeCallbacks(expandSkipAreaRunnable);
            containerView.setVisibility(View.GONE);
        }
        if (appDownloadLayout != null) {
            appDownloadLayout.setVisibility(View.GONE);
        }
        if (rollController != null) {
            rollController.hide();
        }
        if (rollSkipHelper != null) {
            rollSkipHelper.onHide();
        }
        if (adListener != null) {
            adListener.onIVGAdPlayEnd();
        }
        adWasPlaying = false;
    }

    AdAppDownloadBean getDownloadBean() {
        return rollSkipHelper.getDownloadBean();
    }

    View getEmbeddedView() {
        return embeddedViewRef;
    }

    /**
     * An empty DSP name hides the label and gives it a half-dp shadow. A non-empty name shows it.
     */
    private void updateDspName(String dspName) {
        if (dspNameText == null) {
            return;
        }
        if (StringUtils.isEmpty(dspName)) {
            dspNameText.setVisibility(View.GONE);
            dspNameText.setShadowLayer(DimenUtils.dipToPxFloat(context, 0.5F), 0.0F,
                    DimenUtils.dipToPxFloat(context, 0.5F), 0x66000000);
        } else {
            dspNameText.setVisibility(View.VISIBLE);
            dspNameText.setText(dspName);
        }
    }

    /**
     * Deeplink ads show the go-to-app text when the app is installed, and the button title
     * otherwise. An empty result falls back to the download text for direct-download ads and the
     * details text for the rest. Returns null without a creative.
     */
    String getButtonText() {
        if (adData == null || adData.getCreativeObject() == null) {
            return null;
        }
        int clickThroughType = adData.getClickThroughType();
        String name;
        if (clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value()) {
            name = getDetailButtonTitle(adData.getCreativeObject().getAppName(),
                    adData.getCreativeObject().getPackageName(),
                    adData.getCreativeObject().getButtonTitle());
        } else {
            name = adData.getCreativeObject().getButtonTitle();
        }
        if (StringUtils.isEmpty(name)) {
            if (clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
                name = context.getString(R.string.player_module_ad_pre_btn_adsdownload);
            } else {
                name = context.getString(R.string.player_module_ad_pre_btn_adsDetails);
            }
        }
        return name;
    }

    /**
     * 将需要播放的交互视频预请求。
     */
    private void preloadTouchAd(final CupidAD<PreAD> ad) {
        if (isTouchAdClickable(ad)) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (ad != null && !StringUtils.isEmpty(ad.getCreativeObject().getActTvId())) {
                        PreloadVideoData data = new PreloadVideoData.Builder()
                                .withTvid(ad.getCreativeObject().getActTvId())
                                .build();
                        List<PreloadVideoData> list = new ArrayList<>();
                        list.add(data);
                        PlayerPreloadManager.getInstance().addPreloadList(list);
                    }
                }
            }, "TouchAdPreload");
        }
    }

    /**
     * Stores the link on the OK text, so appDownloadClickListener can read it back, and shows the
     * confirmation dialog.
     */
    private void showDownloadOk(String adLinkAdUrl) {
        appDownloadOkText.setTag(adLinkAdUrl);
        appDownloadLayout.setVisibility(View.VISIBLE);
        appDownloadOkText.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_ads_download_ok));
        appDownloadOkText.setOnClickListener(appDownloadClickListener);
    }

    @Override
    public void setAdContainerGroup(ViewGroup adContainer) {
        if (rollController != null) {
            rollController.setAdContainerGroup(adContainer);
        }
    }

    /**
     * Style 1 makes the graphic passive by removing the touch frame's click listener. Other styles
     * leave it unchanged.
     */
    void checkVipInteractiveStyle(int styleType) {
        PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " checkVipAdInteractiveStyle styleType = ", styleType, "");
        if (styleType == 1) {
            touchFrameLayout.setOnClickListener(null);
        }
    }

    /**
     * Starts the touch layer once per ad, for touch ads with click-through type 0 and a touch time
     * of 0 or more, as soon as that many seconds have passed. With adDuration 15 and a touch time
     * of 5 it starts when 10 s remain, since 10 + 5 <= 15.
     */
    private void checkTouchAdShow(int adLeftTime) {
        if (adData.isTouchAd() && adData.getClickThroughType() == 0 && !touchAdStarted) {
            PreAD creativeObject = adData.getCreativeObject();
            if (creativeObject.getInterTouchTime() > -1 && adLeftTime + creativeObject.getInterTouchTime() <= adDuration) {
                touchFrameLayout.resetTouch();
                showTouchAd();
            }
        }
    }

    /**
     * Runs only for award ads in half screen. Action type 11 opens the award detail page without a
     * click report. Types 12 and 13 report the click and open the click-through URL, or the detail
     * page for direct-download ads. Other types report the click but open nothing. Pages open as a
     * half-screen web view through event 7.
     */
    void onAwardGuideClick(String area, int actionType) {
        boolean awardNew = isAwardAd();
        if (!awardNew) {
            return;
        }
        CupidAdPingbackParams params = CupidAdPingbackParams.getParams(context, adData);
        PlayerCupidAdParams adParams = CupidAdUtils2.buildPlayerCupidAdParams(adData, playerController
                .getPlayerInfo(), true);
        adParams.mCupidClickThroughType = CupidClickThroughType.CLICK_THROUGH_TYPE_WEBVIEW.value();
        PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " onAwardAdGuideItemClicked",
                ", mIsFullScreen:", isFullScreen, "isAwardNewStyleAd:", awardNew);
        if (awardNew && !isFullScreen) {
            String url = null;
            boolean reportClick;
            if (actionType != 12 && actionType != 13) {
                if (actionType == 11) {
                    url = adData.getCreativeObject().getAwardDetailPage();
                    reportClick = false;
                } else {
                    reportClick = true;
                }
            } else {
                url = adData.getClickThroughUrl();
                if (adData.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
                    url = adData.getCreativeObject().getDetailPage();
                }
                reportClick = true;
            }

            if (reportClick) {
                if (CupidAdUtils2.isInteractiveRoll(playScreenMode, isFullScreen) && rollExtraView != null) {
                    CoreLog.debug("{GPhoneRollAdView}", rollExtraView.getLocationProperties());
                    CupidAdEventReporter.onAdClick(adData.getAdId(), area, params, rollExtraView.getLocationProperties());
                } else {
                    CoreLog.debug("{GPhoneRollAdView}", faillayout.getLocationProperties());
                    CupidAdEventReporter.onAdClick(adData.getAdId(), area, params, faillayout.getLocationProperties());
                }
                adEventReporter.sendPingback(CupidAdUtils2.buildPingbackParams(adData, playerController.getPlayerInfo(), 10), isFullScreen);
            }

            if (!StringUtils.isEmpty(url)) {
                adParams.mCupidClickThroughUrl = url;
                adParams.mIsShowHalf = true;
                adListener.adUIEvent(7, adParams);
            }
        }
    }

    /**
     * Type 5 layout. Showing turns the skip area into a close button and hides the play button.
     * Hiding restores the skip text, the skip listener and the play button.
     */
    private void updateCommonLayout(boolean show) {
        if (skipAdInfoArea != null && detailButtonText != null) {
            if (show) {
                skipAdsText.setText(context.getString(R.string.close_ad));
                skipAdInfoArea.setOnClickListener(closeClickListener);
                skipAdInfoArea.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                if (hasClickThrough()) {
                    detailButtonText.setVisibility(View.VISIBLE);
                }
                if (isClickable) {
                    detailButtonText.setVisibility(View.GONE);
                }
            } else {
                skipAdInfoArea.setVisibility(View.GONE);
                detailButtonText.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                updateSkipText();
                skipAdInfoArea.setOnClickListener(skipClickListener);
            }
        }
    }

    /**
     * 按交互样式设置详情按钮。
     */
    void showCommonStyle(int interactiveStyle, String btnTitle) {
        PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " showCommonStyle styleType: ", interactiveStyle, ", buttonTitle: ", btnTitle);

        int btnLength = TextUtils.isEmpty(btnTitle) ? 0 : btnTitle.length();
        switch (interactiveStyle) {
            case 0:// 详情
                if (btnLength > 0) {
                    detailButtonText.setText(btnLength > 6 ? btnTitle.subSequence(0, 6) : btnTitle);
                }
                detailButtonText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(R.drawable.qiyi_sdk_player_ad_detail_arrow), null);
                touchFrameLayout.setOnClickListener(bannerClickListener);
                detailButtonText.setBackgroundResource(R.drawable.qiyi_sdk_player_ad_detail_bg_green);
                detailButtonText.setOnClickListener(detailClickListener);
                detailButtonText.removeCallbacks(showDetailTipRunnable);
                detailTipText.setVisibility(View.GONE);
                break;
            case 1:
                if (btnLength > 0) {
                    detailButtonText.setText(btnLength > 6 ? btnTitle.subSequence(0, 6) : btnTitle);
                }
                detailButtonText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(R.drawable.qiyi_sdk_player_ad_detail_arrow), null);
                touchFrameLayout.setOnClickListener(null);
                detailButtonText.setBackgroundResource(R.drawable.qiyi_sdk_player_ad_detail_bg_green);
                detailButtonText.setOnClickListener(detailClickListener);
                detailButtonText.removeCallbacks(showDetailTipRunnable);
                detailTipText.setVisibility(View.GONE);
                break;
            case 2:
                if (btnLength > 0) {
                    detailButtonText.setText(btnLength > 7 ? btnTitle.subSequence(0, 7) : btnTitle);
                } else {
                    detailButtonText.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_module_ad_pre_btn_ads_tip));
                }
                touchFrameLayout.setOnClickListener(bannerClickListener);
                detailButtonText.setBackgroundResource(R.drawable.qiyi_sdk_player_ad_detail_bg_black);
                detailButtonText.setCompoundDrawablesWithIntrinsicBounds(PlayerGlobalStatus.playerGlobalContext.getResources()
                        .getDrawable(R.drawable.qiyi_sdk_play_ads_detail_tip), null, null, null);
                detailButtonText.setOnClickListener(detailTipFoldListener);
                detailTipText.setOnClickListener(detailTipExpandListener);
                detailButtonText.postDelayed(showDetailTipRunnable, 3000L);
                break;
            default:
                break;
        }
    }

    /**
     * Touch clicks count only for touch ads with the default click-through type and a
     * click-through URL. This guards reporting and preloading.
     */
    private boolean isTouchAdClickable(CupidAD<PreAD> ad) {
        return ad != null
                && ad.isTouchAd()
                && ad.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DEFAULT.value()
                && !StringUtils.isEmpty(ad.getClickThroughUrl());
    }

    @Override
    public void setAdListener(PlayerAdPresenter adListener) {
        this.adListener = adListener;
    }

    /**
     * Any type other than 1 closes the dialog and rewrites a link that starts with video_apk: the
     * nine-character prefix is dropped and http is put in front. The app store request carries the
     * creative's app name, icon, package and deeplink with the ad tunnel. Playback is then resumed
     * or paused to match adWasPlaying.
     */
    private void downloadApp(String adLink, int type) {
        if (1 != type) {
            appDownloadLayout.setVisibility(View.GONE);
            if (adLink.startsWith("video_apk")) {
                // 去掉9个字符的apk前缀，改为http链接
                adLink = "http" + adLink.substring(9);
            }
        }
        CupidToAppStoreParams params = new CupidToAppStoreParams();
        params.ad_link = adLink;
        params.type = 4103;
        PreAD ad = adData.getCreativeObject();
        params.ad_name = ad.getAppName();
        params.list_logo = ad.getAppIcon();
        params.pack_name = ad.getPackageName();
        params.tunnel = adData.getTunnel();
        params.deeplink = ad.getDeeplink();
        AppStoreAdapter.goToAppStore(PlayerGlobalStatus.playerGlobalContext, params);
        updatePlayButtonState(false);
    }

    @Override
    public void setAdUpdateListener(VRObservable listener) {
        adUpdateListener = listener;
    }

    /**
     * Event 1 reapplies the stored mute state and event 2 refreshes the play icon. Other events
     * are ignored.
     */
    @Override
    public void onAdUiEvent(int adUiEvent) {
        if (adUiEvent != 1) {
            if (adUiEvent == 2) {
                onPlayClick(false);
            }
        } else {
            setAdMute(isAdMuted, false);
        }
    }

    /**
     * Grows the tap area 50 px up, 100 px right and 100 px down, while the left edge stays put,
     * and installs it on the parent. A hit rect of (600, 20, 700, 60) becomes (600, -30, 800,
     * 160). Each call replaces the parent's previous delegate.
     */
    private void expandTouchArea(LinearLayout view) {
        Rect rect = new Rect();
        view.getHitRect(rect);
        rect.top -= 50;
        rect.right += 100;
        rect.bottom += 100;
        TouchDelegate touchDelegate = new TouchDelegate(rect, view);
        if (View.class.isInstance(view.getParent())) {
            ((View) view.getParent()).setTouchDelegate(touchDelegate);
        }
    }

    /**
     * 广告点击事件响应。
     */
    @Override
    public void handleClickDetails(String clickArea, int type) {
        handleClickDetails(clickArea, type, true);
    }

    /**
     * Checks run in order: no ad, a type 3 repeat, the award route, no click target, then offline.
     * The method then saves the URL value, sends pingback kind 10 and, when withDetails is true, a
     * click event with clickType 0. Direct download is requested only for graphic clicks (type
     * 13). Live banner buttons go to the guide controller; otherwise CupidClickEvent tries first,
     * and unhandled clicks open a half-screen page or the download dialog.
     */
    private void handleClickDetails(String clickArea, int type, boolean withDetails) {
        if (adData == null) {
            return;
        }
        PlayerLog.info("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " handleClickDetails adId:", adData.getAdId(), ", clickArea:", clickArea, ", appAdClickArea:", type);
        if (adData.getDeliverType() == 3 && clickedDetail) {
            return;
        }

        if (isAwardAd() && !isFullScreen && CupidAdUtils2.isCommonMode(playScreenMode)) {
            onAwardGuideClick(clickArea, type);
            return;
        }
        if (!hasClickThrough()) {
            return;
        }
        if (NetworkUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext) == NetworkStatus.OFF) {
            return;
        }
        if (!TextUtils.isEmpty(adData.getClickThroughUrl())) {
            CupidAdUtils.getAndSaveFV(adData.getClickThroughUrl());
        }

        PlayerInfo info = null;
        if (playerController != null) {
            info = playerController.getPlayerInfo();
        }
        adEventReporter.sendPingback(CupidAdUtils2.buildPingbackParams(adData, info, 10), isFullScreen);

        if (withDetails) {
            CupidAdPingbackParams params = CupidAdPingbackParams.getParams(context, adData);
            Map<String, Object> map = new HashMap<>();
            map.put("clickType", 0);
            if (CupidAdUtils2.isInteractiveRoll(playScreenMode, isFullScreen) && rollExtraView != null) {
                map.putAll(rollExtraView.getLocationProperties());
                CoreLog.debug("{GPhoneRollAdView}", rollExtraView.getLocationProperties());
            } else {
                map.putAll(faillayout.getLocationProperties());
                CoreLog.debug("{GPhoneRollAdView}", faillayout.getLocationProperties());
            }
            CupidAdEventReporter.onAdClick(adData.getAdId(), clickArea, params, map);
        }

        boolean isDirectDownload = adData.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()
                && type == 13;
        PlayerCupidAdParams adParams = CupidAdUtils2.buildPlayerCupidAdParams(adData, info, isDirectDownload);
        if (adListener != null) {
            adListener.adUIEvent(11, adParams);
        }

        checkForceQuitFullScreen();
        if (isLiveBannerAd() && type == 12) {
            if (guideController != null) {
                guideController.onLiveBannerClick(adData.getLiveFollowState());
                return;
            }
        }
        // Vertical-mode full screen never opens the half-screen page.
        if (CupidAdUtils2.isVerticalMode(playScreenMode) && isFullScreen) {
            adParams.mIsShowHalf = false;
        }

        // Download click-through types and video_apk links open the confirmation dialog after
        // changing playback. Other links open through event 7 only when the half-screen flag is
        // set.
        if (!CupidClickEvent.onAdClicked(context, adParams, playerController) && adParams != null) {
            if (adParams.mCupidClickThroughType != CupidClickThroughType.CLICK_THROUGH_TYPE_DOWNLOAD.value()
                    && !adParams.mCupidClickThroughUrl.startsWith("video_apk")) {
                if (adParams.mIsShowHalf) {
                    if (adListener != null) {
                        adListener.adUIEvent(7, adParams);
                    }
                }
            } else {
                updatePlayButtonState(true);
                showDownloadOk(adParams.mCupidClickThroughUrl);
            }
        }
    }

    /**
     * Showing reveals the detail button when there is a click target and the download button is
     * not in use. Hiding also resets the fold and touch-layer state, so the next ad starts
     * unfolded and without touch drawing.
     */
    private void updateDetailState(boolean show) {
        if (skipAdInfoArea != null && detailButtonText != null) {
            if (show) {
                if (hasClickThrough()) {
                    detailButtonText.setVisibility(View.VISIBLE);
                }
                if (isClickable) {
                    detailButtonText.setVisibility(View.GONE);
                }
            } else {
                if (detailTipShown) {
                    detailButtonText.clearAnimation();
                    detailTipShown = false;
                }
                touchAdStarted = false;
                touchAdShown = false;
                touchFrameLayout.setDrawTouch(false);
                skipAdsText.setTextColor(PlayerGlobalStatus.playerGlobalContext.getResources().getColor(R.color.color_white));
                skipAdInfoArea.setVisibility(View.GONE);
                detailButtonText.setVisibility(View.GONE);
                detailTipText.setVisibility(View.GONE);
                detailButtonText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    /**
     * Only type 6 ads report areas from here, using the same location source as the other click
     * reports.
     */
    void reportClickArea(String clickArea) {
        if (adData != null && deliverType == 6) {
            CupidAdPingbackParams params = CupidAdPingbackParams.getParams(context, adData);
            if (CupidAdUtils2.isInteractiveRoll(playScreenMode, isFullScreen) && rollExtraView != null) {
                CoreLog.debug("{GPhoneRollAdView}", rollExtraView.getLocationProperties());
                CupidAdEventReporter.onAdClick(adData.getAdId(), clickArea, params, rollExtraView.getLocationProperties());
                return;
            }
            CoreLog.debug("{GPhoneRollAdView}", faillayout.getLocationProperties());
            CupidAdEventReporter.onAdClick(adData.getAdId(), clickArea, params, faillayout.getLocationProperties());
        }
    }

    void setCouponShown(boolean isShow) {
        this.showCoupon = isShow;
    }

    boolean isShowingCoupon() {
        return showCoupon;
    }

    /**
     * Returns the go-to-app text with the app name when the package is installed, and the plain
     * button title otherwise. It returns null when the app name or package is missing, which makes
     * getButtonText use its fallback text.
     */
    private String getDetailButtonTitle(String appName, String packageName, String buttonTitle) {
        if (!StringUtils.isEmpty(appName) && !StringUtils.isEmpty(packageName)) {
            if (ApkUtil.isAppInstalled(context, packageName)) {
                return context.getResources().getString(R.string.go_to_app, appName);
            }
            return buttonTitle;
        }
        return null;
    }

    /**
     * Both the download button handler and the roll controller receive each status change, so the
     * two stay in sync.
     */
    void setDownloadBean(AdAppDownloadBean downloadBean) {
        if (downloadController != null) {
            downloadController.onDownloadStatusChanged(downloadBean);
        }
        if (rollController != null) {
            rollController.updateDownloadBean(downloadBean);
        }
    }

    @Override
    public void setIvgBranchController(RollExtraView extraView) {
        this.rollExtraView = extraView;
        if (extraView != null) {
            extraView.setListener(bannerAdListener);
            this.rollExtraView.setCloseCondition(bannerAdHandler);
        }
    }

    @Override
    public void onPostEvent(int messageType, Bundle data) {
    }
}
