/*
 * Displays and runs a video player's pause ad. setAdModel takes a new ad and view mode, sizes the
 * layouts, and then either stops because configuration blocks half-screen pauses, or shows the ad
 * and wires up touch, long-press and overlay helpers. An ad with a pre-gif plays an animated image
 * first; that animation starts only once both the pre-gif load and the pause-resource load
 * (reported through onPauseResourceLoaded) have succeeded, tracked by two ResourceLoadStatus
 * fields. Clicks go through handleClickDetails, which may hand off to the download-button flow, a
 * direct download or the shared click handler. hidePauseAd resets views, timers, the download
 * callback and the cooperation registration, and may schedule the overlay; subclasses supply
 * releasePauseResources.
 */
package com.iqiyi.video.adview.pause.render;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.BaseAnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.pingback.AdPingbackSender;
import com.iqiyi.video.adview.pingback.AdPingbackSenderImpl;
import com.iqiyi.video.adview.pause.PauseAdView;
import com.iqiyi.video.adview.pause.audio.AudioPauseAdManager;
import com.iqiyi.video.adview.pause.audio.AudioPauseAdManager.AudioPauseCallback;
import com.iqiyi.video.adview.pause.livebanner.LiveBannerManager;
import com.iqiyi.video.adview.pause.overlay.PauseOverlayManager;
import com.iqiyi.video.adview.util.WebViewPreloader;
import com.iqiyi.video.adview.view.download.DetailDownloadButtonView;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.qyplayersdk.cupid.PlayerAdPresenter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PauseAdCreative;
import com.iqiyi.video.qyplayersdk.cupid.cooperate.AdCoordinate;
import com.iqiyi.video.qyplayersdk.cupid.cooperate.AdPresenterProvider;
import com.iqiyi.video.qyplayersdk.cupid.cooperate.CoordinateItem;
import com.iqiyi.video.qyplayersdk.cupid.cooperate.CooperateListener;
import com.iqiyi.video.qyplayersdk.cupid.report.CupidAdEventReporter;
import com.iqiyi.video.qyplayersdk.cupid.util.AdsUtilsHelper;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils2;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidEventReporter;
import com.iqiyi.video.qyplayersdk.cupid.view.feedback.NegativeFeedbackCallback;
import com.iqiyi.video.qyplayersdk.cupid.view.feedback.NegativeFeedbackHelper;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.AdScheduler;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;
import com.velreren.baselib.utils.BaseUtils;
import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.ui.DimenUtils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecore.imageloader.ImagePreloader;
import org.velreren.basecore.widget.DrawTouchFrameLayout;
import org.velreren.basecore.widget.DrawTouchRelativeLayout;
import org.velreren.basecore.widget.interact.InteractiveListener;
import org.velreren.basecore.widget.interact.LayerCoverListener;
import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.api.adappdownload.IAdAppDownloadSameProcess;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

/**
 * Holds one current ad at a time in currentAd; most update and query methods read it directly, so
 * setAdModel or handleClickDetails must have set it before the view-updating helpers run. Views
 * come from pauseView and rootContainer during construction, and later calls assume those lookups
 * found their ids.
 */
public abstract class AbsPauseRender {

    protected static final String TAG = "PLAY_SDK_AD_PAUSE";
    protected static final String LOG_TAG = "{AbsPauseRender}";

    /**
     * Root of the pause ad views and the source of most view lookups in findViews; if it is null,
     * findViews returns at once and every view field it would have set stays null.
     */
    protected View pauseView;

    protected Context context;
    /**
     * Parent container searched for the negative feedback panel and the two touch layouts, which
     * sit outside pauseView.
     */
    protected ViewGroup rootContainer;
    protected PlayerApi playerDelegate;
    protected AdScheduler scheduler;

    /**
     * Created in the constructor and told when the pause ad shows, closes or changes model; its
     * audio-end callback is playStateListener, which fades pauseView out.
     */
    protected AudioPauseAdManager pauseEventDispatcher;
    protected PauseAdView pauseAdListener;
    protected AdPingbackSender adPingbackTracker;
    protected NegativeFeedbackHelper negativeFeedbackHelper;


    /**
     * Set only through setAdPresenter and null until then; player and video geometry, the activity
     * and the numbered UI events all come from it, so several layout methods return early while it
     * is null.
     */
    protected PlayerAdPresenter adEventListener;
    /**
     * Taken from the presenter in setAdPresenter; checkCooperateAllow asks it whether the pre-gif
     * area may show, and hidePauseAd removes the registered item from it.
     */
    protected AdPresenterProvider adCooperateManager;

    /**
     * Set from the constructor's halfPlayer argument, from setFullScreen and onOrientationChanged,
     * and refreshed from the player in onNegativeFeedbackClick; combined with viewMode by
     * isFullScreenPause and isPortraitPause.
     */
    protected boolean isFullScreen;
    /**
     * Starts at 1 and is replaced by setAdModel, onPlayerEvent, onViewModeChanged and, through the
     * presenter's ad slot id, onOrientationChanged. The ad utility helper reads it to separate
     * common from vertical mode.
     */
    private int viewMode = 1;

    /**
     * The current ad model used to show Pause.
     */
    protected CupidAD<PauseAdCreative> currentAd;
    protected CupidAD<PauseAdCreative> pendingAd;
    /**
     * Set true by setAdModel when half-screen configuration forbids the pause ad, and cleared both
     * at the start of each setAdModel and in hidePauseAd.
     */
    protected boolean pauseBlockedByConfig;

    /**
     * The latest coordinate item built by checkCooperateAllow; each call replaces it, and
     * hidePauseAd removes whichever one is current from the cooperation manager.
     */
    protected CoordinateItem cooperateBean;
    /**
     * Last download status seen for the ad's app, taken from the initial registration result and
     * from each callback; hidePauseAd resets it to -2, and handleClickDetails diverts to the
     * download flow when it is 2 or 6.
     */
    protected int adDownloadStatus;
    protected boolean videoPlaying;
    /**
     * Seconds left on the pause countdown, set in showPauseAd from the ad's millisecond duration
     * and counted down by countdownTask; hidePauseAd sets it to 0, which also stops
     * resumeCountdown from reposting the task.
     */
    protected int countdownSeconds;
    /**
     * Read by release, setHalfVisible, isPauseAdVisible and the overlay check in hidePauseAd;
     * hidePauseAd clears it after that check.
     */
    protected boolean pauseAdVisible;
    protected boolean adPauseShowing;


    private RelativeLayout pauseLayout;
    private RelativeLayout pauseLayoutBg;
    protected RelativeLayout adVideoContainer;
    /**
     * Award ad title.
     */
    private RelativeLayout awardTitleLayout;
    private AdDraweView awardIconGif;
    private TextView awardTitleText;

    protected RelativeLayout volumeAndTipsLayout;
    protected TextView videoAdVolumeText;
    protected TextView openVolumeTipsText;
    protected ObjectAnimator tipsAnimator;

    /**
     * Pre gif
     */
    private RelativeLayout superShowPreGifLayout;
    private RelativeLayout superShowPreGifSubLayout;
    private AdDraweView superShowPreGifView;
    /**
     * Pre-gif size in pixels computed by updatePreGifSize; checkPreGifSize passes this pair to the
     * cooperation check, so it must be computed before the pre-gif animation starts.
     */
    private int preGifWidth;
    private int preGifHeight;
    /**
     * Keeps the loaded pre-gif animation when it finished loading before the pause resource
     * reported any result, so onPauseResourceLoaded can start it later.
     */
    private Animatable preGifAnimatable;
    private RelativeLayout preGifBottomRightLayout;
    private TextView preGifBadgeText;
    private RelativeLayout preGifCloseLayout;
    /**
     * True from showPreGif until hidePreGif or hidePauseAd; hidePreGif and the timeout task both
     * check it, so the hide steps run at most once per showing.
     */
    private boolean preGifShowing;
    /**
     * Set by the pre-gif controller listener on load success and cleared on failure; hidePauseAd
     * schedules the overlay only while it is true, then resets it.
     */
    protected boolean preGifLoaded;
    /**
     * Timeout posted by showPreGif that forces hidePreGif if the animation never reports a stop;
     * hidePauseAd removes it from the scheduler.
     */
    private Runnable preGifTimeoutTask;

    /**
     * Overlay
     */
    private PauseOverlayManager pauseOverlayManager;

    /**
     * DEFAULT means no load result has been reported yet; hidePauseAd returns both status fields
     * to DEFAULT so the next ad starts the load handshake afresh.
     */
    protected enum ResourceLoadStatus { DEFAULT, SUCCEED, FAILED }
    protected ResourceLoadStatus preGifResourceStatus;
    protected ResourceLoadStatus pauseResourceStatus;

    /**
     * Image
     */
    protected AdDraweView pauseImageView;

    /**
     * Set by onUserClose just before hidePauseAd so that a user's close does not schedule the
     * overlay; hidePauseAd clears it again at the end.
     */
    private boolean closedByUser;
    protected boolean overlayShown;
    protected ImageView adIconCloseImage;
    protected ImageView pauseCloseButton;
    private View pauseCloseClickArea;
    protected ProgressBar webViewLoadingBar;
    private View portraitPaddingView;
    /**
     * Records the last value given to setHalfVisible.
     */
    protected boolean hiddenForHalf = false;
    protected boolean pauseAdActive = false;
    /**
     * Set when a full-screen long press sends UI event 8 to the presenter instead of handling the
     * click; onOrientationChanged then forwards the click for currentAd and clears the flag.
     */
    private boolean longTouchHandled;
    private TextView dspNameText;
    protected ImageView negativeFeedbackIcon;

    protected PauseAdWebView cooperateInfo;
    protected RelativeLayout pauseWebViewArea;

    /**
     * Counts down once per second on the scheduler. Example: an ad of 5000 ms gives
     * countdownSeconds 5; the ticks leave 4, 3 and 2 and each reposts, while the fourth tick
     * leaves 1 and reports completion instead, so completion comes about four seconds after the
     * first post.
     */
    protected final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            if (countdownSeconds > 1) {
                scheduler.postDelayed(countdownTask, 1000L);
            } else {
                onAdComplete();
            }
        }
    };

    protected RelativeLayout bottomBannerLayout;
    protected TextView bottomBannerTitle;
    protected TextView bottomBannerDetailButton;
    protected DetailDownloadButtonView bottomBannerDownloadButton;

    /**
     * 下载管理
     */
    protected IAdAppDownload adAppDownloader;
    protected AdAppDownloadExBean adAppDownloadParams;
    protected String adPackageName;
    protected Callback<AdAppDownloadBean> downloadCallback;

    /**
     * 直播banner
     */
    protected RelativeLayout bottomLiveBannerLayout;
    protected LiveBannerManager liveBannerPresenter;

    /**
     * 负反馈浮层
     */
    protected RelativeLayout negativeFeedbackContainer;
    protected TextView negativeFeedbackMaskView;
    protected RelativeLayout negativeFeedbackContentLayout;


    /**
     * draw 点击
     */
    protected DrawTouchRelativeLayout mTouchRelativeLayout;
    protected DrawTouchFrameLayout mTouchFrameLayout;

    /**
     * Runs when the audio dispatcher reports that audio playback ended: it fades pauseView from
     * full to half opacity over 2300 ms and only then sets it GONE.
     */
    private AudioPauseCallback playStateListener = new AudioPauseCallback() {
        @Override
        public void onAudioPlayEnd() {
            PlayerLog.verbose(TAG, LOG_TAG, ", onVideoPlaying");
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.5f);
            animation.setDuration(2300);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (pauseView != null) {
                        pauseView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            pauseView.startAnimation(animation);
        }
    };

    /**
     * Listener attached to each coordinate item built in checkCooperateAllow; show answers true on
     * every call and the other callbacks only log or do nothing.
     */
    private CooperateListener cooperateListener = new CooperateListener() {
        @Override
        public boolean show() {
            PlayerLog.verbose(TAG, LOG_TAG, ", cooperateListener. show() was called");
            return true;
        }

        @Override
        public void hide() {
            PlayerLog.verbose(TAG, LOG_TAG, ", cooperateListener. hide() was called");
        }

        @Override
        public void onVideoSizeChanged(boolean isToHalf, boolean isToFull) {

        }
    };
    /**
     * Routes banner button clicks by view id: the detail button goes through the normal click path
     * with area "button", and the download button goes to the download-state switch, both sending
     * click pingbacks.
     */
    protected View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.bottom_banner_detail_btn) {
                onAdClick("button", true);
            } else if (v.getId() == R.id.bottom_banner_download_btn) {
                onDownloadButtonClick(true);
            }
        }
    };

    /**
     * Assigns every field that findViews and updateCloseButtonLayout read (context, rootContainer,
     * pauseView, isFullScreen) before calling findViews, so that order must be kept. The presenter
     * is supplied later through setAdPresenter, and both resource statuses start at DEFAULT.
     */
    public AbsPauseRender(Context context, ViewGroup rootContainer, View pauseView, PlayerApi playerDelegate
            , AdScheduler scheduler, boolean halfPlayer, PauseAdView pauseAdListener) {
        this.context = context;
        this.rootContainer = rootContainer;
        this.pauseView = pauseView;
        this.playerDelegate = playerDelegate;
        this.isFullScreen = halfPlayer;
        this.adPingbackTracker = new AdPingbackSenderImpl();

        this.scheduler = scheduler;
        this.pauseAdListener = pauseAdListener;
        this.preGifResourceStatus = ResourceLoadStatus.DEFAULT;
        this.pauseResourceStatus = ResourceLoadStatus.DEFAULT;
        // adEventListener is still unset at this point, because only setAdPresenter assigns it.
        this.pauseEventDispatcher = new AudioPauseAdManager(context, playerDelegate, adEventListener, scheduler);
        this.pauseEventDispatcher.setPauseAdListener(playStateListener);

        negativeFeedbackHelper = new NegativeFeedbackHelper(context);
        findViews();
    }

    /**
     * Hides the content views of the previous ad before showPauseAd sets up a new one; pauseView's
     * own visibility and the banners are left as they are.
     */
    private void hideAdViews() {
        pauseImageView.setVisibility(View.GONE);
        pauseWebViewArea.setVisibility(View.GONE);
        adVideoContainer.setVisibility(View.GONE);
        pauseCloseButton.setVisibility(View.GONE);
        adIconCloseImage.setVisibility(View.GONE);
        dspNameText.setVisibility(View.GONE);
        videoAdVolumeText.setVisibility(View.GONE);
    }

    /**
     * Looks up every view once; the feedback panel and the two touch layouts are searched in
     * rootContainer rather than pauseView. Later methods dereference these fields without null
     * checks, so the layouts must contain all the ids used here.
     */
    private void findViews() {
        if(pauseView == null) return;
        this.pauseLayout = pauseView.findViewById(R.id.pause_layout);
        this.pauseLayoutBg = pauseView.findViewById(R.id.pause_layout_bg);

        this.superShowPreGifLayout = pauseView.findViewById(R.id.super_show_pre_gif_layout);
        this.superShowPreGifSubLayout = pauseView.findViewById(R.id.super_show_pre_gif_sub_layout);

        this.superShowPreGifView = pauseView.findViewById(R.id.super_show_pre_gif);
        this.preGifBottomRightLayout = pauseView.findViewById(R.id.pre_gif_right_bottom_layout);
        this.preGifBadgeText = pauseView.findViewById(R.id.pre_gif_ad_badge_textview);
        this.preGifCloseLayout = pauseView.findViewById(R.id.pre_gif_close_layout);

        this.portraitPaddingView = pauseView.findViewById(R.id.portrait_immersive_padding_view);

        this.pauseImageView = pauseView.findViewById(R.id.image_pause);

        this.adIconCloseImage = pauseView.findViewById(R.id.ad_icon_close_combination_image);
        this.adIconCloseImage.setOnClickListener(null);
        this.pauseCloseButton = pauseView.findViewById(R.id.btn_ads_img_pause_close);
        this.dspNameText = pauseView.findViewById(R.id.dsp_name_text);

        this.pauseWebViewArea = pauseView.findViewById(R.id.pause_web_view_area);
        this.webViewLoadingBar = pauseView.findViewById(R.id.loading_bar_web_view);
        this.pauseCloseClickArea = pauseView.findViewById(R.id.pause_ad_close_click_area);

        this.adVideoContainer = pauseView.findViewById(R.id.ad_video_container);
        this.volumeAndTipsLayout = pauseView.findViewById(R.id.volume_and_tips_layout);
        this.videoAdVolumeText = pauseView.findViewById(R.id.video_ad_volume);
        this.openVolumeTipsText = pauseView.findViewById(R.id.open_volume_tips);

        this.awardTitleLayout = pauseView.findViewById(R.id.award_new_style_ad_title_layout);
        this.awardIconGif = pauseView.findViewById(R.id.award_new_ad_icon_gif);
        this.awardTitleText = pauseView.findViewById(R.id.award_new_ad_title);
        this.bottomBannerLayout = pauseView.findViewById(R.id.bottom_banner_area);
        this.bottomBannerTitle = pauseView.findViewById(R.id.bottom_banner_title);
        this.bottomBannerDetailButton = pauseView.findViewById(R.id.bottom_banner_detail_btn);
        this.bottomBannerDownloadButton = pauseView.findViewById(R.id.bottom_banner_download_btn);
        // Styles the banner download button: no border, filled background at the start and end
        // states, white text in both, a cover text colour, and a two-stop gradient set just below.
        this.bottomBannerDownloadButton.setBorderWidth(0);
        this.bottomBannerDownloadButton.setHasFillForInit(true);
        this.bottomBannerDownloadButton.setHasFillForEnd(true);
        this.bottomBannerDownloadButton.setStartTextColor(0xFFFFFFFF);
        this.bottomBannerDownloadButton.setEndTextColor(0xFFFFFFFF);
        this.bottomBannerDownloadButton.setTextCoverColor(0xFF435570);
        this.bottomBannerDownloadButton.setHasFillForInit(true);

        int[] colors = new int[]{0xFF16E07B, 0xFF16E0BF};
        this.bottomBannerDownloadButton.setGradientColors(colors, 0);

        this.bottomLiveBannerLayout = pauseView.findViewById(R.id.bottom_live_banner_area);
        // The live banner manager keeps the full-screen value from construction time and gets
        // later changes through onOrientationChanged and onFollowStateChanged.
        this.liveBannerPresenter = new LiveBannerManager(this.bottomLiveBannerLayout, isFullScreen, this);

        this.negativeFeedbackIcon = pauseView.findViewById(R.id.ad_negtive_feedback_icon);
        this.negativeFeedbackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNegativeFeedbackClick();
            }
        });
        this.negativeFeedbackContainer = rootContainer.findViewById(R.id.negtive_feedback_container);
        this.negativeFeedbackMaskView = rootContainer.findViewById(R.id.negtive_feedback_full_screen_bg);
        this.negativeFeedbackContentLayout = rootContainer.findViewById(R.id.negtive_feedback_content_layout);

        this.mTouchFrameLayout = rootContainer.findViewById(R.id.pause_touch_frame_layout);
        this.mTouchRelativeLayout = rootContainer.findViewById(R.id.pause_touch_relative_layout);
        // Sizes the close controls for the current screen mode; it needs the lookups above to have
        // run first.
        updateCloseButtonLayout();
    }

    /**
     * In full-screen pause mode it opens the in-view feedback panel, which a tap on the mask
     * closes; picking feedback hides the ad and sends UI event 15 with a tips string. Otherwise it
     * hands the ad id, feedback configuration, H5 info, tunnel and a hide callback to the
     * presenter as UI event 16. With no current ad it does nothing.
     */
    protected void onNegativeFeedbackClick() {
        if(currentAd == null) return;
        //Update full or half screen.
        if (this.playerDelegate != null) {
            // Refreshes the full-screen flag from the player so the branch below uses the live
            // screen state rather than a stale one.
            isFullScreen = this.playerDelegate.isFullScreen();
        }

        if (isFullScreenPause()) {
            negativeFeedbackContainer.setVisibility(View.VISIBLE);
            negativeFeedbackMaskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negativeFeedbackContainer.setVisibility(View.GONE);
                }
            });
            if (adEventListener != null) {
                // Tells the presenter through UI event 12 that the in-view feedback panel is
                // opening.
                adEventListener.adUIEvent(12, null);
            }
            negativeFeedbackHelper.show(negativeFeedbackContentLayout, currentAd, new NegativeFeedbackCallback() {
                @Override
                public void onFeedbackClicked() {
                    super.onFeedbackClicked();
                    hidePauseAd();
                    if(adEventListener != null) {
                        Map<String, Object> param = new HashMap<String, Object>();
                        param.put("tips", context.getResources().getString(R.string.player_ad_will_reduce_such_ad));
                        adEventListener.adUIEventWithMapParams(15, param);
                    }
                }
            });
        } else if (adEventListener != null) {
            // Half screen: the host shows the feedback panel.
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("adid", currentAd.getAdId());
            param.put("nfc", currentAd.getNegativeFeedbackConfigs());
            param.put("h5FeedbackInfo", currentAd.getH5FeedbackInfo());
            param.put("tunnel", currentAd.getTunnel());
            param.put("feedbackClickCallback", new NegativeFeedbackCallback() {
                @Override
                public void onFeedbackClicked() {
                    super.onFeedbackClicked();
                    hidePauseAd();
                }
            });
            adEventListener.adUIEventWithMapParams(16, param);
        }
    }

    /**
     * hidePauseAd runs before currentAd is cleared because it returns at once without an ad; the
     * follow request and the overlay manager are then released and both ad references dropped.
     */
    public void release() {
        if (pauseView != null && (pauseView.getVisibility() == View.VISIBLE || pauseAdVisible)) {
            hidePauseAd();
        }
        if (liveBannerPresenter != null) {
            liveBannerPresenter.cancelFollowRequest();
        }
        currentAd = null;
        pendingAd = null;
        adPauseShowing = false;
        if (pauseOverlayManager != null) {
            pauseOverlayManager.release();
        }
    }

    /**
     * Releases only the overlay; the manager itself stays referenced, so later pause, resume and
     * screen calls still reach it.
     */
    public void stopOverlay() {
        if(pauseOverlayManager != null) {
            pauseOverlayManager.release();
        }
    }

    /**
     * Reports the ad start to the ad event reporter, sends player event 22/101 (hidePauseAd sends
     * 22/102), sends a type-10 pingback with the full-screen flag, and notifies the audio
     * dispatcher that the ad is showing.
     */
    protected void onAdStart() {
        if (currentAd != null) {
            CupidAdPingbackParams params = CupidAdPingbackParams.getParams(context, currentAd);
            CupidAdEventReporter.onAdEventWithParams(currentAd.getAdId(), AdEvent.AD_EVENT_START, params);

            CupidEventReporter.report(playerDelegate, 22, 101);

            PlayerInfo playerInfo = playerDelegate.getPlayerInfo();
            Map<String, String> cupidAdParams = CupidAdUtils2.buildPingbackParams(currentAd, playerInfo, 10);
            adPingbackTracker.sendPingback(cupidAdParams, isFullScreen);
            pauseEventDispatcher.onPauseAdShow();
        }
    }

    /**
     * Applies one of two size sets to the close controls, award title and feedback icon: the
     * larger set in full-screen or portrait pause mode, the smaller otherwise. Example: the close
     * icon is 24 dp in the larger set and 19 dp in the smaller, and its touch area 40 dp against
     * 32 dp.
     */
    protected void updateCloseButtonLayout() {
        ViewGroup.LayoutParams closeButtonLayoutParams = pauseCloseButton.getLayoutParams();
        ViewGroup.LayoutParams btnAdsImgPauseCloseParams = pauseCloseClickArea.getLayoutParams();
        RelativeLayout.LayoutParams awardNewStyleAdTitleLayoutParams = (RelativeLayout.LayoutParams)awardTitleLayout.getLayoutParams();
        RelativeLayout.LayoutParams adIconCloseParams = (RelativeLayout.LayoutParams)adIconCloseImage.getLayoutParams();
        ViewGroup.LayoutParams littleAwardIconGifParams = awardIconGif.getLayoutParams();
        ViewGroup.LayoutParams negativeFeedbackIconParams = negativeFeedbackIcon.getLayoutParams();

        if (isFullScreenPause() || isPortraitPause()) {
            closeButtonLayoutParams.width = DimenUtils.dipToPx(context, 24.0F);
            closeButtonLayoutParams.height = DimenUtils.dipToPx(context, 24.0F);

            btnAdsImgPauseCloseParams.width = DimenUtils.dipToPx(context, 40.0F);
            btnAdsImgPauseCloseParams.height = DimenUtils.dipToPx(context, 40.0F);

            awardNewStyleAdTitleLayoutParams.height = DimenUtils.dipToPx(context, 20.0F);

            littleAwardIconGifParams.width = DimenUtils.dipToPx(context, 14.0F);
            littleAwardIconGifParams.height = DimenUtils.dipToPx(context, 14.0F);
            awardTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10.0F);
            adIconCloseParams.width = DimenUtils.dipToPx(context, 59.0F);
            adIconCloseParams.height = DimenUtils.dipToPx(context, 20.0F);

            negativeFeedbackIconParams.width = DimenUtils.dipToPx(context, 59.0F);
            negativeFeedbackIconParams.height = DimenUtils.dipToPx(context, 20.0F);
        } else {
            closeButtonLayoutParams.width = DimenUtils.dipToPx(context, 19.0F);
            closeButtonLayoutParams.height = DimenUtils.dipToPx(context, 19.0F);

            btnAdsImgPauseCloseParams.width = DimenUtils.dipToPx(context, 32.0F);
            btnAdsImgPauseCloseParams.height = DimenUtils.dipToPx(context, 32.0F);

            awardNewStyleAdTitleLayoutParams.height = DimenUtils.dipToPx(context, 16.0F);

            littleAwardIconGifParams.width = DimenUtils.dipToPx(context, 11.0F);
            littleAwardIconGifParams.height = DimenUtils.dipToPx(context, 11.0F);
            awardTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,8.0F);
            adIconCloseParams.width = DimenUtils.dipToPx(context, 38.0F);
            adIconCloseParams.height = DimenUtils.dipToPx(context, 13.0F);

            negativeFeedbackIconParams.width = DimenUtils.dipToPx(context, 34.0F);
            negativeFeedbackIconParams.height = DimenUtils.dipToPx(context, 11.5F);
        }
        pauseCloseButton.setLayoutParams(closeButtonLayoutParams);
        pauseCloseClickArea.setLayoutParams(btnAdsImgPauseCloseParams);
        adIconCloseImage.setLayoutParams(adIconCloseParams);
        awardTitleLayout.setLayoutParams(awardNewStyleAdTitleLayoutParams);
        awardIconGif.setLayoutParams(littleAwardIconGifParams);
        negativeFeedbackIcon.setLayoutParams(negativeFeedbackIconParams);

    }

    /**
     * Starts from all close controls hidden; for an ad that is not hidden it shows the touch area
     * plus either the combined icon or the plain button. currentAd must be set here, because with
     * no ad isHiddenAd returns false and the creative is then read from a null ad.
     */
    protected void updateCloseButtonVisibility() {
        adIconCloseImage.setVisibility(View.GONE);
        pauseCloseButton.setVisibility(View.GONE);
        pauseCloseClickArea.setVisibility(View.GONE);

        if (!isHiddenAd()) {
            pauseCloseClickArea.setVisibility(View.VISIBLE);
            if (this.currentAd.getCreativeObject().needCombinedCloseIcon()) {
                adIconCloseImage.setVisibility(View.VISIBLE);
            } else {
                pauseCloseButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the award title only for a paid order that has both an icon URL and a title and is not
     * a hidden ad; in every other case the layout is hidden.
     */
    protected void updateAwardTitleLayout() {
        if (awardTitleLayout == null) {
            return;
        }
        if (hasAwardTitle() && !isHiddenAd()) {
            awardTitleLayout.setVisibility(View.VISIBLE);
            awardIconGif.setImageURI(this.currentAd.getCreativeObject().getAwardIconUrl());
            awardTitleText.setText(this.currentAd.getCreativeObject().getAwardTitle());
        } else {
            awardTitleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新玩法Banner
     */
    protected void updateBottomBanner() {
        // The banner shows only when the creative's bottom banner type is 1. For direct-download
        // ads it registers the download callback and shows the download button with the creative's
        // button title; for other ads it shows the detail button only when a click-through URL
        // exists, so an ad without one gets a banner with no button.
        updateBottomBannerLayout();

        boolean clickToDirectDownload = currentAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value();

        if (currentAd.getCreativeObject().getBottomBannerType() != 1) {
            bottomBannerLayout.setVisibility(View.GONE);
        } else {
            bottomBannerLayout.setVisibility(View.VISIBLE);
            bottomBannerTitle.setText(currentAd.getCreativeObject().getBannerTitle());
            bottomBannerDetailButton.setVisibility(View.GONE);
            bottomBannerDownloadButton.setVisibility(View.GONE);

            if (clickToDirectDownload) {
                registerDownloadCallback();
                bottomBannerDownloadButton.setInitTextContent(this.currentAd.getCreativeObject().getButtonTitle());
                bottomBannerDownloadButton.setVisibility(View.VISIBLE);
            } else {
                if (!BaseUtils.isEmpty(currentAd.getClickThroughUrl())) {
                    bottomBannerDetailButton.setVisibility(View.VISIBLE);
                    bottomBannerDetailButton.setText(currentAd.getCreativeObject().getButtonTitle());
                }
            }
        }
    }

    /**
     * Hides the DSP name when it is empty or the ad is hidden; otherwise shows it with a half-dp
     * shadow offset downward.
     */
    protected void updateDspName() {
        if(BaseUtils.isEmpty(this.currentAd.getDspName()) || isHiddenAd()) {
            this.dspNameText.setVisibility(View.GONE);
        } else {
            dspNameText.setVisibility(View.VISIBLE);
            this.dspNameText.setText(this.currentAd.getDspName());
            dspNameText.setShadowLayer(DimenUtils.dipToPxFloat(context, 0.5f),0,
                    DimenUtils.dipToPxFloat(context, 0.5f), 0x66000000);
        }
    }

    /**
     * The feedback icon shows only when the ad has feedback data and is not a hidden ad.
     */
    protected void updateFeedbackIcon() {
        boolean hasData = !CollectionUtils.isEmpty(this.currentAd.getFeedbackDatas());
        this.negativeFeedbackIcon.setVisibility((!hasData || isHiddenAd()) ? View.GONE : View.VISIBLE);
    }


    /**
     * Called when the pre-gif animation starts. If the cooperation check in checkPreGifSize
     * refuses, it returns before setting preGifShowing, so the matching stop callback's hidePreGif
     * does nothing. Otherwise it reports the ad start, fades in the bottom-right controls over one
     * second and arms a timeout.
     */
    private void showPreGif() {
        if (currentAd == null) return;
        if (!checkPreGifSize()) return;
        onAdStart();
        preGifShowing = true;
        if (preGifBottomRightLayout != null) {
            preGifBottomRightLayout.setAlpha(0f);
            preGifBottomRightLayout.setVisibility(View.VISIBLE);
            preGifBottomRightLayout.animate().alpha(1.0f).setDuration(1000L);
        }
        preGifTimeoutTask = new Runnable() {
            @Override
            public void run() {
                PlayerLog.verbose(TAG, LOG_TAG," preGifShowTimeout. mPreGifIsShowing:", preGifShowing);
                if (preGifShowing) {
                    hidePreGif();
                }
            }
        };
        // The timeout allows 500 ms beyond the pre-gif duration; for example a 3000 ms pre-gif is
        // force-hidden after 3500 ms if no stop arrives.
        scheduler.postDelayed(preGifTimeoutTask, currentAd.getCreativeObject().getPreGifDuration() + 500);
    }

    /**
     * Returns unless a pre-gif is showing, so a stop callback followed by the timeout, or the
     * reverse, hides it only once. It calls the subclass's releasePauseResources first, then hides
     * the pre-gif views.
     */
    private void hidePreGif() {
        if (currentAd == null || !preGifShowing) {
            return;
        }
        preGifShowing = false;
        releasePauseResources();
        preGifBottomRightLayout.setVisibility(View.GONE);

        // For creative type 2 the pre-gif layout and view are hidden 200 ms later on the
        // scheduler; other types hide them at once.
        boolean superShowType = currentAd.getCreativeObject().getCreativeType() == 2;
        if (superShowType && scheduler != null) {
            // Hide the pre gif a little later for this creative type.
            scheduler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (superShowPreGifLayout != null) {
                        superShowPreGifLayout.setVisibility(View.GONE);
                    }
                    if (AbsPauseRender.this.superShowPreGifView != null) {
                        AbsPauseRender.this.superShowPreGifView.setVisibility(View.GONE);
                    }
                }
            }, 200);
        } else {
            superShowPreGifLayout.setVisibility(View.GONE);
            this.superShowPreGifView.setVisibility(View.GONE);
        }
    }

    protected abstract void releasePauseResources();

    /**
     * 注册下载回调，进行初始化数据
     */
    private void registerDownloadCallback() {
        // Fetches the download module on first use and registers a callback keyed by the ad's
        // click-through URL and package name. The callback and the registration result both go
        // through updateDownloadState, which sets the button to -2 for a null or non-matching
        // result; adDownloadStatus changes only when a result is non-null.
        if (adAppDownloader == null) {
            adAppDownloader = ModuleManager.getModule("adappdownload", IAdAppDownload.class);
        }
        adAppDownloadParams = new AdAppDownloadExBean();
        adAppDownloadParams.setDownloadUrl(currentAd.getClickThroughUrl());
        adAppDownloadParams.setPackageName(currentAd.getCreativeObject().getAppPackageName());

        downloadCallback = new Callback<AdAppDownloadBean>() {
            @Override
            public void onSuccess(AdAppDownloadBean adAppDownloadBean) {
                if (adAppDownloadBean != null) {
                    logDownloadBean(adAppDownloadBean);
                    updateDownloadState(adAppDownloadBean);
                    adDownloadStatus = adAppDownloadBean.getStatus();
                }
            }
        };
        AdAppDownloadBean initState = this.adAppDownloader.registerCallback(adAppDownloadParams, downloadCallback);
        updateDownloadState(initState);
        if (initState != null) {
            adDownloadStatus = initState.getStatus();
        }
        PlayerLog.verbose(TAG, LOG_TAG, "RegisterCallback Result:");
        logDownloadBean(initState);
    }

    private void updatePreGifSize() {
        // Needs an ad, the pre-gif view and the presenter; without the presenter the previous size
        // stays in preGifWidth and preGifHeight.
        if (currentAd == null || superShowPreGifView == null) {
            return;
        }

        if(this.adEventListener == null) {
            return;
        }

        boolean isFullScreen = isFullScreenPause();
        // The player's width and height, scaled by the creative, serve as the
        // available width and height here, the same pair checkPreGifSize uses.
        int adbanner_width = (int) (this.adEventListener.getPlayerWidth() * currentAd.getCreativeObject().getWidthScale());//获得广告宽度
        int adbanner_height = (int) (this.adEventListener.getPlayerHeight() * currentAd.getCreativeObject().getHeightScale());//获得广告的高度

        double creartive_w = (double) currentAd.getCreativeObject().getCreativeWidth();
        double creartive_h = (double) currentAd.getCreativeObject().getCreativeHeight();
        // Example: a 1920x1080 player with scales 0.5 and 0.5 gives 960x540 of space, and a
        // 400x300 creative has ratio 1.333. Since 960/540 = 1.777 is greater, the width becomes
        // 540 * 1.333 = 720 and the height stays 540, giving 720x540.
        double creartive_d = (creartive_w * 1.0d) / creartive_h;
        double adVw_d = (double) adbanner_width * 1.0d;
        double adVh_d = (double) adbanner_height;
        // Fit the creative's aspect ratio into the available area.
        if (adVw_d / adVh_d > creartive_d) {
            adbanner_width = (int) (adVh_d * creartive_d);
        } else {
            adbanner_height = (int) (adVw_d / creartive_d);
        }
        RelativeLayout.LayoutParams pregifViewParams = (RelativeLayout.LayoutParams) superShowPreGifView.getLayoutParams();
        pregifViewParams.width = adbanner_width;
        pregifViewParams.height = adbanner_height;
        superShowPreGifView.setLayoutParams(pregifViewParams);
        preGifWidth = pregifViewParams.width;
        preGifHeight = pregifViewParams.height;

        RelativeLayout.LayoutParams adMarkMarginParams = (RelativeLayout.LayoutParams) preGifBadgeText.getLayoutParams();
        // Badge margins, badge text size, close width and corner offsets each take the larger
        // value in full-screen pause mode, such as 7 dp against 5.6 dp for the badge margins.
        adMarkMarginParams.leftMargin = DimenUtils.dipToPx(context, isFullScreen ? 7 : 5.6f);
        adMarkMarginParams.rightMargin = DimenUtils.dipToPx(context, isFullScreen ? 7 : 5.6f);
        preGifBadgeText.setLayoutParams(adMarkMarginParams);
        preGifBadgeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isFullScreen ? 11 : 9);

        RelativeLayout.LayoutParams preGifCloseLayoutParams = (RelativeLayout.LayoutParams) preGifCloseLayout.getLayoutParams();
        preGifCloseLayoutParams.width = DimenUtils.dipToPx(context, isFullScreen ? 21 : 17);
        preGifCloseLayout.setLayoutParams(preGifCloseLayoutParams);

        RelativeLayout.LayoutParams preGifBottomRigthLayoutParams = (RelativeLayout.LayoutParams) preGifBottomRightLayout.getLayoutParams();
        preGifBottomRigthLayoutParams.bottomMargin = DimenUtils.dipToPx(context, isFullScreen ? 90 : 45);
        preGifBottomRigthLayoutParams.rightMargin = DimenUtils.dipToPx(context, isFullScreen ? 60 : 25);
        preGifBottomRightLayout.setLayoutParams(preGifBottomRigthLayoutParams);
    }

    /**
     * Long-press handling for the pause area. The Lottie animation start marks the video as
     * playing and stops the countdown; a cancel restores both only while the activity is not
     * paused. A tap counts as a "graphic" click. The method ends by preloading the pre-gif URL
     * when one exists.
     */
    private void bindTouchRelativeLayout() {
        if (mTouchRelativeLayout == null) {
            return;
        }


        mTouchRelativeLayout.setOnLottieAnimation(new DrawTouchRelativeLayout.OnLottieAnimationListener() {
            @Override
            public void onAnimationStart() {
                setVideoPlaying();
                pauseCountdown();
            }

            @Override
            public void onAnimationCancel() {
                if(pauseAdListener != null && !pauseAdListener.mActivityPaused) {
                    setVideoPaused();
                    resumeCountdown();
                }
            }
        });

        mTouchRelativeLayout.setNoJumpAfterCancelAni(true);

        mTouchRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClick("graphic", true);
            }
        });

        mTouchRelativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (pauseAdListener == null) {
                    return false;
                }

                if(currentAd == null || currentAd.getCreativeObject() == null){
                    return false;
                }

                // In full screen, unless the creative's long-press type is 1, the press is passed
                // to the presenter as UI event 8 and the click is deferred to
                // onOrientationChanged; otherwise the click is handled at once. Either way the
                // press is consumed.
                if (isFullScreen && currentAd.getCreativeObject().getLongPressType() != 1) {
                    if (adEventListener != null) {
                        adEventListener.adUIEvent(8, null);
                        longTouchHandled = true;
                    }
                } else {
                    longTouchHandled = false;
                    if (pauseAdListener != null) {
                        pauseAdListener.handleAdClick(currentAd);
                    }
                }

                return true;
            }
        });

        if(currentAd != null && currentAd.getCreativeObject() != null && !TextUtils.isEmpty(currentAd.getCreativeObject().getPreGifUrl())) {
            ImagePreloader.preload(QyContext.getAppContext(), currentAd.getCreativeObject().getPreGifUrl(), null);
        }
    }

    /**
     * 暂停广告交互热区实现
     * draw 创意的快速点击
     */
    private void setupTouchFrame() {
        // Resets the touch frame and turns on draw-touch before attaching listeners. A tap is a
        // "graphic" click; a drawn move resets the frame, sends a touch click for currentAd and
        // ends drawing mode, and a layer cover starts drawing mode.
        mTouchFrameLayout.resetTouch();
        mTouchFrameLayout.setDrawTouch(true);
        mTouchFrameLayout.setInteractiveListener(new InteractiveListener() {
            @Override
            public void onInteractiveClick(View view, boolean isInteractive, @Nullable MotionEvent motionEvent) {
                PlayerLog.verbose(TAG, LOG_TAG, "touchview onClicked.");
                onAdClick("graphic", true);
            }

            @Override
            public void onInteractiveMove(View view, @Nullable MotionEvent motionEvent) {
                PlayerLog.verbose(TAG, LOG_TAG, "touchview onMove.");
                if( mTouchFrameLayout != null) {
                    mTouchFrameLayout.resetTouch();
                }
                if(pauseAdListener != null) {
                    pauseAdListener.handleTouchAdClick(currentAd);
                    pauseAdListener.setDrawing(false);
                }
            }
        });
        mTouchFrameLayout.setLayerCoverListener(new LayerCoverListener() {
            @Override
            public void onLayerCover() {
                if(pauseAdListener != null) {
                    pauseAdListener.setDrawing(true);
                }
            }
        });
    }

    /**
     * 注销Download callback
     */
    private void unregisterDownloadCallback() {
        // Unregisters only when registerDownloadCallback has run, since the module, parameters and
        // callback are all set there.
        if (adAppDownloader != null && adAppDownloadParams != null && downloadCallback != null) {
            this.adAppDownloader.unRegisterCallback(adAppDownloadParams, downloadCallback);
        }
    }

    private void updatePauseBackgroundAlpha() {
        // Uses the creative's background alpha for the background layer behind the pause layout.
        if (this.pauseView != null && this.currentAd != null) {
            this.pauseLayoutBg.setAlpha(this.currentAd.getCreativeObject().getBackgroundAlpha());
        }
    }

    private void updatePauseLayoutSize() {
        PlayerLog.verbose(TAG, LOG_TAG, " updatePauseLayoutSizeAndLocation()");
        // Both this and updatePreGifLayout need the presenter, because portrait mode reads the
        // video rectangle from it.
        if(this.pauseLayout == null || this.adEventListener == null) return;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.pauseLayout.getLayoutParams();
        updateLayoutParams(params);
    }

    private void updatePreGifLayout() {
        PlayerLog.verbose(TAG, LOG_TAG, " updatePreGifSizeAndLocation()");
        if(this.superShowPreGifSubLayout == null || this.adEventListener == null) return;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.superShowPreGifSubLayout.getLayoutParams();
        updateLayoutParams(params);
    }

    /**
     * click and report pingback
     */
    public void handleClickDetails(String clickArea, boolean needClickPingback, CupidAD<PauseAdCreative> ad) {
        // A non-null ad argument replaces currentAd before anything else happens. After the
        // optional click pingback, the click may be diverted to the download flow, to a direct
        // download while the overlay is showing, or go to the shared click handler.
        PlayerLog.verbose(TAG, LOG_TAG,  " handleClickDetails ", clickArea);
        if(ad != null) {
            this.currentAd = ad;
        }
        if (currentAd == null) {
            return;
        }
        if (needClickPingback) {
            sendClickPingback(clickArea);
        }
        // For a direct-download ad whose app status is 2 or 6 (the states where
        // onDownloadButtonClick installs or opens the app), the click goes through the
        // download-button path without a second pingback.
        if (currentAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value() &&
                (this.adDownloadStatus == 2 || this.adDownloadStatus == 6)) {
            PlayerLog.verbose(TAG, LOG_TAG, "handleClickDetails area:", clickArea,
                    "; currentStatus:", adDownloadStatus, ", so redirect to handleClickDownloadBtn");
            this.onDownloadButtonClick(false);
            return;
        }
        PlayerInfo playerInfo = playerDelegate != null ? playerDelegate.getPlayerInfo() : null;
        PlayerCupidAdParams cupidAdParams = CupidAdUtils2.buildClickParams(currentAd, playerInfo, clickArea);
        // While the overlay is showing and asks for direct download, the overlay is hidden and the
        // download starts without the usual click handling.
        if(pauseOverlayManager != null && pauseOverlayManager.isShowing() && pauseOverlayManager.shouldDirectDownload()) {
            pauseOverlayManager.hide();
            directDownload(cupidAdParams);
            return;
        }

        // Outcomes of the half-page flag: portrait forces it off; outside portrait it is cleared
        // only when an overlay exists but is not showing, and left as built when there is no
        // overlay or it is showing.
        if (!this.isPortraitPause()) {
            if (pauseOverlayManager != null && !pauseOverlayManager.isShowing()) {
                cupidAdParams.mIsShowHalf = false;
            }
        } else {
            cupidAdParams.mIsShowHalf = false;
        }
        // A hidden ad from a paid order that allows both download and webview gets the creative's
        // detail page on the click parameters.
        if(currentAd.getCreativeObject().isHiddenAd() && isPaidOrder() && currentAd.isEnableDownloadForDownloadTypeAd()
                && currentAd.isEnableWebviewForDownloadTypeAd()) {
            cupidAdParams.mDetailPage = currentAd.getCreativeObject().getDetailPage();
        }
        // When the shared click handler returns false and the half-page flag is still set, the
        // presenter is asked through UI event 7 to show the page itself.
        boolean clicked = CupidClickEvent.onAdClicked(context, cupidAdParams, playerDelegate);
        if (!clicked) {
            if (this.adEventListener != null) {
                if(cupidAdParams.mIsShowHalf) {
                    adEventListener.adUIEvent(7, cupidAdParams);
                }
            }
        }
    }

    /**
     * Proceeds only for a direct-download click type when the ad allows download; it uses the
     * activity-taking overload when the presenter has an activity. The presenter must be set, as
     * it is dereferenced first.
     */
    private void directDownload(PlayerCupidAdParams cupidAdParams) {
        Activity activity = adEventListener.getActivity();
        boolean value = cupidAdParams.mCupidClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()
                && currentAd.isEnableDownloadForDownloadTypeAd();
        if(!value) {
            return;
        }
        if(activity != null) {
            AdsUtilsHelper.onDirectDownloadApp(cupidAdParams, activity, cupidAdParams.mCupidFromPageType);
        } else {
            AdsUtilsHelper.onDirectDownloadApp(cupidAdParams);
        }
    }

    /**
     * An ad counts as having a click target when it has a click-through URL or its click type is
     * VIP or deeplink; for example a deeplink ad with an empty URL still qualifies.
     */
    protected boolean hasClickTarget() {
        CupidAD<PauseAdCreative> ad = this.currentAd;
        if(ad == null) return false;
        String clickUrl = ad.getClickThroughUrl();
        int clickType = ad.getClickThroughType();
        return !BaseUtils.isEmpty(clickUrl) || clickType == CupidClickThroughType.CLICK_THROUGH_TYPE_VIP.value()
                || clickType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value();
    }

    /**
     * Sends a type-11 pingback, then sets closedByUser before hidePauseAd so that hidePauseAd does
     * not schedule the overlay after a user's close.
     */
    public void onUserClose() {
        PlayerInfo playerInfo = playerDelegate.getPlayerInfo();
        Map<String, String> params = CupidAdUtils2.buildPingbackParams(currentAd, playerInfo, 11);
        adPingbackTracker.sendPingback(params, isFullScreen);
        closedByUser = true;
        hidePauseAd();
    }

    /**
     * Called by countdownTask when the countdown runs out; it only reports completion and does not
     * hide the ad.
     */
    protected void onAdComplete() {
        if (currentAd != null) {
            CupidAdEventReporter.onAdEvent(currentAd.getAdId(), AdEvent.AD_EVENT_COMPLETE);
        }
    }

    /**
     * Returns at once with no current ad, which makes repeat calls do nothing only once currentAd
     * has been cleared elsewhere, as release does. It reports the close, stops the countdown,
     * leaves cooperation and hides all views before resetting the state for the next ad.
     */
    public void hidePauseAd() {
        if(currentAd == null) return;
        PlayerLog.debug(TAG, LOG_TAG, " hidePauseAd. ");
        CupidAdEventReporter.onAdEvent(currentAd.getAdId(), AdEvent.AD_EVENT_CLOSE);
        CupidEventReporter.report(playerDelegate, 22, 102);

        // Stops any pending countdown tick so onAdComplete cannot fire after the ad is closed.
        scheduler.removeCallbacks(countdownTask);

        adCooperateManager.removeItem(cooperateBean);
        pauseEventDispatcher.onPauseAdClose();

        pauseView.setVisibility(View.GONE);
        adVideoContainer.setVisibility(View.GONE);
        pauseWebViewArea.setVisibility(View.GONE);
        pauseCloseButton.setVisibility(View.GONE);
        pauseCloseClickArea.setVisibility(View.GONE);
        adIconCloseImage.setVisibility(View.GONE);
        negativeFeedbackIcon.setVisibility(View.GONE);
        awardTitleLayout.setVisibility(View.GONE);
        dspNameText.setVisibility(View.GONE);

        superShowPreGifLayout.setVisibility(View.GONE);
        superShowPreGifView.setVisibility(View.GONE);
        preGifBottomRightLayout.setVisibility(View.GONE);
        bottomBannerLayout.setVisibility(View.GONE);
        bottomLiveBannerLayout.setVisibility(View.GONE);
        // Resetting the countdown to 0 also keeps resumeCountdown from restarting the ticks for
        // this ad.
        countdownSeconds = 0;
        pauseBlockedByConfig = false;
        preGifShowing = false;
        if (preGifTimeoutTask != null) {
            scheduler.removeCallbacks(preGifTimeoutTask);
        }

        preGifResourceStatus = ResourceLoadStatus.DEFAULT;
        pauseResourceStatus = ResourceLoadStatus.DEFAULT;
        pauseAdActive = false;

        unregisterDownloadCallback();
        // -2 is the same status updateDownloadState gives a non-matching download bean, so a later
        // click does not divert to install or open.
        adDownloadStatus = -2;
        liveBannerPresenter.hideLiveBanner();

        // The overlay delay is read before the state reset below, while currentAd is still
        // available.
        int overlayDelayTime = currentAd.getCreativeObject().getOverlayDelayTime();
        PlayerLog.verbose(LOG_TAG, " overlayDelayTime: ", overlayDelayTime);
        // Show the overlay only if the pre gif was loaded and the user did not close the ad.
        if(!closedByUser && !overlayShown && pauseAdVisible && preGifLoaded) {
            scheduler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(pauseOverlayManager == null) return;
                    if (!pauseOverlayManager.isStarted()) pauseOverlayManager.start();
                }
            }, overlayDelayTime);
        }
        // These flags are reset only after the overlay check above, because that check reads them.
        preGifLoaded = false;
        closedByUser = false;
        pauseAdVisible = false;
        overlayShown = false;
    }

    /**
     * A paid order is one whose charge type is 2; an ad without a creative is not treated as paid.
     */
    protected boolean isPaidOrder() {
        return this.currentAd != null && this.currentAd.getCreativeObject() != null
                && this.currentAd.getOrderChargeType() == 2;
    }

    /**
     * Requires a paid order and non-empty award icon URL and award title.
     */
    protected boolean hasAwardTitle() {
        return this.isPaidOrder() && !BaseUtils.isEmpty(this.currentAd.getCreativeObject().getAwardIconUrl())
                && !BaseUtils.isEmpty(this.currentAd.getCreativeObject().getAwardTitle());//奖励tips
    }

    /**
     * True only when the player is full screen and the view mode is common; with isFullScreen
     * false both this and isPortraitPause are false, and the layouts use the small size set.
     */
    public boolean isFullScreenPause() {
        return this.isFullScreen && CupidAdUtils2.isCommonMode(this.viewMode);
    }

    /**
     * False when there is no ad or no creative, so callers treat a missing ad as visible.
     */
    protected boolean isHiddenAd() {
        return this.currentAd != null && this.currentAd.getCreativeObject() != null && this.currentAd.getCreativeObject().isHiddenAd();
    }

    protected boolean isOverlayShowing() {
        return pauseOverlayManager != null && pauseOverlayManager.isShowing();
    }

    /**
     * Needs both the flag and an actually visible pauseView; setHalfVisible can make pauseView
     * INVISIBLE while the flag stays set.
     */
    public boolean isPauseAdVisible() {
        return pauseAdVisible && pauseView != null && pauseView.getVisibility() == View.VISIBLE;
    }

    /**
     * A pre-gif ad has deliver type 16, a creative with a non-empty pre-gif URL and a positive
     * pre-gif duration.
     */
    protected boolean isPreGifAd() {

        return currentAd != null && currentAd.getDeliverType() == 16
                && currentAd.getCreativeObject() != null
                && !BaseUtils.isEmpty(currentAd.getCreativeObject().getPreGifUrl())
                && currentAd.getCreativeObject().getPreGifDuration() > 0;
    }

    /**
     * A touch ad qualifies unless its creative type is 4, and only with the default or webview
     * click type.
     */
    protected boolean isTouchClickAd() {
        if(currentAd != null && currentAd.isTouchAd()) {
            int type = currentAd.getClickThroughType();
            return currentAd.getCreativeObject().getCreativeType() != 4 &&
                    (type == CupidClickThroughType.CLICK_THROUGH_TYPE_DEFAULT.value()
                            || type == CupidClickThroughType.CLICK_THROUGH_TYPE_WEBVIEW.value());
        }

        return false;
    }

    public boolean isPortraitPause() {
        return this.isFullScreen && CupidAdUtils2.isVerticalMode(this.viewMode);
    }

    /**
     * Creative type 1 marks a static creative, whose countdown pauseCountdown and resumeCountdown
     * leave alone.
     */
    protected boolean isStaticCreative() {
        return currentAd != null && currentAd.getCreativeObject() != null
                && currentAd.getCreativeObject().getCreativeType() == 1;
    }

    /**
     * The half-screen check applies only when the ad's half-pause flag is 0 and the player's ad
     * config asks for it; a missing config means no check.
     */
    protected boolean shouldCheckHalfPause() {
        if (currentAd == null) {
            return false;
        }
        if (currentAd.getHalfPauseShow() != 0) {
            return false;
        }
        QYPlayerADConfig config = playerDelegate.getAdConfig();

        return config != null && config.needCheckHalfPauseAdShow();
    }

    /**
     * Removes the pending tick only while seconds remain; the overlay is paused whatever the
     * creative type.
     */
    public void pauseCountdown() {
        if (!isStaticCreative()) {
            if (scheduler != null && countdownSeconds > 0) {
                scheduler.removeCallbacks(countdownTask);
            }
        }
        if (pauseOverlayManager != null) {
            pauseOverlayManager.pause();
        }
    }

    /**
     * Each resume posts a fresh one-second tick, so time elapsed since the last tick before the
     * pause is not carried over.
     */
    public void resumeCountdown() {
        if (!isStaticCreative()) {
            if (scheduler != null && countdownSeconds > 0) {
                scheduler.postDelayed(countdownTask, 1000L);
            }
        }
        if (pauseOverlayManager != null) {
            pauseOverlayManager.resume();
        }
    }

    public void setVideoPlaying() {
        videoPlaying = true;
    }

    public void setVideoPaused() {
        videoPlaying = false;
    }

    /**
     * Returns without changes when the pause resource URL is empty. Otherwise it clears old views,
     * sets the countdown in whole seconds (a 15000 ms duration gives 15, and 1500 ms gives 1),
     * reports creative loading and updates the dispatcher with currentAd, which setAdModel sets to
     * the same ad.
     */
    protected void showPauseAd(@NonNull CupidAD<PauseAdCreative> ad) {
        String pauseUrl = ad.getCreativeObject().getPauseResourceUrl();
        if (TextUtils.isEmpty(pauseUrl)) {
            return;
        }
        hideAdViews();
        countdownSeconds = ad.getDuration() / 1000;
        CupidAdEventReporter.reportCreativeEvent(ad.getAdId(), CreativeEvent.CREATIVE_LOADING, -1, pauseUrl);
        pauseEventDispatcher.updateAdModel(currentAd);

        // For a pre-gif ad the pre-gif views are shown and sized before the image is requested, so
        // preGifWidth and preGifHeight are ready when the animation starts and checkPreGifSize
        // runs.
        if (isPreGifAd()) {
            String resourceUrl = currentAd.getCreativeObject().getPreGifUrl();
            pauseView.setVisibility(View.VISIBLE);
            superShowPreGifLayout.setVisibility(View.VISIBLE);
            superShowPreGifView.setVisibility(View.VISIBLE);
            updatePreGifSize();

            // The animation start shows the pre-gif (subject to the cooperation check) and its
            // stop hides it; frames are only logged.
            BaseAnimationListener animationListener = new BaseAnimationListener() {
                @Override
                public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {
                    PlayerLog.verbose(TAG, LOG_TAG," onAnimationFrame. frameNumber:",
                            frameNumber, "");
                }

                @Override
                public void onAnimationStart(AnimatedDrawable2 drawable) {
                    PlayerLog.verbose(TAG, LOG_TAG, " onAnimationStart");
                    showPreGif();
                }

                @Override
                public void onAnimationStop(AnimatedDrawable2 drawable) {
                    PlayerLog.verbose(TAG, LOG_TAG," onAnimationStop");
                    hidePreGif();
                }
            };
            // On load failure the pre-gif is marked failed, and if the pause resource had already
            // loaded, the subclass's releasePauseResources is called.
            BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFailure(String id, Throwable throwable) {
                    preGifLoaded = false;
                    PlayerLog.verbose(TAG, LOG_TAG, " preGif load onFailure. mPauseResourceLoadStatus:",
                            pauseResourceStatus, "");
                    preGifResourceStatus = ResourceLoadStatus.FAILED;
                    if (pauseResourceStatus == ResourceLoadStatus.SUCCEED) {
                        releasePauseResources();
                    }
                }

                @Override
                public void onFinalImageSet(String id, ImageInfo info, Animatable anim) {
                    preGifLoaded = true;
                    PlayerLog.verbose(TAG, LOG_TAG, " onFinalImageSet. mPauseResourceLoadStatus:",
                            pauseResourceStatus, "");
                    if (anim instanceof AnimatedDrawable2) {
                        ((AnimatedDrawable2) anim).setAnimationListener(animationListener);
                    }
                    // After a pre-gif load the animation starts now if the pause resource already
                    // succeeded, is kept for onPauseResourceLoaded if no result has come yet, and
                    // does not start if the pause resource failed.
                    preGifResourceStatus = ResourceLoadStatus.SUCCEED;
                    // Start at once if the pause resource is ready, otherwise keep it for later.
                    if (pauseResourceStatus == ResourceLoadStatus.SUCCEED) {
                        anim.start();
                    } else if (pauseResourceStatus == ResourceLoadStatus.DEFAULT) {
                        preGifAnimatable = anim;
                    }
                }
            };
            PlayerLog.verbose(TAG, LOG_TAG," onPauseAdFetched mPreGifView setController load url:",
                    resourceUrl);
            // Loads the pre-gif through a Fresco controller; the listener above handles the
            // result.
            AbstractDraweeController mPreGifViewController = Fresco.newDraweeControllerBuilder()
                    .setUri(resourceUrl)
                    .setControllerListener(controllerListener)
                    .build();
            this.superShowPreGifView.setController(mPreGifViewController);

        }


    }

    /**
     * Uses INVISIBLE rather than GONE, so the pause view keeps its place in the layout while
     * hidden for half mode; it becomes visible only when not hidden and the ad is marked visible.
     */
    public void setHalfVisible(boolean present) {
        hiddenForHalf = present;
        if (pauseView != null) {
            pauseView.setVisibility(!present && pauseAdVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }


    boolean checkPreGifSize() {
        // Asks the cooperation manager about a centred area of the computed pre-gif size; with no
        // presenter the check passes.
        if (this.adEventListener != null) {
            int parentWidth = this.adEventListener.getPlayerWidth();
            int parentHeight = this.adEventListener.getPlayerHeight();
            return checkCooperateAllow(parentWidth, parentHeight, preGifWidth, preGifHeight);
        }
        return true;
    }

    protected boolean needsTouchHandling() {
        return this.isTouchClickAd();
    }

    /**
     * For ads that are not long-touch ads, clears every handler and flag on the touch layout so
     * that handlers bound for an earlier ad do not act on this one.
     */
    protected void setupLongTouch() {
        if (isLongTouchAd()) {
            this.bindTouchRelativeLayout();
        } else if (this.mTouchRelativeLayout != null) {
            this.mTouchRelativeLayout.setOnClickListener(null);
            this.mTouchRelativeLayout.setOnLongClickListener(null);
            this.mTouchRelativeLayout.setClickable(false);
            this.mTouchRelativeLayout.setDrawTouch(false);
            this.mTouchRelativeLayout.setNoJumpAfterCancelAni(false);
            this.mTouchRelativeLayout.setOnLottieAnimation(null);
        }
    }

    /**
     * Also takes the cooperation manager from the presenter; a null presenter leaves the earlier
     * manager in place.
     */
    public void setAdPresenter(PlayerAdPresenter adEventListener) {
        this.adEventListener = adEventListener;
        if(adEventListener != null) {
            this.adCooperateManager = adEventListener.getPresenterProvider();
        }
    }

    /**
     * Needs a long-touch ad with the default click type and a creative whose type is not 4.
     */
    protected boolean isLongTouchAd() {
        if(this.currentAd != null && this.currentAd.isLongTouchAd()) {
            int type = this.currentAd.getClickThroughType();

            return this.currentAd.getCreativeObject() != null && type == CupidClickThroughType.CLICK_THROUGH_TYPE_DEFAULT.value()
                    && this.currentAd.getCreativeObject().getCreativeType() != 4;
        }
        return false;
    }


    /**
     * Passes the new mode to the overlay; it does not resize any layouts, which
     * onOrientationChanged does.
     */
    public void setFullScreen(boolean fullScreen) {
        this.isFullScreen = fullScreen;
        if(pauseOverlayManager != null) {
            pauseOverlayManager.setFullScreen(fullScreen);
        }
    }


    /**
     * Order matters: the model and view mode are stored first because the layout updates and the
     * half-screen check read them. When the check blocks the ad, the method returns before showing
     * it or setting up touch and overlay, and only the live banner receives the model.
     */
    public void setAdModel(CupidAD<PauseAdCreative> ad, int viewMode) {
        this.currentAd = ad;
        this.viewMode = viewMode;

        WebViewPreloader.preload(context, ad);

        this.updatePauseBackgroundAlpha();
        this.updatePauseLayoutSize();
        this.updatePreGifLayout();

        this.pauseBlockedByConfig = false;


        if (liveBannerPresenter != null) {
            liveBannerPresenter.updateAdModel(currentAd, viewMode);
        }
        // Outside full-screen pause mode, the config check can block the ad, which is then only
        // marked blocked.
        if (!isFullScreenPause() && shouldCheckHalfPause()) {
            PlayerLog.verbose(TAG, LOG_TAG," updateAdModel. current is portrait and can't show pause ad by config");
            this.pauseBlockedByConfig = true;
            return;
        }

        this.adPackageName = this.currentAd.getCreativeObject().getAppPackageName();
        this.showPauseAd(ad);
        this.setupTouchDrawing();
        this.setupLongTouch();

        // The overlay manager is rebuilt only for ads with valid overlay media; for other ads the
        // previous manager is kept. playerDelegate's activity must be a FragmentActivity for the
        // cast below.
        if(this.isValidPauseAd(ad)) {
            if(pauseOverlayManager != null) {
                pauseOverlayManager.release();
            }
            this.pauseOverlayManager = new PauseOverlayManager((FragmentActivity)playerDelegate.getActivity(),
                    rootContainer, this.adEventListener, scheduler, this, isFullScreen, this.viewMode, playerDelegate, ad);
        }
    }

    /**
     * The other half of the load handshake with the pre-gif controller listener: a success here
     * starts the pre-gif only if the pre-gif already loaded and was stored while this result was
     * pending.
     */
    protected void onPauseResourceLoaded(boolean succeed) {
        PlayerLog.verbose(TAG, LOG_TAG, " onPauseResourceLoadResult succeed?",
                        succeed, ", mPreGifResourceLoadStatus:", preGifResourceStatus);
        pauseResourceStatus = succeed ? ResourceLoadStatus.SUCCEED : ResourceLoadStatus.FAILED;
        if (succeed && preGifResourceStatus == ResourceLoadStatus.SUCCEED) {
            if (preGifAnimatable != null) {
                preGifAnimatable.start();
            }
        }
    }

    /**
     * Whether the ad carries overlay media with a url, a positive duration and a media type of 1, 2 or 3.
     */
    public boolean isValidPauseAd(CupidAD<PauseAdCreative> adModel) {
        int mediaType = adModel.getCreativeObject().getMediaType();
        String mediaUrl = adModel.getCreativeObject().getMediaUrl();
        int duration = adModel.getCreativeObject().getMediaDuration();
        // Example: media type 2 with a URL and duration 5 is valid, while the same media with
        // duration 0 or type 4 is not.
        if (TextUtils.isEmpty(mediaUrl) || duration <= 0) {
            return false;
        }
        return (1 == mediaType || 2 == mediaType || 3 == mediaType);
    }


    private void logDownloadBean(AdAppDownloadBean bean) {
        if (bean != null) {
            PlayerLog.verbose(TAG, LOG_TAG, " adAppDownloadBean, status: ",
                    bean.getStatus(), ", result.pkgName:", bean.getPackageName(),
                    " result.getDownloadUrl:", bean.getDownloadUrl());
        }
    }

    /**
     * Applies the larger banner, button and volume-tip sizes in full-screen or portrait pause mode
     * and the smaller ones otherwise, such as a 32 dp against 21 dp banner height.
     */
    protected void updateBottomBannerLayout() {
        LinearLayout.LayoutParams bottomBannerAreaParams = (LinearLayout.LayoutParams) bottomBannerLayout.getLayoutParams();
        RelativeLayout.LayoutParams bottomBannerDetailButtonParams = (RelativeLayout.LayoutParams) bottomBannerDetailButton.getLayoutParams();
        RelativeLayout.LayoutParams bottomBannerDownloadParams = (RelativeLayout.LayoutParams) bottomBannerDownloadButton.getLayoutParams();
        RelativeLayout.LayoutParams volumeAdBackGroundParams = (RelativeLayout.LayoutParams) volumeAndTipsLayout.getLayoutParams();

        if (isFullScreenPause() || isPortraitPause()) {
            bottomBannerAreaParams.height = DimenUtils.dipToPx(context, 32.0f);
            bottomBannerTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
            bottomBannerDetailButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);

            bottomBannerDetailButtonParams.width = DimenUtils.dipToPx(context, 60.0f);
            bottomBannerDetailButtonParams.height = DimenUtils.dipToPx(context, 20.0f);
            volumeAdBackGroundParams.height = DimenUtils.dipToPx(context, 20.0f);
            volumeAdBackGroundParams.leftMargin = DimenUtils.dipToPx(context, 6.0f);
            volumeAdBackGroundParams.bottomMargin = DimenUtils.dipToPx(context, 6.0f);
            bottomBannerDownloadButton.setTextSizeDP(10);
            bottomBannerDownloadParams.width = DimenUtils.dipToPx(context, 60.0f);
            bottomBannerDownloadParams.height = DimenUtils.dipToPx(context, 20.0f);
            bottomBannerDownloadButton.setSizeDp(60.0f, 20f);
            openVolumeTipsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        } else {
            bottomBannerAreaParams.height = DimenUtils.dipToPx(context, 21.0f);
            bottomBannerTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.0f);
            bottomBannerDetailButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7.0f);

            bottomBannerDetailButtonParams.width = DimenUtils.dipToPx(context, 40.0f);
            bottomBannerDetailButtonParams.height = DimenUtils.dipToPx(context, 13.0f);
            volumeAdBackGroundParams.height = DimenUtils.dipToPx(context, 16.0f);
            volumeAdBackGroundParams.leftMargin = DimenUtils.dipToPx(context, 4.0f);
            volumeAdBackGroundParams.bottomMargin = DimenUtils.dipToPx(context, 4.0f);
            bottomBannerDownloadButton.setTextSizeDP(7);
            bottomBannerDownloadParams.width = DimenUtils.dipToPx(context, 40.0f);
            bottomBannerDownloadParams.height = DimenUtils.dipToPx(context, 13.0f);
            bottomBannerDownloadButton.setSizeDp(40.0f, 13f);
            openVolumeTipsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.0f);
        }
        bottomBannerLayout.setLayoutParams(bottomBannerAreaParams);
        bottomBannerDetailButton.setLayoutParams(bottomBannerDetailButtonParams);
        bottomBannerDownloadButton.setLayoutParams(bottomBannerDownloadParams);
        volumeAndTipsLayout.setLayoutParams(volumeAdBackGroundParams);
    }

    /**
     * Runs only when the player reports pauseView visible. The padding is always hidden first;
     * outside full screen, with an activity, it is shown with the height
     * DimenUtils.getStatusBarHeight returns.
     */
    protected void adjustPortraitPadding() {
        if (playerDelegate == null || !playerDelegate.isViewVisible(pauseView) ||
                portraitPaddingView == null) {
            return;
        }
        portraitPaddingView.setVisibility(View.GONE);
        if (isFullScreen) {
            return;
        }
        Activity activity = playerDelegate.getActivity();
        if (activity == null) {
            return;
        }
        int screenHeight = DimenUtils.getStatusBarHeight(activity);
        ViewGroup.LayoutParams layoutParams = portraitPaddingView.getLayoutParams();
        layoutParams.height = screenHeight;
        portraitPaddingView.setLayoutParams(layoutParams);
        portraitPaddingView.setVisibility(View.VISIBLE);
    }


    /**
     * Chooses the action from the button's current state rather than adDownloadStatus. The
     * download bean uses adPackageName, which updateDownloadState may replace, and the ad's
     * click-through URL.
     */
    protected void onDownloadButtonClick(boolean sendClickPingback) {
        if (currentAd == null) return;
        if (sendClickPingback) {
            if(adPingbackTracker != null) {
                PlayerInfo playerInfo = playerDelegate.getPlayerInfo();
                Map<String, String> cupidAdParams = CupidAdUtils2.buildPingbackParams(currentAd, playerInfo, 10);
                adPingbackTracker.sendPingback(cupidAdParams, isFullScreen);
            }
            CupidAdEventReporter.reportClick(currentAd.getAdId(), "button",  CupidAdPingbackParams.getParams(QyContext.getAppContext(), currentAd));
        }
        if (adAppDownloader == null) {
            adAppDownloader = ModuleManager.getModule("adappdownload", IAdAppDownload.class);
        }
        String packageName = adPackageName;
        AdAppDownloadExBean adDownLoadBean = new AdAppDownloadExBean();
        adDownLoadBean.setPackageName(packageName);
        adDownLoadBean.setDownloadUrl(currentAd.getClickThroughUrl());
        int downLoadState = this.bottomBannerDownloadButton.getState();
        switch (downLoadState) {
            // States -2 and -1 go through the normal click handling with area "button".
            case -2:
            case -1:
                // handle click to jump to web view
                PlayerCupidAdParams cupidAdParams = CupidAdUtils2.buildClickParams(currentAd,
                        playerDelegate.getPlayerInfo(), "button");
                CupidClickEvent.onAdClicked(context, cupidAdParams, playerDelegate);
                break;
            // States 0 and 3 resume the download: with an activity through the same-process
            // module, tagged "full_ply" or "half_ply" by the screen mode, otherwise through the
            // main module with no page tag or activity.
            case 0:
            case 3:
                if (playerDelegate != null && playerDelegate.getActivity() != null) {
                    String rPage = "";
                    if (this.isFullScreen) {
                        rPage = "full_ply";
                    } else {
                        rPage = "half_ply";
                    }
                    PlayerLog.verbose("PLAY_SDK_AD_ROLL", LOG_TAG, " ResumeDownload  rPage: ", rPage);
                    IAdAppDownloadSameProcess sameProcessApi = ModuleManager.getModule(
                            "adappdownload_same_process", IAdAppDownloadSameProcess.class);
                    sameProcessApi.resumeDownloadTask(adDownLoadBean, rPage, playerDelegate.getActivity());
                } else {
                    adAppDownloader.resumeDownloadTask(adDownLoadBean, "", null);
                }
                break;
            case 1:
                adAppDownloader.pauseDownloadTask(adDownLoadBean);
                break;
            // State 1 pauses the task and state 2 installs the app with install source 4.
            case 2:
                adDownLoadBean.setInstallFromSource(4);
                adAppDownloader.installApp(adDownLoadBean);
                break;
            // With a package name and a creative deeplink, only the deeplink intent limited to
            // that package is tried, and a failure is just logged; without either, the package's
            // launch intent is used if one exists.
            case 6:
                // Start App
                if (currentAd != null && currentAd.getCreativeObject() != null)
                    if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(currentAd.getCreativeObject().getDeeplink())) {
                        try {
                            Uri uri = Uri.parse(currentAd.getCreativeObject().getDeeplink());
                            Intent intent = new Intent("android.intent.action.VIEW", uri);
                            intent.setPackage(packageName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            PlayerLog.verbose("PLAY_SDK_AD_ROLL", e.toString());
                        }
                        break;
                    }
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null && !TextUtils.isEmpty(packageName)) {
                    Intent intentForPackageName = packageManager.getLaunchIntentForPackage(packageName);
                    if (intentForPackageName != null) {
                        context.startActivity(intentForPackageName);
                    }
                }
                break;
        }
    }

    /**
     * A bean matches the ad when its download URL equals a non-empty URL, or else when its package
     * equals a non-empty package name; a null bean never matches.
     */
    boolean matchesDownloadBean(AdAppDownloadBean downloadBean, String downloadUrl, String packageName) {
        if (downloadBean == null) {
            return false;
        }
        if (!BaseUtils.isEmpty(downloadUrl) && BaseUtils.equalsText(downloadBean.getDownloadUrl(), downloadUrl)) {
            return true;
        }
        return !BaseUtils.isEmpty(packageName) && BaseUtils.equalsText(downloadBean.getPackageName(), packageName);
    }

    /**
     * A matching bean sets the button to its status, with progress for -2, 0 and 1 and the package
     * name taken over for 6; a null or non-matching bean sets the button to -2.
     */
    void updateDownloadState(AdAppDownloadBean downloadBean) {
        if (currentAd == null) return;
        boolean validBean = matchesDownloadBean(downloadBean, currentAd.getClickThroughUrl(), currentAd.getCreativeObject().getAppPackageName()),
                animate = true;
        if (validBean) {
            int status = downloadBean.getStatus();
            bottomBannerDownloadButton.setState(status, animate);
            switch (status) {
                case -2:
                case 0:
                case 1:
                    bottomBannerDownloadButton.setProgress(downloadBean.getProgress());
                    break;
                case 6:
                    if (!BaseUtils.isEmpty(downloadBean.getPackageName())) {
                        adPackageName = downloadBean.getPackageName();
                    }
                    break;
            }
        } else {
            bottomBannerDownloadButton.setState(-2, animate);
        }
    }

    /**
     * Updates screen mode and view mode, then reapplies background, layout sizes and, while it is
     * showing, the pre-gif size. A long press deferred in full screen is delivered here as a
     * click. Leaving full screen dismisses the feedback panel.
     */
    public void onOrientationChanged(boolean portrait, boolean fullScreen, int leftMargin, int topMargin) {
        this.isFullScreen = fullScreen;
        if (adEventListener != null) {
            this.viewMode = adEventListener.getAdSlotId();
        }
        updatePauseBackgroundAlpha();
        updatePauseLayoutSize();
        updatePreGifLayout();
        if (this.preGifShowing) {
            updatePreGifSize();
        }

        if (this.longTouchHandled) {
            if (this.pauseAdListener != null) {
                this.pauseAdListener.handleAdClick(this.currentAd);
            }
            this.longTouchHandled = false;
        }
        updateBottomBannerLayout();

        if (!fullScreen && this.negativeFeedbackHelper != null) {
            this.negativeFeedbackHelper.dismiss();
        }

        if (this.liveBannerPresenter != null) {
            this.liveBannerPresenter.onLoginStateChanged(fullScreen);
        }

        if(this.pauseOverlayManager != null) {
            this.pauseOverlayManager.onScreenChanged(fullScreen, leftMargin, topMargin);
        }
    }

    protected void notifyLiveBannerResume() {
        if(this.liveBannerPresenter != null) {
            this.liveBannerPresenter.showLiveBanner();
        }
    }

    public void onPlayerEvent(int state, Bundle data) {

        // Event 5 carries the new view mode.
        if (state == 5) {
            // The Bundle must be non-null for this event.
            int mode = data.getInt("view_portrait");
            this.viewMode = mode;

            if (this.liveBannerPresenter != null) {
                this.liveBannerPresenter.onFollowStateChanged(mode);
            }
            if(this.pauseOverlayManager != null) {
                this.pauseOverlayManager.setViewMode(this.viewMode);
            }
            this.notifyFeedbackHelper();
            this.updatePreGifLayout();
            this.updatePauseLayoutSize();
        }
    }

    /**
     * Unlike onPlayerEvent, this also shows the live banner again and resizes the bottom banner,
     * but does not resize the pause or pre-gif layouts.
     */
    public void onViewModeChanged(int viewMode) {
        this.viewMode = viewMode;
        if (this.liveBannerPresenter != null) {
            this.liveBannerPresenter.onFollowStateChanged(viewMode);
        }
        if (this.pauseOverlayManager != null) {
            this.pauseOverlayManager.setViewMode(viewMode);
        }
        this.notifyLiveBannerResume();
        this.updateBottomBannerLayout();
        this.notifyFeedbackHelper();
    }

    /**
     * Only touch-click ads get the draw-touch frame; for others draw-touch is turned off.
     */
    protected void setupTouchDrawing() {
        if (needsTouchHandling()) {
            setupTouchFrame();
        } else {
            mTouchFrameLayout.setDrawTouch(false);
        }

    }

    /**
     * Any open feedback panel is dismissed in vertical view mode.
     */
    private void notifyFeedbackHelper() {
        if(CupidAdUtils2.isVerticalMode(this.viewMode) && this.negativeFeedbackHelper != null) {
            this.negativeFeedbackHelper.dismiss();
        }
    }

    protected boolean checkCooperateAllow(int parentWidth, int parentHeight, int width, int height) {
        // Center the area inside the parent and ask whether it may be shown.
        int left  = (parentWidth - width) / 2;
        // Example: a 1920x1080 parent with a 720x540 area gives left 600, top 270, right 1320 and
        // bottom 810, registered under key 99.
        int top = (parentHeight - height) / 2;
        int right = left + width;
        int bottom = top + height;

        AdCoordinate coordinate = new AdCoordinate(left, top, right, bottom);
        cooperateBean = new CoordinateItem(99, java.util.Collections.singletonMap(99, coordinate), cooperateListener);
        // The item stays registered when allowed, until hidePauseAd removes it, and is removed at
        // once when refused.
        boolean result = adCooperateManager.canShow(cooperateBean);
        PlayerLog.verbose(TAG, LOG_TAG, " caculateCoordinate. adCooperateAllowShowPause ? ",
                result," left: ", left, ", top: ", top ,", right: ", right, ", bottom: ", bottom );
        if(!result) {
            adCooperateManager.removeItem(cooperateBean);
        }
        return result;
    }

    /**
     * Sends nothing when there is no ad or no click target. Otherwise it sends a type-10 pingback
     * and reports a click of type 0, with the area defaulting to "graphic" when empty.
     */
    public void sendClickPingback(String area) {
        if(this.currentAd == null) return;
        if (!this.hasClickTarget()) { // 广告点击但无跳转
            return;
        }
        PlayerInfo playerInfo = playerDelegate != null ? playerDelegate.getPlayerInfo() : null;
        Map<String, String> cupidAdParams = CupidAdUtils2.buildPingbackParams(currentAd, playerInfo, 10);
        adPingbackTracker.sendPingback(cupidAdParams, isFullScreen);
        String clickArea = BaseUtils.isEmpty(area) ? "graphic" : area;
        CupidAdPingbackParams params = CupidAdPingbackParams.getParams(context, currentAd);
        Map<String, Object> envIno = new HashMap<>();
        envIno.put("clickType", 0);
        CupidAdEventReporter.onAdClick(currentAd.getAdId(), clickArea, params, envIno);
    }

    /**
     * Keeps currentAd, because the null ad argument never replaces it.
     */
    public void onAdClick(String clickArea, boolean needClickPingback) {
        this.handleClickDetails(clickArea, needClickPingback, null);
    }

    /**
     * In portrait, the layout covers the video area; otherwise it fills the parent.
     */
    private void updateLayoutParams(RelativeLayout.LayoutParams params) {
        // In portrait pause mode the layout covers the video rectangle from the presenter;
        // otherwise margins are 0 and width and height are -1, which is MATCH_PARENT.
        boolean portrait = isPortraitPause();
        int left = 0;
        int width = -1;
        int top;
        int height;
        if (portrait) {
            left = (int) adEventListener.getVideoLeft();
            top = (int) adEventListener.getVideoTop();
            width = (int) adEventListener.getVideoWidth();
            height = (int) adEventListener.getVideoHeight();
        } else {
            top = 0;
            height = -1;
        }
        params.leftMargin = left;
        params.topMargin = top;
        params.width = width;
        params.height = height;
    }
}
