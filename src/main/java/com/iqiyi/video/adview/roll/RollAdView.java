/*
 * Drives the control layer over a rolling ad. It binds the views under a root view and shows
 * either a landscape or a portrait set of bars. It keeps their time labels, seek bars, mute,
 * play/pause and detail buttons in step with the player. setAd loads an ad and resets the layer,
 * setPortrait and setAdShowing choose which views are visible, and onPlayerProgress,
 * updateDuration and onPlayerEvent feed player state in. Seeking comes either from dragging a seek
 * bar through ProgressSeekListener or from swipes, whose messages 527 to 529 reach RollAdHandler
 * and then handleSeekMessage; both paths share currentPosition, duration, adDuration and the
 * lazily built RollSeekHelper, and end in player.seekTo through toPlayerProgress. The landscape
 * views are used when the portrait flag is true and viewMode is not vertical mode, and the
 * portrait views in every other case.
 */
package com.iqiyi.video.adview.roll;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.pingback.AdPingbackSender;
import com.iqiyi.video.adview.roll.vertical.AdBannerView;
import com.iqiyi.video.adview.roll.vertical.VerticalBannerController;
import com.iqiyi.video.adview.util.ThumbAnimationHandler;
import com.iqiyi.video.qyplayersdk.cupid.PlayerAdPresenter;
import com.iqiyi.video.qyplayersdk.cupid.data.CustomAdView;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.report.CupidAdEventReporter;
import com.iqiyi.video.qyplayersdk.cupid.util.AdsUtilsHelper;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils2;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerSPUtility;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;
import com.velreren.baselib.cutout.DeviceCheck;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.BaseUtils;

import java.lang.ref.WeakReference;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.player.CommonStatus;
import org.teldetix.video.tools.IGestureDetectorParamsFetcher;
import org.teldetix.video.tools.PlayerTools;
import org.teldetix.video.tools.ScreenGestureDetectorListener;
import org.teldetix.video.util.NetworkUtils;
import org.velreren.context.QyContext;

/**
 * Implements IGestureDetectorParamsFetcher so the gesture listener built in initGestureDetector
 * can ask this object for thresholds derived from the root view's size.
 */
public class RollAdView implements IGestureDetectorParamsFetcher {

    private final Context context;
    private View rootView;
    private PlayerApi player;
    private PlayerAdPresenter adEventListener;
    private AdPingbackSender adStateListener;
    /**
     * When true and viewMode is not vertical mode, the landscape bars are the ones made visible;
     * every layout choice below tests this same pair.
     */
    private boolean portrait;
    /**
     * Tested with CupidAdUtils2.isVerticalMode. onPlayerEvent type 5 changes it without re-laying
     * out, so the new value only takes effect on the next setPortrait, setAdShowing or setAd.
     */
    private int viewMode;
    /**
     * Only compared with 1 in updateToLandscapeIcon to choose the full-screen icon; it is also
     * handed to VerticalBannerController once, at bind time.
     */
    private int resourceMode;
    // RelativeLayout对象
    private RelativeLayout portraitBottomContent;
    private RelativeLayout landscapeBottomContent;
    private RelativeLayout landscapeBottomArea;
    private RelativeLayout topContent;
    private RelativeLayout topContentWithoutBg;
    private RelativeLayout landscapeProgressLayout;
    // TextView对象
    private TextView landscapeCurrentTime;
    private TextView landscapeDurationTime;
    private TextView portraitCurrentTime;
    private TextView portraitDuration;
    // ImageView对象
    private ImageView backSeek;
    private ImageView backSeekWithoutBg;
    // SeekBar对象
    private SeekBar landscapeProgressBar;
    private SeekBar portraitProgressBar;
    // ImageButton对象
    private ImageButton portraitPauseButton;
    private ImageButton portraitVolumeButton;
    private ImageButton landscapePauseButton;
    private ImageButton landscapeVolumeButton;
    // 横向全屏按钮
    private ImageView toLandscapeView;
    //详情链接
    private TextView portraitDetailText;
    private TextView landscapeDetailText;
    //上方挂的自定义view
    private LinearLayout customTopRightView;
    private LinearLayout customLandTopRightView;

    private ViewGroup gestureView;
    private AdBannerView bannerView;
    private VerticalBannerController verticalManager;

    // custom view
    private CustomAdView customAdView;
    /**
     * Set by setAd. isLiveAd reads it without a null check, so setAd must have run before
     * onPlayerProgress or any seek reaches that code.
     */
    private CupidAD<PreAD> currentAd; //滚动条广告
    /**
     * Ad length in ms. updateDuration sets it to the total; if it is still 0 when onPlayerProgress
     * runs, it is seeded from that progress times 1000; resetAdState puts it back to 0.
     */
    int adDuration = 0;//广告时长
    /**
     * Whether the bars are shown; message 515 flips it and setAd forces it to false.
     */
    private boolean adShowing = false;

    /**
     * 当前的滚动条广告播放进度
     * 时间单位为：ms
     */
    private int currentPosition;
    /**
     * Seek bar maximum in ms, set in updateProgressUi and updateDuration; swipe targets are
     * clamped to it and RollSeekHelper receives it when shown.
     */
    private int duration;
    /**
     * Last mute state chosen by the user or read in updateMuteState; the mute button toggles from
     * this value, not from the player.
     */
    private boolean muted;
    /**
     * Gets delayed messages (what 0 or 1) when a drag or swipe starts and ends; bindViews tells it
     * which bar to animate and whether the landscape layout applies.
     */
    private ThumbAnimationHandler seekHandler;
    private boolean topInsetNeeded = false;
    private boolean cutoutInsetNeeded = false;
    /**
     * Stays -1 until bindViews reads the real status bar height, which is then used both as the
     * top inset and as the cutout side padding.
     */
    private int statusBarHeight = -1;
    /**
     * Fallback top margin of 2 dp, used whenever no top inset is needed.
     */
    private int defaultTopMargin = PlayerTools.dpTopx(2);

    /**
     * Created during field initialization, so the no-argument Handler binds to the Looper of the
     * thread that constructs this view; that thread must have one.
     */
    private RollAdHandler messageHandler = new RollAdHandler();

    /**
     * Holds its owner through a WeakReference, so queued messages do not keep the view reachable;
     * messages that arrive after the owner is collected are dropped.
     */
    private static class RollAdHandler extends Handler {
        private WeakReference<RollAdView> ownerRef;

        public RollAdHandler() {
            super();
        }

        void bindOwner(RollAdView owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            if (ownerRef == null) {
                return;
            }
            RollAdView owner = ownerRef.get();
            if (owner == null) {
                return;
            }

            switch (msg.what) {
                // 切换广告控制栏的显示状态
                case 515:
                    owner.setAdShowing(!owner.isAdShowing());
                    break;

                // 手势操作message handle
                case 527:
                case 528:
                case 529:
                    // Swipe messages carry the screen-height value in arg1, the action type in
                    // arg2, a boxed int in obj (it must be an Integer when present) and a float
                    // "velocity" in the data bundle; values that are absent fall back to 0.
                    int videoProgress = 0;
                    float velocity = 0;
                    if (msg.obj != null) {
                        videoProgress = (int) msg.obj;
                    }
                    if (msg.getData() != null) {
                        velocity = msg.getData().getFloat("velocity");
                    }
                    owner.handleSeekMessage(msg.what, msg.arg1, msg.arg2, videoProgress, velocity);
                    break;

                default:
            }
        }
    }

    /**
     * Order matters: seekHandler must exist before bindViews configures it, bindOwner lets queued
     * messages reach this instance, and initGestureDetector runs last because its listener needs
     * messageHandler.
     */
    public RollAdView(@NonNull Context context, @NonNull View view, @NonNull PlayerApi player,
                      @NonNull PlayerAdPresenter presenter,
                      AdPingbackSender adPingbackSender,
                      boolean isPortrait, int resourceMode,
                      int videoViewPropertyUtilsViewMode, int viewMode) {
        this.context = context;
        this.rootView = view;
        this.player = player;
        this.adEventListener = presenter;
        this.adStateListener = adPingbackSender;
        this.portrait = isPortrait;
        this.viewMode = videoViewPropertyUtilsViewMode;
        this.resourceMode = viewMode;
        seekHandler = new ThumbAnimationHandler();
        messageHandler.bindOwner(this);
        bindViews();
        initGestureDetector();
    }

    /**
     * Built in initGestureDetector; onGestureTouch feeds them every touch that reaches rootView.
     */
    protected GestureDetector gestureDetector;
    protected ScreenGestureDetectorListener gestureListener;
    /**
     * Created lazily by prepareSeekHelper on the first seek and then reused; releaseSeekHelper
     * dismisses it.
     */
    protected RollSeekHelper gestureHelper;

    /**
     * Empties both custom containers but keeps customAdView, so the next setAd or setPortrait adds
     * the stored view again.
     */
    public void clearCustomViews() {
        if (customTopRightView != null) {
            customTopRightView.removeAllViews();
        }
        if (customLandTopRightView != null) {
            customLandTopRightView.removeAllViews();
        }
    }

    /**
     * Drops the stored custom view and clears adDuration, so the next onPlayerProgress seeds a
     * fresh duration; views already in the containers stay there until clearCustomViews.
     */
    public void resetAdState() {
        customAdView = null;
        adDuration = 0;
    }

    /**
     * Looks up every control under rootView, applies inset margins, wires the listeners and builds
     * the VerticalBannerController. setAd, setPortrait and the update methods dereference these
     * views and verticalManager, so this must run first.
     */
    public void bindViews() {
        portraitBottomContent = (RelativeLayout) findView(R.id.bottom_portrait_content);
        landscapeBottomContent = (RelativeLayout) findView(R.id.bottom_landscape_content);
        landscapeBottomArea = (RelativeLayout) findView(R.id.player_landscape_bottom_real_area);
        toLandscapeView = (ImageView) findView(R.id.player_portrait_tolandscape);
        landscapeCurrentTime = (TextView) findView(R.id.player_landscape_currentTime);
        landscapeDurationTime = (TextView) findView(R.id.player_landscape_durationTime);
        portraitCurrentTime = (TextView) findView(R.id.player_portrait_currentTime);
        portraitDuration = (TextView) findView(R.id.player_portrait_duration);
        landscapeProgressBar = (SeekBar) findView(R.id.player_landscape_play_progress);
        landscapeProgressLayout =
                (RelativeLayout) findView(R.id.player_landscape_play_progress_layout);
        portraitProgressBar = (SeekBar) findView(R.id.play_portrait_progress);
        backSeek = (ImageView) findView(R.id.back_seek);
        backSeekWithoutBg = (ImageView) findView(R.id.back_seek_without_bg);
        gestureView = (ViewGroup) findView(R.id.gesture_view);
        backSeek.setOnClickListener(backSeekClickListener);
        backSeekWithoutBg.setOnClickListener(backSeekClickListener);
        landscapeVolumeButton = (ImageButton) findView(R.id.player_landscape_volume);
        landscapePauseButton = (ImageButton) findView(R.id.player_landscape_pauseBtn);
        portraitVolumeButton = (ImageButton) findView(R.id.player_portrait_volume);
        portraitPauseButton = (ImageButton) findView(R.id.player_portrait_pauseBtn);
        portraitDetailText = (TextView) findView(R.id.ads_detail_portrait);
        landscapeDetailText = (TextView) findView(R.id.ads_detail_land);
        topContent = (RelativeLayout) findView(R.id.top_content);
        topContentWithoutBg = (RelativeLayout) findView(R.id.top_content_without_bg);
        // The inset flags and the status bar height are read before any margin is set, because the
        // custom container, the back button and updateTopMargins all depend on them.
        topInsetNeeded = player.isTopInsetNeeded(rootView);
        cutoutInsetNeeded = DeviceCheck.hasCutout(rootView);
        statusBarHeight = PlayerTools.getStatusBarHeight(context);
        customTopRightView = (LinearLayout) findView(R.id.custom_top_right_right);
        customLandTopRightView = (LinearLayout) findView(R.id.custom_land_top_right_right);
        // 修正custom容器的上边距
        RelativeLayout.LayoutParams topRightParam =
                (RelativeLayout.LayoutParams) customTopRightView.getLayoutParams();
        // Example: with a 72 px status bar and a top inset needed, the custom container sits 72 px
        // down; otherwise it uses the 2 dp default.
        topRightParam.topMargin = topInsetNeeded ? statusBarHeight : defaultTopMargin;
        customTopRightView.setLayoutParams(topRightParam);
        RelativeLayout.LayoutParams backSeekLayoutParams =
                (RelativeLayout.LayoutParams) backSeek.getLayoutParams();
        // On cutout devices the back button and both landscape bottom rows are pushed in by the
        // status bar height on the left and on the right.
        backSeekLayoutParams.leftMargin = cutoutInsetNeeded ? statusBarHeight : 0;
        backSeekLayoutParams.rightMargin = cutoutInsetNeeded ? statusBarHeight : 0;
        backSeek.setLayoutParams(backSeekLayoutParams);
        landscapeBottomArea.setPadding(cutoutInsetNeeded ? statusBarHeight : 0, 0, cutoutInsetNeeded ? statusBarHeight : 0, 0);
        landscapeProgressLayout.setPadding(cutoutInsetNeeded ? statusBarHeight : 0, 0, cutoutInsetNeeded ? statusBarHeight : 0, 0);
        updateTopMargins();
        // 设置连接跳转
        landscapeDetailText.setOnClickListener(detailClickListener);
        portraitDetailText.setOnClickListener(detailClickListener);
        // 注册拖动进度条事件
        portraitProgressBar.setOnSeekBarChangeListener(new ProgressSeekListener());
        landscapeProgressBar.setOnSeekBarChangeListener(new ProgressSeekListener());
        // 注册按钮的 OnCLick 方法
        portraitVolumeButton.setOnClickListener(muteClickListener);
        landscapeVolumeButton.setOnClickListener(muteClickListener);
        portraitPauseButton.setOnClickListener(pauseClickListener);
        landscapePauseButton.setOnClickListener(pauseClickListener);
        // 配置seekHandler
        seekHandler.setSeekBar(portraitProgressBar);
        seekHandler.setLandscape(portrait && !CupidAdUtils2.isVerticalMode(viewMode));
        // Every touch that reaches the root goes to the gesture detector; returning true claims
        // the gesture, so the later move and up events keep arriving here.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                onGestureTouch(event);
                return true;
            }
        });

        updateToLandscapeIcon();

        toLandscapeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The full-screen button forwards UI event 8 to the presenter with no payload.
                adEventListener.adUIEvent(8, null);
            }
        });

        // 配置bannerView
        bannerView = (AdBannerView) findView(R.id.original_roll_vertical_banner);
        // The banner calls back through this listener. The portrait detail link is shown only when
        // the banner asks for it and the ad is clickable, and portrait content counts as visible
        // only while portraitBottomContent is VISIBLE.
        VerticalBannerController.VerticalBannerListener verticalBannerListener = new VerticalBannerController.VerticalBannerListener() {
            @Override
            public void setDetailVisible(boolean visible) {
                if (portraitDetailText != null) {
                    portraitDetailText.setVisibility(visible && isAdClickable() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public boolean isPortraitContentVisible() {
                return (portraitBottomContent != null && portraitBottomContent.getVisibility() == View.VISIBLE);
            }
        };
        // Receives the portrait, viewMode and resourceMode values current at bind time; later
        // changes reach it only through onScreenChanged in setPortrait.
        verticalManager = new VerticalBannerController(
                context, player, bannerView,
                verticalBannerListener, portrait, viewMode, resourceMode
        );
    }

    /**
     * The null check keeps an existing detector on a second call. The stats proxy reports no lock
     * button, consumes no danmaku taps, and asks the player for VR state, or returns false when
     * there is no player.
     */
    private void initGestureDetector() {
        if (gestureListener == null) {
            ScreenGestureDetectorListener.IVideoStatsProxy iVideoStatsProxy = new ScreenGestureDetectorListener.IVideoStatsProxy() {
                @Override
                public boolean isClickScreenLockBtn() {
                    return false;
                }

                @Override
                public boolean isVRSource() {
                    if (player != null) {
                        return player.isVRSource();
                    } else {
                        return false;
                    }
                }

                @Override
                public boolean onDanmakuClick(MotionEvent e) {
                    return false;
                }
            };
            // The listener is given messageHandler as its target, and this object supplies its
            // thresholds through fetchGestureDetectorParams.
            gestureListener = new ScreenGestureDetectorListener(
                    messageHandler,
                    0,
                    this,
                    iVideoStatsProxy);
            gestureDetector = new GestureDetector(context, gestureListener);
        }
    }

    /**
     * 根据根视图的尺寸计算手势参数
     */
    @Override
    public int[] fetchGestureDetectorParams() {
        // Returns {height/120, width/100, width} with integer division; a root 1920 wide and 1080
        // high gives {9, 19, 1920}. Without a root view all three stay 0.
        int[] params = new int[3];
        if (rootView != null) {
            params[0] = rootView.getHeight() / 120;
            int width = rootView.getWidth();
            params[1] = width / 100;
            params[2] = width;
        }
        return params;
    }

    /**
     * 设置自定义View
     *
     * @param customAdView
     */
    public void setCustomView(final CustomAdView customAdView) {
        PlayerLog.debug("PLAY_SDK_AD_ROLL", " addCustomView", customAdView);

        // Returns early when the top-right container was never bound, even in the case where the
        // landscape container would have been used.
        if (customTopRightView == null || customAdView == null) {
            return;
        }

        // Only type 4 custom views are accepted; any other type is ignored, and the previously
        // stored customAdView is kept.
        if (customAdView.getType() != 4) {
            return;
        }

        // Stored so that setAd and setPortrait can later move it into the container that matches
        // the layout.
        this.customAdView = customAdView;

        if (portrait && !CupidAdUtils2.isVerticalMode(viewMode)) {
            addLandCustomView(customAdView);
        } else {
            addTopCustomView(customAdView);
        }
    }

    /**
     * The detector always sees the event, but the returned value comes from
     * gestureListener.onTouch when a listener exists; the rootView touch listener ignores it and
     * returns true anyway.
     */
    public boolean onGestureTouch(MotionEvent e) {
        if (gestureDetector == null) {
            return false;
        }
        boolean result = gestureDetector.onTouchEvent(e);
        if (gestureListener != null) {
            result = gestureListener.onTouch(e);
        }

        return result;
    }

    /**
     * 更新 roll ad 显示的状态
     *
     * @param ad
     */
    public void setAd(CupidAD<PreAD> ad) {
        // currentAd must be assigned first, because updateProgressUi and updateDetailText read it
        // through isLiveAd and isAdClickable.
        this.currentAd = ad;
        // Cleared before the refreshes; setAdShowing(false) below then hides both bottom bars and
        // the banner.
        adShowing = false;
        updateProgressUi();
        updateMuteState();
        updatePlayPauseIcon(); //更新播放状态
        setAdShowing(false);
        updateDetailText();

        // Re-attaches the stored custom view, which clearCustomViews may have removed or which may
        // still sit in the other container.
        if (portrait && !CupidAdUtils2.isVerticalMode(viewMode)) {
            // 添加广告view到横屏容器上
            addLandCustomView(customAdView);
        } else {
            // 添加广告view到TopRightiew上
            addTopCustomView(customAdView);
        }

        // The banner gets the new ad last, after the bars have been hidden.
        verticalManager.setAd(currentAd);
    }

    /**
     * Recomputes the layout test and shows only the bars that match it. It does not call the
     * banner's show or hide; the banner learns of the change through onScreenChanged.
     * topContentWithoutBg stays visible whenever the landscape layout is off, whatever adShowing
     * is.
     */
    public void setPortrait(boolean portrait) {
        this.portrait = portrait;

        boolean isLandscape = portrait && !CupidAdUtils2.isVerticalMode(viewMode);
        seekHandler.setLandscape(isLandscape);

        landscapeBottomContent.setVisibility(isLandscape && adShowing ? View.VISIBLE : View.GONE);
        portraitBottomContent.setVisibility(!isLandscape && adShowing ? View.VISIBLE : View.GONE);

        topContent.setVisibility(isLandscape && adShowing ? View.VISIBLE : View.GONE);
        topContentWithoutBg.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        // The full-screen button shows only when the portrait flag is false; updateTopMargins
        // below applies the same rule again.
        toLandscapeView.setVisibility(portrait ? View.GONE : View.VISIBLE);

        if (portrait && !CupidAdUtils2.isVerticalMode(viewMode)) {
            addLandCustomView(customAdView);
        } else {
            addTopCustomView(customAdView);
        }

        verticalManager.onScreenChanged(portrait, viewMode);
        updatePlayPauseIcon();

        updateTopMargins();

    }

    /**
     * 刷新按钮的图标
     */
    public void refreshPlayState() {
        updatePlayPauseIcon();
    }

    public boolean isAdShowing() {
        return adShowing;
    }

    /**
     * 设置当前滚动条的显示状态
     *
     * @param bShowing
     */
    public void setAdShowing(boolean bShowing) {
        // Both helpers use the same portrait and viewMode test, so at most one bottom bar is
        // visible at a time.
        adShowing = bShowing;
        updateTopContent(bShowing);
        updateBottomContent(adShowing);
    }

    /**
     * Builds the helper over gestureView on first use and shows it if it is hidden. Duration is
     * passed only when the helper is shown, so a duration change while it is visible takes effect
     * at the next show.
     */
    private void prepareSeekHelper() {
        if (context == null) {
            return;
        }

        if (gestureHelper == null) {
            gestureHelper = new RollSeekHelper(gestureView);
        }
        if (!gestureHelper.isShowing()) {
            gestureHelper.setDuration(duration);
            gestureHelper.show();
        }
    }

    /**
     * Handles swipe messages: 527 moves the target back, 528 moves it forward, and 529 ends the
     * swipe. The target starts from the landscape bar's progress and is clamped to [0, duration].
     * While actionType is not 1 it is shown on both bars and the helper; actionType 1 seeks the
     * player instead and leaves the bars alone. Example: progress 5000 with a 185 ms step and
     * message 527 gives 4815.
     */
    public void handleSeekMessage(int what, int screenHeight, int actionType, int digitValue,
                                  float velocity) {
        // End of swipe: hides the helper, restores the normal thumb drawable on both bars, and
        // returns before any step is computed.
        if (what == 529) {
            if (context != null) {
                releaseSeekHelper();
                landscapeProgressBar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources()
                                .getDrawable(R.drawable.qiyi_sdk_player_seekbar_ball));
                portraitProgressBar.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources()
                        .getDrawable(R.drawable.qiyi_sdk_player_portrait_seekbar_ball_backup));

            }
            return;
        }

        int speed = computeSeekStep(screenHeight, velocity);

        // The landscape bar is the source even in the portrait layout; onPlayerProgress,
        // updateDuration and this method always set both bars to the same value.
        int progressDest = toInt(landscapeProgressBar.getProgress());
        if (527 == what) {
            progressDest -= speed;
            // Example: at 100 ms with a 185 ms step, message 527 clamps to 0 rather than -85.
            progressDest = progressDest < 0 ? 0 : progressDest;
        } else if (528 == what) {
            progressDest += speed;
            // Forward swipes stop at duration: with duration 15000, a target of 14900 plus 185
            // becomes 15000.
            progressDest = progressDest >= duration ? duration : progressDest;
        }

        prepareSeekHelper();

        // digitValue comes from msg.obj; when it is 1, the seek animation is started with the same
        // message that onStartTrackingTouch sends.
        if (digitValue == 1) {
            Message msg = new Message();
            msg.arg1 = 1;
            msg.what = 0;
            seekHandler.sendMessageDelayed(msg, 60L);
        }

        if (actionType != 1) {
            gestureHelper.updateProgress(progressDest);

            portraitProgressBar.setProgress(progressDest);
            landscapeProgressBar.setProgress(progressDest);

            setProgressText(progressDest);
        }
        if (actionType == 1) {
            // The bar value is converted by toPlayerProgress, which adds the presenter's margin
            // for live ads and passes other values through unchanged.
            player.seekTo(toPlayerProgress(progressDest));
            player.setAdVisible(true);
        }
    }

    /**
     * Step in ms = remaining time / 4 / player height * screenHeight * speed ratio, where the
     * speed ratio is velocity * 2 / player width clamped to [0.9, 1.5]. Example: velocity 1000
     * over a 1080 px width gives 1.85, clamped to 1.5; with 15000 ms remaining, a 607 px height
     * and screenHeight 20, the step is 15000/4/607*20*1.5 ≈ 185.3, truncated to 185.
     */
    private int computeSeekStep(int screenHeight, float velocity) {
        PlayerLog.debug("PLAY_SDK_AD_ROLL", "{OriginalSeekView}", " updateDigitValue_before:", screenHeight);

        float speedRatio = velocity * 2 / getPlayerWidthForAd();
        if (speedRatio > 1.5f) {
            speedRatio = 1.5f;
        } else if (speedRatio < 0.9f) {
            speedRatio = 0.9f;
        }

        int speed = (int) (getRemainingTime() / 4.0f / getPlayerHeightForAd() * screenHeight * speedRatio);
        PlayerLog.debug("PLAY_SDK_AD_ROLL", "{OriginalSeekView}", " updateDigitValue_after:", speed);

        return speed;
    }

    /**
     * Does nothing until the helper exists and is showing, so it can be called before any seek has
     * happened.
     */
    private void releaseSeekHelper() {
        if (gestureHelper != null && gestureHelper.isShowing()) {
            gestureHelper.dismiss();
        }
    }

    /**
     * Type 2 applies the bundle's mute flag as an action, so it also records muted and sends the
     * mute pingback. Type 5 only stores the new viewMode and leaves the views as they are. Type 8
     * stores resourceMode and swaps the full-screen icon. These three types read the bundle
     * without a null check.
     */
    public void onPlayerEvent(int type, int msg1, Bundle bundle) {
        switch (type) {
            case 2:
                if (landscapeVolumeButton != null && portraitVolumeButton != null) {
                    PlayerLog.debug("{OriginalSeekView}", "postEvent:", type, "; type:",
                            msg1, "; isMute:", bundle.getBoolean("volume_mute", false));
                    setMuteInternal(bundle.getBoolean("volume_mute", false), true);
                }
                break;
            case 5:
                viewMode = bundle.getInt("view_portrait");
                break;
            case 8:
                resourceMode = bundle.getInt("video_resource_mode");
                updateToLandscapeIcon();
                break;

            default:
                break;
        }
    }


    /**
     * Progress is treated as seconds and scaled to ms. The shown value is adDuration minus the
     * elapsed time plus currentProgress. Example: adDuration 15000, progress 5 and currentPosition
     * 0 give 10000 on both bars; if adDuration was still 0 and progress is 15, adDuration becomes
     * 15000 and the bars show currentPosition. Live ads return before even the banner is updated.
     */
    public void onPlayerProgress(int progress) {
        if (isLiveAd()) {
            return;
        }
        //第一时间更新banner的UI
        verticalManager.updateProgress(progress);

        if (adDuration == 0) {
            adDuration = progress * 1000;
        }

        int playedTimeMs = progress * 1000;
        int viewMs = adDuration - playedTimeMs + currentProgress();

        landscapeCurrentTime.setText(BaseUtils.formatTime(viewMs));
        portraitCurrentTime.setText(BaseUtils.formatTime(viewMs));
        landscapeProgressBar.setProgress(viewMs);
        portraitProgressBar.setProgress(viewMs);
    }

    // 更新广告的时长
    public void updateDuration(int remainTimeMs, int totalTimeMs) {
        // Both duration fields take the total, so the swipe clamp and the bar maximum agree. The
        // bars are placed at the remaining time rather than the elapsed time: 12000 remaining of
        // 15000 puts the thumb at 80%.
        adDuration = totalTimeMs;
        duration = totalTimeMs;

        landscapeCurrentTime.setText(BaseUtils.formatTime(remainTimeMs));
        portraitCurrentTime.setText(BaseUtils.formatTime(remainTimeMs));

        landscapeProgressBar.setProgress(remainTimeMs);
        portraitProgressBar.setProgress(remainTimeMs);

        landscapeDurationTime.setText(BaseUtils.formatTime(adDuration));
        portraitDuration.setText(BaseUtils.formatTime(adDuration));

        portraitProgressBar.setMax(adDuration);
        landscapeProgressBar.setMax(adDuration);
    }

    /**
     * Only the portrait label is null-checked; bindViews binds both labels together.
     */
    protected void setProgressText(int progress) {
        if (portraitCurrentTime != null) {
            portraitCurrentTime.setText(BaseUtils.formatTime(progress));
            landscapeCurrentTime.setText(BaseUtils.formatTime(progress));
        }
    }

    /**
     * Both detail links share this listener.
     */
    private View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onAdClicked();
        }
    };

    /**
     * Gives up when there is no ad, the ad is not clickable, or the network is off. Otherwise it
     * sends the click pingback and AD_EVENT_CLICK, builds the jump parameters and hands them to
     * CupidClickEvent. If that call does not handle the click and the parameters ask for a half
     * screen, the presenter receives UI event 7 with them.
     */
    private void onAdClicked() {
        if (currentAd == null) {
            return;
        }

        if (!isAdClickable()) {
            return;
        }

        if (NetworkUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext) == NetworkStatus.OFF) {
            // 断网时 点击无效
            return;
        }

        PlayerInfo playerInfo = null;
        if (player != null) {
            playerInfo = player.getPlayerInfo();
        }
        if (adStateListener != null) {
            adStateListener.reportAdClick(
                    CupidAdUtils2.buildPingbackParams(currentAd, playerInfo, 10),
                    portrait);
        }

        // FV is saved only when there is a click-through URL, since VIP and deeplink ads can be
        // clickable without one.
        if (!TextUtils.isEmpty(currentAd.getClickThroughUrl())) {
            CupidAdUtils.getAndSaveFV(currentAd.getClickThroughUrl());
        }

        CupidAdPingbackParams cupidAdPingbackParams = CupidAdPingbackParams.getParams(context, currentAd);

        CupidAdEventReporter.sendAdEvent(
                currentAd.getAdId(),
                AdEvent.AD_EVENT_CLICK,
                cupidAdPingbackParams);
        PlayerCupidAdParams playerCupidAdParams = buildAdParams();

        // In vertical mode with the portrait flag set, the half-screen display is turned off,
        // which also rules out the event 7 fallback below.
        if (CupidAdUtils2.isVerticalMode(viewMode) && portrait && playerCupidAdParams != null) {
            playerCupidAdParams.mIsShowHalf = false;
        }

        boolean adClicked = CupidClickEvent.onAdClicked(context, playerCupidAdParams, player);
        if (!adClicked && (adEventListener != null &&
                playerCupidAdParams != null && playerCupidAdParams.mIsShowHalf)) {
            adEventListener.adUIEvent(7, playerCupidAdParams);
        }
    }

    /**
     * Toggles from the recorded muted value, not from the player's current state.
     */
    private View.OnClickListener muteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v){
            setMuteInternal(!muted, true);
        }
    };

    /**
     * actionSource true marks an explicit action: only then is muted updated and the mute click
     * pingback sent. Unmuting also asks the player to show the volume. The icons change only when
     * the player accepts the change, so a refused change leaves the old icon, and with no player
     * nothing changes.
     */
    private void setMuteInternal(boolean isMute, boolean actionSource) {
        boolean muteSuccess = false;
        if(player!=null) {
            muteSuccess = player.setAdMute(isMute, actionSource);
            // 记录播放器音量状态
            if (actionSource) {
                muted = isMute;
                adStateListener.sendMuteClick(portrait, isMute, 0);
            }
            // 解除静音时 同时恢复显示音量
            if (!isMute) {
                player.showVolume(true);
            }
        }
        if (portraitVolumeButton != null && muteSuccess) {
            portraitVolumeButton.setBackgroundResource(isMute ? R.drawable.qiyi_sdk_player_btn_seek_mute : R.drawable.qiyi_sdk_player_btn_seek_volume);
            landscapeVolumeButton.setBackgroundResource(isMute ? R.drawable.qiyi_sdk_player_btn_seek_mute : R.drawable.qiyi_sdk_player_btn_seek_volume);
        }
    }

    /**
     * Reads the play state before acting and sends UI event 3 when playing, otherwise 2. Only when
     * the presenter reports success is the state read again, and the icons follow that new state
     * rather than the requested one.
     */
    private View.OnClickListener pauseClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 暂停！！
            // 开始播放之前，先校验下当前player的暂停状态
            boolean isOnPlaying = player.getCurrentState().isOnPlaying();

            if (adEventListener.adUIEvent(isOnPlaying ? 3 : 2, null)) {
                // action succeed
                boolean isOnPlayingAfterOp = player.getCurrentState().isOnPlaying();
                landscapePauseButton.setBackgroundResource(isOnPlayingAfterOp ? R.drawable.qiyi_sdk_play_ads_seek_pause : R.drawable.qiyi_sdk_play_ads_seek_player);
                portraitPauseButton.setBackgroundResource(isOnPlayingAfterOp ? R.drawable.qiyi_sdk_play_ads_seek_pause : R.drawable.qiyi_sdk_play_ads_seek_player);
            }
        }
    };


    /**
     * Both back buttons forward UI event 1 to the presenter when there is one.
     */
    private View.OnClickListener backSeekClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (adEventListener != null) {
                adEventListener.adUIEvent(1, null);
            }
        }
    };

    /**
     * Returns null when there is no ad or no creative object, and callers test for that. Otherwise
     * it copies ids, click data and app details from the ad: the click type falls back to 0 when
     * it is absent, the type fields are fixed values, and mQipuId receives the click-through URL.
     * fillAdParams runs last, so any field it writes replaces the values set above.
     */
    private PlayerCupidAdParams buildAdParams() {
        if (currentAd == null || currentAd.getCreativeObject() == null) {
            return null;
        }
        PlayerCupidAdParams cupidAdParams = new PlayerCupidAdParams();
        cupidAdParams.mAdId = currentAd.getAdId();
        cupidAdParams.mCupidClickThroughType = currentAd.getAdClickType() != null ? currentAd.getAdClickType().value() : 0;
        cupidAdParams.mCupidClickThroughUrl = currentAd.getClickThroughUrl();
        cupidAdParams.mCupidType = 4103;
        cupidAdParams.mCupidTunnel = currentAd.getTunnel();
        cupidAdParams.mGamaCenterAdType = "ad_pasue";
        cupidAdParams.mQiXiuAdType = "xiu_ad_pause";
        cupidAdParams.mVideoAlbumId = PlayerInfoUtils.getAlbumId(player.getPlayerInfo());
        cupidAdParams.mVideoTvId = PlayerInfoUtils.getTvId(player.getPlayerInfo());
        cupidAdParams.mAppIcon = currentAd.getCreativeObject().getAppIcon();
        cupidAdParams.mAppName = currentAd.getCreativeObject().getAppName();
        cupidAdParams.mPackageName = currentAd.getCreativeObject().getPackageName();
        cupidAdParams.mQipuId = currentAd.getClickThroughUrl();
        cupidAdParams.mDeeplink = currentAd.getCreativeObject().getDeeplink();
        cupidAdParams.mNeedDialog = currentAd.isNeedDialog();
        cupidAdParams.mAdExtrasInfo = currentAd.getAdExtrasInfo();
        cupidAdParams.negativeFeedbackConfigs = currentAd.getNegativeFeedbackConfigs();
        CupidAdUtils2.fillAdParams(currentAd, cupidAdParams);
        return cupidAdParams;
    }

    /**
     * 获取seekbar的进度
     */
    private int currentProgress() {
        // Live ads count from 0; other ads start from the player position stored in
        // updateProgressUi.
        return isLiveAd() ? 0 : currentPosition;
    }

    /**
     * Undoes the display offset for live ads by adding currentPosition to the presenter's margin
     * for the bar value; values for other ads are already player positions and pass through.
     */
    private int toPlayerProgress(int seekBarProgress) {
        return isLiveAd() ? adEventListener.getAdMargin(seekBarProgress) + currentPosition : seekBarProgress;
    }

    /**
     * 更新静音UI
     */
    private void updateMuteState() {
        // Muted when either the saved ad-silence setting or the player says so; actionSource false
        // keeps this from sending a pingback or re-recording muted.
        muted = PlayerSPUtility.isAdsSilenceStatus(context) || player.isMuted();
        this.setMuteInternal(muted, false);
    }

    /**
     * seekbar更新视图
     */
    private void updateProgressUi() {
        // duration comes from the player for normal ads and from adDuration for live ads;
        // adDuration is 0 until updateDuration or onPlayerProgress sets it, which gives a bar with
        // maximum 0.
        currentPosition = (int) player.getCurrentPosition();
        duration = (int) (!isLiveAd() ? player.getDuration() : adDuration);

        landscapeDurationTime.setText(BaseUtils.formatTime(duration));
        portraitDuration.setText(BaseUtils.formatTime(duration));
        landscapeCurrentTime.setText(BaseUtils.formatTime(currentProgress()));
        portraitCurrentTime.setText(BaseUtils.formatTime(currentProgress()));
        portraitProgressBar.setMax(duration);
        landscapeProgressBar.setMax(duration);
    }

    /**
     * Negative values become 0 before narrowing to int; values above Integer.MAX_VALUE would wrap.
     */
    private int toInt(long value) {
        return value > 0 ? (int) value : 0;
    }

    /**
     * Reads the player state at each call; runs after setAd, on rotation and through
     * refreshPlayState.
     */
    private void updatePlayPauseIcon() {
        boolean onPlaying = player.getCurrentState().isOnPlaying();
        landscapePauseButton.setBackgroundResource(onPlaying ? R.drawable.player_portrait_pause_icon : R.drawable.player_portrait_play_icon);
        portraitPauseButton.setBackgroundResource(onPlaying ? R.drawable.player_portrait_pause_icon : R.drawable.player_portrait_play_icon);
    }

    /**
     * resourceMode 1 selects the vertical full-screen icon; any other value gets the landscape
     * icon.
     */
    private void updateToLandscapeIcon() {
        if (resourceMode == 1) {
            toLandscapeView.setBackgroundResource(R.drawable.qiyi_sdk_play_ads_roll_vertical_to_full_normal);
        } else {
            toLandscapeView.setBackgroundResource(R.drawable.qiyi_sdk_play_ads_to_landscape);
        }
    }

    /**
     * When the ad is clickable, both links get the same title and become visible; a null title (an
     * ad without a creative object) shows as empty text.
     */
    private void updateDetailText() {
        if (!isAdClickable()) {
            landscapeDetailText.setVisibility(View.GONE);
            portraitDetailText.setVisibility(View.GONE);
        } else {
            String title = getButtonTitle();
            landscapeDetailText.setText(title);
            portraitDetailText.setText(title);
            landscapeDetailText.setVisibility(View.VISIBLE);
            portraitDetailText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks AdsUtilsHelper for a title built from the click type, package, app name and the
     * creative's button title. If that is empty, it falls back to the download label for
     * direct-download ads and to the details label for every other type.
     */
    private String getButtonTitle() {
        if (currentAd == null || currentAd.getCreativeObject() == null) {
            return null;
        }
        int key = currentAd.getClickThroughType();
        String title = AdsUtilsHelper.getDeeplinkButtonTitle(
                QyContext.getAppContext(),
                key,
                currentAd.getCreativeObject().getPackageName(),
                currentAd.getCreativeObject().getAppName(),
                currentAd.getCreativeObject().getButtonTitle());

        if (BaseUtils.isEmpty(title)) {
            if (key == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
                title = context.getString(R.string.player_module_ad_pre_btn_adsdownload);
            } else {
                title = context.getString(R.string.player_module_ad_pre_btn_adsDetails);
            }
        }
        return title;
    }

    /**
     * Used only by computeSeekStep: the ad length for live ads, otherwise the ad length plus the
     * starting player position.
     */
    private int getRemainingTime() {
        return isLiveAd() ? adDuration : adDuration + currentPosition;
    }

    /**
     * 是否是直播广告
     *
     * @return
     */
    private boolean isLiveAd() {
        // Compares the deliver type with 11; currentAd must already be set.
        return currentAd.getDeliverType() == 11;
    }

    /**
     * Clickable when there is a click-through URL, or when the click type is VIP or deeplink,
     * which need no URL; no ad means not clickable.
     */
    private boolean isAdClickable() {
        if (currentAd == null) {
            return false;
        }

        String clickthroughUrl = currentAd.getClickThroughUrl();
        int clickThroughType = currentAd.getClickThroughType();

        return !BaseUtils.isEmpty(clickthroughUrl) ||
                clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_VIP.value() ||
                clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value();
    }

    /**
     * @param id view id
     */
    private <T> T findView(int id) {
        // The cast is unchecked, so a wrong view type fails only at the caller's explicit cast,
        // and an unknown id returns null.
        return (T) rootView.findViewById(id);
    }

    /**
     * The banner's show or hide follows only the show flag, not the layout, so it runs in both
     * layouts.
     */
    public void updateBottomContent(boolean show) {
        if (landscapeBottomContent == null || portraitBottomContent == null) {
            return;
        }

        boolean isLandscape = portrait && !CupidAdUtils2.isVerticalMode(viewMode);

        landscapeBottomContent.setVisibility(show && isLandscape ? View.VISIBLE : View.GONE);
        portraitBottomContent.setVisibility(show && !isLandscape ? View.VISIBLE : View.GONE);

        // show
        if (show) {
            verticalManager.show();
        } else {
            verticalManager.hide();
        }
    }

    /**
     * Only the top bar with a background depends on show; the top bar without a background is
     * visible whenever the landscape layout is off.
     */
    public void updateTopContent(boolean show) {
        if (topContent == null || topContentWithoutBg == null) {
            return;
        }

        boolean isLandscape = portrait && !CupidAdUtils2.isVerticalMode(viewMode);
        topContent.setVisibility(show && isLandscape ? View.VISIBLE : View.GONE);
        topContentWithoutBg.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
    }

    /**
     * A view can have only one parent, so a view held by another container is detached first. A
     * view already in the landscape container is left as it is, so repeat calls never add it
     * twice. The custom view's own layout params are used when it supplies them.
     */
    private void addLandCustomView(final CustomAdView customAdView) {
        if (customAdView == null) {
            return;
        }
        // 如果外面是其它容器，把自己添加到当前容器当中即可
        View customView = customAdView.getView();
        if (customView != null && customView.getParent() != null) {
            if (customView.getParent() == customLandTopRightView) {
                return;
            }
            ((ViewGroup) (customView.getParent())).removeView(customView);
        }

        if (customAdView.getLayoutParams() != null) {
            customLandTopRightView.addView(customView, customAdView.getLayoutParams());
        } else {
            customLandTopRightView.addView(customView);
        }
    }

    /**
     * Same move as addLandCustomView, but into the top-right container used outside the landscape
     * layout.
     */
    private void addTopCustomView(final CustomAdView customAdView) {
        if (customAdView == null) {
            return;
        }

        // 如果外面是其它容器，把自己添加到当前容器当中即可
        View customView = customAdView.getView();
        if (customView != null && customView.getParent() != null) {
            if (customView.getParent() == customTopRightView) {
                return;
            }
            ((ViewGroup) (customView.getParent())).removeView(customView);
        }

        if (customAdView.getLayoutParams() != null) {
            customTopRightView.addView(customView, customAdView.getLayoutParams());
        } else {
            customTopRightView.addView(customView);
        }
    }

    /**
     * In vertical mode with the portrait flag set, the borderless back button clears either a top
     * inset or a cutout; in every other case only the top inset counts. Example: a cutout device
     * without a top inset gets statusBarHeight in the first case and 2 dp in the others.
     */
    private void updateTopMargins() {
        if (backSeekWithoutBg != null) {
            if (CupidAdUtils2.isVerticalMode(viewMode)) {
                RelativeLayout.LayoutParams backSeekWithoutBgLp =
                        (RelativeLayout.LayoutParams) backSeekWithoutBg.getLayoutParams();
                if (portrait) {
                    backSeekWithoutBgLp.topMargin = topInsetNeeded || cutoutInsetNeeded ? statusBarHeight : defaultTopMargin;

                } else {
                    backSeekWithoutBgLp.topMargin = topInsetNeeded ? statusBarHeight : defaultTopMargin;

                }
                backSeekWithoutBg.setLayoutParams(backSeekWithoutBgLp);
            } else {
                RelativeLayout.LayoutParams backSeekWithoutBgLp =
                        (RelativeLayout.LayoutParams) backSeekWithoutBg.getLayoutParams();

                backSeekWithoutBgLp.topMargin =
                        topInsetNeeded ? statusBarHeight : defaultTopMargin;
                backSeekWithoutBg.setLayoutParams(backSeekWithoutBgLp);
            }
        }
        if (toLandscapeView != null) {
            toLandscapeView.setVisibility(portrait ? View.GONE : View.VISIBLE);
        }
    }

    private int getPlayerHeightForAd() {
        // Reference height for the step formula: the land height in vertical mode with the
        // portrait flag set, otherwise a 16:9 height from the portrait width, for example 1080 * 9
        // / 16 = 607 with integer division.
        return (portrait && CupidAdUtils2.isVerticalMode(viewMode)) ? CommonStatus.getInstance().getLandHeight() : CommonStatus.getInstance().getPortWidth() * 9 / 16;
    }

    /**
     * Reference width for the speed ratio: the land width in the landscape layout, the portrait
     * width otherwise.
     */
    private int getPlayerWidthForAd() {
        return portrait && !CupidAdUtils2.isVerticalMode(viewMode) ? CommonStatus.getInstance().getLandWidth() : CommonStatus.getInstance().getPortWidth();
    }

    /**
     * Each seek bar gets its own instance, so the tracked values belong to one bar; lastProgress
     * and startProgress are only logged.
     */
    private class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

        private int lastProgress = 0;
        private int startProgress = 0;
        private int currentProgress = 0;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            currentProgress = lastProgress = seekBar.getProgress();
            // 拖动结束后不隐藏progress显示 显示1s
            messageHandler.sendEmptyMessageDelayed(529, 1000);
            PlayerLog.debug("PLAY_SDK_AD_ROLL", "{OriginalSeekView}", " onStopTrackingTouch. lastProgress: ", lastProgress, "");

            if (player != null) {
                // Converted with toPlayerProgress, so live ads seek to the margin-adjusted
                // position.
                player.seekTo(toPlayerProgress(currentProgress));
                player.setAdVisible(true);
            }

            Message msg = new Message();
            msg.arg1 = 4;
            msg.what = 1;
            seekHandler.sendMessageDelayed(msg, 60L);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            currentProgress = startProgress = seekBar.getProgress();
            PlayerLog.debug("PLAY_SDK_AD_ROLL", "{OriginalSeekView}", " onStartTrackingTouch. startProgres: ", startProgress, "");

            // 开始拖动时显示progress
            Message msg = new Message();
            msg.arg1 = 1;
            msg.what = 0;
            seekHandler.sendMessageDelayed(msg, 60L);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Only user drags update the helper and labels; setProgress calls from progress
            // updates are ignored here, and the other bar is not moved during the drag.
            if (fromUser) {
                setProgressText(progress);

                prepareSeekHelper();

                gestureHelper.updateProgress(progress);

                currentProgress = progress;

                PlayerLog.debug("PLAY_SDK_AD_ROLL", "{OriginalSeekView}", " onProgressChanged. progress: ", progress, "");
            }
        }
    }
}
