/*
 * Shows one overlay ad on top of the player and keeps it sized, positioned and timed while the
 * host changes state. The constructor asks the shared presenter provider whether coordinate item
 * 97 may be shown; if it may, bindViews finds the views and loadAd picks a renderer: video player,
 * web page, live widget, special-delivery image or plain image. Each renderer's ready callback
 * makes the root visible, sends the show pingback, registers the accelerometer listener and starts
 * a one-second countdown on the AdScheduler, which calls destroyAd when it runs out. Host
 * lifecycle calls (pause, resume, playback stop, cooperative hide/show, size changes) stop or
 * restart that countdown and sensor through the shared adShowing, monitoringTime and
 * hideByCooperate flags. Clicks and sensor gestures go through onAdClicked/handleJump or
 * launchEasterEgg, and destroyAd releases everything and nulls the ad.
 */
package com.iqiyi.video.adview.commonverlay;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.activity.EasterEggGifActivity;
import com.iqiyi.video.adview.activity.LandEasterEggGifActivity;
import com.iqiyi.video.adview.activity.PluginEasterEggGifActivity;
import com.iqiyi.video.adview.adplayer.AdPlayer;
import com.iqiyi.video.adview.adplayer.AdPlayerListener;
import com.iqiyi.video.adview.commonverlay.live.LiveOverlayManager;
import com.iqiyi.video.adview.pingback.AdPingbackSender;
import com.iqiyi.video.adview.pingback.AdPingbackSenderImpl;
import com.iqiyi.video.adview.util.AdFileUtils;
import com.iqiyi.video.adview.util.AspectFitUtils;
import com.iqiyi.video.adview.util.WebViewPreloader;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.adview.view.img.ImageLoadListener;
import com.iqiyi.video.adview.view.img.ImageLoadResult;
import com.iqiyi.video.qyplayersdk.cupid.PlayerAdPresenter;
import com.iqiyi.video.qyplayersdk.cupid.cooperate.AdCoordinate;
import com.iqiyi.video.qyplayersdk.cupid.cooperate.AdPresenterProvider;
import com.iqiyi.video.qyplayersdk.cupid.cooperate.CoordinateItem;
import com.iqiyi.video.qyplayersdk.cupid.cooperate.CooperateListener;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidCreative;
import com.iqiyi.video.qyplayersdk.cupid.report.CupidAdEventReporter;
import com.iqiyi.video.qyplayersdk.cupid.util.AdsUtilsHelper;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils2;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.AdScheduler;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.JsApiRegistry;
import com.iqiyi.webcontainer.webview.JsBridgeRequest;
import com.iqiyi.webcontainer.webview.WebContainerView;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.BaseUtils;
import com.velreren.baselib.privacy.util.PermissionUtils;
import com.velreren.baselib.utils.ui.DimenUtils;
import com.velreren.baselib.utils.ui.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

import app.reminder.event.ClientConfig;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.util.NetworkUtils;
import org.json.JSONObject;
import org.velreren.android.corejar.strategy.ClientStrategy;
import org.velreren.context.QyContext;

/**
 * Implements the rotation trigger callback so the accelerometer listener built in registerSensor
 * can hand a detected gesture back here, where it starts the easter egg.
 */
public class CommonOverlayAd implements OrientationSensorListener.RotationTriggerListener {
    private static final String TAG = "PLAY_SDK_AD_OVERLAY";
    private static final String LOG_PREFIX = "{GPhoneCommonOverlayView}";
    /**
     * Set by requestHide and cleared by requestShow; while true, onActivityResume and
     * changeVideoSize return without making the ad visible again.
     */
    private boolean hideByCooperate;
    private PlayerApi playerHost;
    private AdScheduler adScheduler;
    private ViewGroup parentView, adContainer;
    /**
     * True when the host is in landscape; changeVideoSize updates it, and it chooses the
     * close/badge sizes, the easter-egg activity and the sensor's orientation mode.
     */
    private boolean fullScreen;
    /**
     * When true, calculateSize halves the player width and height before applying the creative's
     * scale factors.
     */
    private boolean halfSize;
    /**
     * Nulled by destroyAd, after which most methods return early through their null checks.
     */
    private CupidAD<CupidCreative> cupidAd;
    private CupidCreative creative;
    private CommonOverlayCallback adStateCallback;
    private PlayerAdPresenter cupidCallback;
    private RelativeLayout rootLayout, overlayLayout;
    private ImageView badgeImage;
    private TextView dspNameText;
    private RelativeLayout closeButtonLayout;
    private AdDraweView adImageView;
    private View imageOverlayView;
    private View rootView;
    private AdPingbackSender adPingbackSender;
    private SensorManager sensorManager;
    private WebContainerView webContainer;
    private JsApiRegistry.JsApiHandler jsBridgeCallback;
    /**
     * Becomes true once web progress passes 85 or the page reports its start animation finished;
     * before that, link navigation loads normally and H5 "ad_jump" requests are ignored.
     */
    private boolean pageLoaded = false;
    /**
     * Marks that closing a web ad has been decided; destroyAd checks it to choose between asking
     * the page to close first and tearing down at once.
     */
    private boolean adClosed = false;
    /**
     * Remaining display time in whole seconds, taken as getDuration() / 1000, so 15000 ms gives 15
     * and 900 ms gives 0. Resume paths only show the ad again while more than one second remains.
     */
    private int adDuration = 0;
    /**
     * Counts down one tick per second on the AdScheduler. With adDuration 3 the first tick at 1 s
     * leaves 2, the tick at 2 s leaves 1, and the tick at 3 s calls destroyAd, so a value of 0 or
     * 1 ends the ad at the first tick.
     */
    private Runnable adCountRunnable = new Runnable() {
        @Override
        public void run() {
            PlayerLog.verbose(TAG, LOG_PREFIX, ", mAdCountTimeRunnable run. isMonitoringTime ? ", monitoringTime,
                    ", mAdDuration: ", adDuration);
            // Each tick re-posts itself, so removing adCountRunnable from the scheduler is enough
            // to pause the whole chain.
            if (adDuration > 1) {
                adDuration--;
                adScheduler.postDelayed(adCountRunnable, 1000);
            } else {
                destroyAd();
            }
        }
    };
    private AdPlayer adPlayerController;
    /**
     * Set true wherever the countdown is posted and false wherever it is removed; most start paths
     * check it so they do not start a second chain.
     */
    private boolean monitoringTime;
    private Vibrator vibrator;
    /**
     * Posted three seconds after the page is asked to close; if the page has not closed the ad by
     * then, this marks it closed so destroyAd skips the page handshake and tears down directly.
     */
    private Runnable loadTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            PlayerLog.verbose(TAG, LOG_PREFIX, ", load timeout ");
            adClosed = true;
            closeAd(false);
        }
    };
    /**
     * Set once bindViews has run; requestShow uses it to choose between resuming the countdown and
     * binding the views for the first time.
     */
    private boolean adInitialized = false;
    /**
     * Natural size of a loaded image, reused as the target size on later re-layouts; it stays 0
     * for web and video ads, so calculateSize falls back to the creative size or the limits.
     */
    private int imageWidth, imageHeight;
    private OrientationSensorListener rotationListener;
    private boolean adShowing;
    /**
     * Set when the sensor reports a gesture and reset whenever registerSensor runs;
     * isRotationTriggered reports it.
     */
    private boolean rotationTriggered;
    /**
     * True while an easter-egg activity is open; it blocks sensor registration on every show path
     * until the finish or jump broadcast clears it.
     */
    private boolean easterEggOpened;
    /**
     * Created in loadAd before any renderer runs, so registerSensor and calculateSize can pass it
     * to the sensor listener and the layout step.
     */
    private ShakeArrowController adPositionHelper;
    /**
     * Shared coordinate store from the presenter; this ad writes its screen rectangle into item 97
     * under its own ad category.
     */
    private AdPresenterProvider coordinateManager;
    private CooperateListener coordinateConfig;
    /**
     * Callbacks for the plain image renderer: success goes to onImageLoaded, and failure reports a
     * creative HTTP error with the creative URL.
     */
    private ImageLoadListener imageLoadCallback = new ImageLoadListener() {
        @Override
        public void onLoadSuccess(ImageLoadResult imageLoadResult) {
            onImageLoaded(imageLoadResult);
        }

        @Override
        public void onLoadFailed(int errorCode) {

            // The ad may already be destroyed when a late callback arrives, so both ad fields are
            // checked before reporting.
            if (cupidAd != null && creative != null) {
                PlayerLog.debug(TAG, LOG_PREFIX, "loading imageUrl failure, url = ", creative.getUrl());
                CupidAdEventReporter.reportCreativeEvent(cupidAd.getAdId(),
                        CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1, creative.getUrl());
            }
        }
    };
    /**
     * Live renderer created by showCommonOverlayAd; it also receives viewport and screen-mode
     * changes.
     */
    private LiveOverlayManager commonOverlayAdHelper;
    /**
     * Special-delivery renderer created by showCupidAd; it owns audio, so pause, resume, webview
     * close and destroy are forwarded to it.
     */
    private AudioCommonOverlayAdManager adOverlayHelper;
    /**
     * Container returned by the special-delivery renderer; calculateSize sizes it in place of an
     * image view.
     */
    private RelativeLayout landscapeLayout;
    /**
     * Callbacks from the video renderer; onPrepared starts the visible phase, while onCompletion
     * and onError end it.
     */
    private AdPlayerListener playerListener = new AdPlayerListener() {
        @Override
        public void onCompletion() {
            PlayerLog.verbose(TAG, LOG_PREFIX, "onCompletion");
            // Completion tears the ad down before AD_EVENT_COMPLETE is reported here, although
            // destroyAd may already have sent the same event once through the creative's
            // completeSent flag.
            destroyAd();
            if (cupidAd != null) {
                CupidAdEventReporter.onAdEvent(cupidAd.getAdId(), AdEvent.AD_EVENT_COMPLETE);
            }
            adShowing = false;
        }

        @Override
        public void onError(String errorMessage) {
            // Playback errors only hide the root and release the surface; the countdown keeps
            // running and still calls destroyAd when it expires.
            PlayerLog.debug(TAG, LOG_PREFIX, "onError. ", errorMessage);

            if (cupidAd != null && creative != null) {
                CupidAdEventReporter.reportCreativeEvent(cupidAd.getAdId(),
                        CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1, creative.getUrl());
            }
            // 关闭广告，释放Surface
            if (adPlayerController != null) {
                adPlayerController.releaseVideoView();
            }
            if (rootLayout != null) {
                rootLayout.setVisibility(View.GONE);
            }
            adShowing = false;
        }

        @Override
        public void onMovieStart() {
            PlayerLog.verbose(TAG, LOG_PREFIX, "onMovieStart");
            // When the portrait rule hides the ad, neither the show pingback nor the sensor is
            // started.
            if (isPortraitHidden()) {
                PlayerLog.verbose(TAG, LOG_PREFIX, "onMovieStart but doNotShowPortraitAd!");
                return;
            }
            if (cupidAd != null) {
                sendShowPingback();
                // 注册感应器
                PlayerLog.verbose(TAG, LOG_PREFIX, " onMovieStart  registerSensorListenerIfNeed");
                registerSensor();
            }
        }

        @Override
        public void onProgressChanged(long progress) {
            // nothing
        }

        // The ad becomes clickable and visible only once the player is prepared, and it is always
        // muted.
        @Override
        public void onPrepared() {
            PlayerLog.debug(TAG, LOG_PREFIX, "onPrepared..");
            if (cupidAd != null && creative != null) {
                CupidAdEventReporter.reportCreativeEvent(cupidAd.getAdId(), CreativeEvent.CREATIVE_SUCCESS, -1, creative.getUrl());
            }
            if (adPlayerController != null) {
                adPlayerController.setMute(true);
            }
            if (overlayLayout != null) {
                overlayLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAdClicked(cupidAd);
                    }
                });
            }
            // The video is sized for landscape UI only when the player fills at least 80% of the
            // screen in landscape; see shouldUsePortraitUi.
            showAdViewPlayer(shouldUsePortraitUi());
        }
    };
    /**
     * Either the value passed in or, after updateViewport, 2 for page viewports "3" and "4" and 1
     * otherwise; it selects vertical scales and target-ad placement.
     */
    private int viewportMode;

    /**
     * The coordinate lookup below dereferences coordinateManager, so adCallback must be non-null
     * and supply a presenter provider; pipCooperate is only used when no coordinate item exists
     * yet.
     */
    public CommonOverlayAd(ViewGroup root, @NonNull View commonOverlayView, @NonNull PlayerApi playerHost, @NonNull AdScheduler adScheduler, boolean isLand,
                           @NonNull CupidAD<CupidCreative> cupidAd, boolean isHalfHost, CommonOverlayCallback overlayCallback, PlayerAdPresenter adCallback,
                           CooperateListener pipCooperate, int viewportMode) {
        this.parentView = root;
        this.rootView = commonOverlayView;
        this.playerHost = playerHost;
        this.adScheduler = adScheduler;
        this.fullScreen = isLand;
        this.halfSize = isHalfHost;
        this.cupidAd = cupidAd;
        this.creative = cupidAd.getCreativeObject();
        this.adStateCallback = overlayCallback;
        this.cupidCallback = adCallback;
        adPingbackSender = new AdPingbackSenderImpl();
        coordinateConfig = pipCooperate;
        if (cupidCallback != null) {
            coordinateManager = cupidCallback.getPresenterProvider();
        }
        this.viewportMode = viewportMode;

        // Reuses the shared item 97 if another overlay created it, otherwise builds a fresh one;
        // when canShow refuses, nothing is bound, adInitialized stays false, and requestShow binds
        // later.
        CoordinateItem adItem = coordinateManager.getItem(97);
        if (adItem == null) {
            adItem = new CoordinateItem(97, null, coordinateConfig);
        }
        boolean canShowAd = coordinateManager.canShow(adItem);
        PlayerLog.verbose(TAG, LOG_PREFIX, ", can show this ad ? ", canShowAd);
        if (canShowAd) {
            bindViews();
        }
    }

    /**
     * The landscape easter egg needs a web-click ad whose creative has act type 2 and a non-empty
     * landscape act URL.
     */
    private boolean canShowLandEasterEgg() {
        boolean hasLandWebViewUrl = cupidAd.getCreativeObject().getActType() == 2
                && !BaseUtils.isEmpty(cupidAd.getCreativeObject().getLandActUrl());
        return isWebViewClickAd() && hasLandWebViewUrl;
    }


    /**
     * Live overlays are identified solely by creative render type 5; they skip the URL requirement
     * in loadAd and the badge in updateAdViews.
     */
    private boolean isLiveType() {
        if (cupidAd != null && cupidAd.getCreativeObject().getRenderType() == 5) {
            return true;
        }
        return false;
    }

    /**
     * Gates the sensor and easter-egg features: the ad action type must be 3 and the click-through
     * type default or webview.
     */
    private boolean isWebViewClickAd() {
        if (cupidAd != null && cupidAd.getActionType() == 3) {
            int type = cupidAd.getClickThroughType();
            if (type == CupidClickThroughType.CLICK_THROUGH_TYPE_DEFAULT.value() || type == CupidClickThroughType.CLICK_THROUGH_TYPE_WEBVIEW.value()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hides and empties the overlay, detaches rootView from its parent and destroys the player;
     * overlayLayout is nulled, so later layout calls that guard on it do nothing.
     */
    private void destroyViews() {
        PlayerLog.verbose(TAG, LOG_PREFIX, " onUIDestroy");
        if (rootLayout != null) {
            rootLayout.setVisibility(View.GONE);
        }
        if (overlayLayout != null) {
            overlayLayout.removeAllViews();
        }
        if (badgeImage != null) {
            badgeImage.setVisibility(View.GONE);
        }
        if (closeButtonLayout != null) {
            closeButtonLayout.setVisibility(View.GONE);
        }
        if (rootView != null && rootView.getParent() != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
        overlayLayout = null;
        if (adPlayerController != null) {
            adPlayerController.destroy();
        }
    }

    /**
     * Only web-click ads use the accelerometer. The listener is created once and kept until
     * unregisterSensor nulls it, so repeated calls only reset rotationTriggered. It receives the
     * creative's threshold, sample and trigger counts, the landscape flag and adPositionHelper as
     * its callback.
     */
    private void registerSensor() {
        if (isWebViewClickAd()) {
            if (sensorManager == null) {
                sensorManager = (SensorManager) QyContext.getAppContext().getSystemService(Context.SENSOR_SERVICE);
            }
            if (rotationListener == null) {
                rotationListener = new OrientationSensorListener(this, cupidAd.getCreativeObject().getSensorThreshold(), fullScreen);
                rotationListener.setSensorCallback(adPositionHelper);
                rotationListener.setSampleCounts(cupidAd.getCreativeObject().getSampleCount(), cupidAd.getCreativeObject().getTriggerCount());
                sensorManager.registerListener(rotationListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_UI);
            }
            rotationTriggered = false;
        }
    }

    /**
     * Drops this ad's category from item 97 and removes the item entirely once no category is
     * left, so other ads stop avoiding this region.
     */
    private void removeAdCategory() {
        if (cupidAd != null) {
            int adCategory = cupidAd.getAdCategory();
            CoordinateItem adItem = coordinateManager.getItem(97);
            PlayerLog.verbose(TAG, LOG_PREFIX, " removeAdCategoryCoordinate. adCategory: ", adCategory, " adItem: ", adItem);
            if (adItem != null) {
                adItem.removeCategory(adCategory);
                coordinateManager.update(adItem);
                if (adItem.isEmpty()) {
                    PlayerLog.verbose(TAG, LOG_PREFIX, ", removeAdCategoryCoordinate. categoryCoordinateEmpty! removeAd(COMMON_OVERLAY)");
                    coordinateManager.removeItem(adItem);
                }
            }
        }
    }

    /**
     * Outside-directed ads report their show event through the presenter; all others report
     * AD_EVENT_START with pingback parameters. changeVideoSize calls this again after every size
     * change.
     */
    private void sendShowPingback() {
        if (cupidAd == null) {
            return;
        }
        if (cupidAd.getOutsideAdType() == CupidConstants.OutsideAdType.OUTSIDE_VIDEO_DIRECTED_AD) {
            if (cupidCallback != null) {
                cupidCallback.onOutsiteAdPingbackEvent(CupidConstants.OutsideAdPingbackType.OUTSIDE_AD_SHOW, cupidAd.getAdId());
            }
        } else {
            CupidAdPingbackParams pingbackParams = CupidAdPingbackParams.getParams(QyContext.getAppContext(), cupidAd);
            CupidAdEventReporter.onAdEventWithParams(cupidAd.getAdId(), AdEvent.AD_EVENT_START, pingbackParams);
        }
    }

    // update view items state
    private void updateAdViews() {
        // close button layout
        if (!creative.isShowCloseButton()) {
            closeButtonLayout.setVisibility(View.GONE);
        } else {
            closeButtonLayout.setVisibility(View.VISIBLE);
        }

        // badge icon
        if (creative.isShowBadge() && !isLiveType()) {
            // The badge is never shown on live overlays, even when the creative asks for it.
            badgeImage.setVisibility(View.VISIBLE);
        } else {
            badgeImage.setVisibility(View.GONE);
        }

        //dsp name
        String dspName = cupidAd.getDspName();
        if (!BaseUtils.isEmpty(dspName)) {
            dspNameText.setText(dspName);
            dspNameText.setVisibility(View.VISIBLE);
            // Gives the DSP name a 0.5 dp blur and 0.5 dp downward shadow in translucent black so
            // it stays readable over the creative.
            dspNameText.setShadowLayer(DimenUtils.dip2pxF(QyContext.getAppContext(), 0.5f), 0, DimenUtils.dip2pxF(QyContext.getAppContext(), 0.5f), 0x66000000);
        } else {
            dspNameText.setVisibility(View.GONE);
        }
    }

    /**
     * Web-ad show step, reached from page progress above 85 and from the H5 "ad_load_success"
     * message; the adShowing guard turns repeated progress callbacks into no-ops.
     */
    private void showAdWhenLoaded() {
        if (adShowing) {
            return;
        }
        // The countdown starts even when the portrait rule then hides the ad, so the ad still
        // expires on time while hidden.
        if (adScheduler != null && !monitoringTime) {
            adDuration = cupidAd.getDuration() / 1000;
            adScheduler.postDelayed(adCountRunnable, 1000);
            monitoringTime = true;
        }
        rootLayout.setVisibility(View.VISIBLE);
        webContainer.setVisibility(View.VISIBLE);
        // adShowing stays false on this path, so a later progress callback will try to show the ad
        // again.
        if (isPortraitHidden()) {
            PlayerLog.verbose(TAG, LOG_PREFIX, " showWebview but doNotShowPortraitAd!");
            rootLayout.setVisibility(View.GONE);
            return;
        }
        adShowing = true;
        // pingback
        sendShowPingback();
        if (!easterEggOpened) {
            registerSensor();
        }
        // 更新ad view布局
        updateAdViews();
    }

    /**
     * Only web-click ads ever register, so other ads return here. Nulling the listener makes the
     * next registerSensor build a fresh one with current creative settings.
     */
    private void unregisterSensor() {
        if (isWebViewClickAd()) {
            if (sensorManager == null) {
                sensorManager = (SensorManager) QyContext.getAppContext().getSystemService(Context.SENSOR_SERVICE);
            }
            if (rotationListener != null) {
                sensorManager.unregisterListener(rotationListener);
                rotationListener = null;
            }
        }
    }

    private void loadAd() {
        if (cupidAd == null) {
            return;
        }
        String url = creative.getUrl();
        if (TextUtils.isEmpty(url) && !isLiveType()) {
            return;
        }

        // Must exist before any renderer runs, because calculateSize and registerSensor pass it
        // on.
        adPositionHelper = new ShakeArrowController(rootView, cupidAd);

        //初始化pingback相应属性
        PlayerInfo playerInfo = playerHost != null ? playerHost.getPlayerInfo() : null;
        adPingbackSender.sendPingback(CupidAdUtils2.buildPingbackParams(cupidAd, playerInfo, 10), fullScreen);

        boolean isUseFile = false;
        // When getCacheCreative() is 1, playback and reporting use the local file URI instead of
        // the network URL.
        if (cupidAd.getCacheCreative() == 1) {
            String fileName = AdFileUtils.getFileNameFromUrl(url);
            String dir = AdFileUtils.getCacheDirPath(PlayerGlobalStatus.playerGlobalContext, "puma/cube_cache/ad_cache");
            url = Uri.parse("file://" + dir + fileName).toString();
            isUseFile = true;
        }
        CupidAdEventReporter.reportCreativeEvent(cupidAd.getAdId(), CreativeEvent.CREATIVE_LOADING, -1, url);

        boolean isVideoAd = CupidAdUtils2.isVideoAd(cupidAd);
        if (isVideoAd) {
            playAdVideo(isUseFile, url);
        } else if (CupidAdUtils2.isWebviewAd(cupidAd)) {
            loadWebAd(url);
        } else if (isLiveType()) {
            showCommonOverlayAd();
        } else if (isSpecialDelivery()) {
            showCupidAd();
        } else {
            inflateImageOverlay();
            adImageView.loadImage(url, imageLoadCallback);
        }
        // Preloading runs for every renderer, after loading has started.
        WebViewPreloader.preload(QyContext.getAppContext(), cupidAd);
    }


    /**
     * Changes viewportMode only when the presenter supplies portrait page info; a missing
     * "key_viewport" entry counts as 1.
     */
    private void updateViewport() {
        if (cupidCallback != null && cupidCallback.getPageInfoFormPortraitVideoByAd() != null) {
            HashMap<String, String> map = cupidCallback.getPageInfoFormPortraitVideoByAd();
            if (map == null) {
                return;
            }
            String s = map.get("key_viewport");
            if (TextUtils.equals(s, "3") || TextUtils.equals(s, "4")) {
                viewportMode = 2;
            } else {
                viewportMode = 1;
            }
        }
    }

    /**
     * Despite the name, returns true when landscape close/badge sizes should be used: only in full
     * screen, and only if the player is at least 80% of the screen in both directions. A 1080x608
     * player on a 1080x2340 screen fails the height test (608 < 1872) and gets portrait sizes.
     */
    private boolean shouldUsePortraitUi() {
        boolean useLandUi = fullScreen;
        if (parentView != null && cupidCallback != null) {
            final int width = cupidCallback.getPlayerWidth();
            final int height = cupidCallback.getPlayerHeight();
            if (width < ScreenUtils.getScreenWidth(QyContext.getAppContext()) * 0.8 || height < ScreenUtils.getScreenHeight(QyContext.getAppContext()) * 0.8) {
                PlayerLog.verbose(TAG, LOG_PREFIX, " force use portrait ui specs for close/badge icon because root size is too small");
                useLandUi = false;
            }
        }
        return useLandUi;
    }

    /**
     * 震动
     */
    private void vibrate() {
        // Vibrates for 100 ms as feedback before the easter egg, only when the app holds the
        // VIBRATE permission.
        if (PermissionUtils.hasPermission("android.permission.VIBRATE")) {
            if (vibrator == null) {
                vibrator = (Vibrator) QyContext.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
            }
            if (vibrator != null) {
                vibrator.vibrate(100);
            }
        }
    }

    /**
     * The image layout is inflated once and reused; attaching it replaces any other overlay
     * content, and the image view is then found through rootView because the overlay lives inside
     * it.
     */
    private void inflateImageOverlay() {
        if (imageOverlayView == null) {
            imageOverlayView = LayoutInflater.from(PlayerGlobalStatus.playerGlobalContext).inflate(R.layout.qiyi_sdk_player_module_ad_common_overlay_img, null);
        }
        attachView(imageOverlayView, null);
        adImageView = (AdDraweView) rootView.findViewById(R.id.left_top_common_overlay_image_view);
    }

    /**
     * Resets adClosed because a new page is starting. Immersive creatives never get these clients
     * and depend on the JS bridge messages instead.
     */
    private void setWebViewClients() {
        adClosed = false;
        webContainer.getWebview().setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                PlayerLog.verbose(TAG, LOG_PREFIX, " onProgressChanged ", newProgress, "");
                // Progress fires repeatedly past 85; pageLoaded is set each time and
                // showAdWhenLoaded ignores the repeats.
                if (newProgress > 85) {
                    pageLoaded = true;
                    showAdWhenLoaded();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webContainer.getWebview().setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // After the page has loaded, any navigation is cancelled and treated as click
                // action "0" on the UI thread; before that, the WebView follows the link itself.
                if (pageLoaded && webContainer != null) {
                    webContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            dealClickEvent("0");
                        }
                    });
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only reported when the ad still exists; the report names the creative URL, not
                // the failing one.
                PlayerLog.verbose(TAG, LOG_PREFIX, "loading url failure, url : ", failingUrl, " errcode :", errorCode);
                if (cupidAd != null && creative != null) {
                    CupidAdEventReporter.reportCreativeEvent(cupidAd.getAdId(),
                            CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1, creative.getUrl());
                }
            }
        });
    }

    /**
     * Special-delivery ads are identified solely by deliver type 25.
     */
    private boolean isSpecialDelivery() {
        if (cupidAd != null && cupidAd.getDeliverType() == 25) {
            return true;
        }
        return false;
    }

    /**
     * The portrait easter egg needs a web-click ad whose creative has act type 2 and a non-empty
     * portrait act URL.
     */
    private boolean canShowEasterEgg() {
        boolean hasPortraitWebViewUrl = cupidAd.getCreativeObject().getActType() == 2
                && !BaseUtils.isEmpty(cupidAd.getCreativeObject().getActUrl());
        return isWebViewClickAd() && hasPortraitWebViewUrl;
    }

    /**
     * The live widget shows at once with no load callback, so visibility, pingback, sensor and
     * countdown all start here. Its background layout is used only in full screen in common
     * viewport mode.
     */
    private void showCommonOverlayAd() {
        commonOverlayAdHelper = new LiveOverlayManager(QyContext.getAppContext(), overlayLayout, fullScreen, cupidAd, this, playerHost, viewportMode, cupidCallback);
        adContainer = commonOverlayAdHelper.createView();
        attachView(adContainer, null);
        setLiveAdLocation();
        boolean isCommonPlayerMode = CupidAdUtils2.isCommonMode(viewportMode);
        commonOverlayAdHelper.updateLayout(fullScreen && isCommonPlayerMode);
        rootLayout.setVisibility(View.VISIBLE);
        updateAdViews();
        updateCloseButtonLayout(fullScreen && isCommonPlayerMode);
        sendShowPingback();
        if (!easterEggOpened) {
            registerSensor();
        }
        adShowing = true;

        // Posts the countdown without checking monitoringTime, since this path runs once from
        // loadAd.
        if (adScheduler != null) {
            adDuration = cupidAd.getDuration() / 1000;
            adScheduler.postDelayed(adCountRunnable, 1000);
            monitoringTime = true;
        }
    }

    /**
     * The special-delivery renderer owns its views and click handling; the ad becomes visible only
     * when its background image reports loaded, and updateAdModel kicks off that load.
     */
    private void showCupidAd() {
        adOverlayHelper = new AudioCommonOverlayAdManager(QyContext.getAppContext(), playerHost, cupidCallback, adScheduler, fullScreen);
        View rootView = adOverlayHelper.getRootView();
        attachView(rootView, null);
        landscapeLayout = adOverlayHelper.getContainerView();
        adOverlayHelper.setClickListener(new AudioCommonOverlayAdManager.OnOverlayClickListener() {
            @Override
            public void onClick(View view) {
                onAdClicked(cupidAd);
            }
        });
        adOverlayHelper.setImageLoadedListener(new AudioCommonOverlayAdManager.OnCreativeBgLoadedListener() {
            @Override
            public void onLoaded(ImageLoadResult imageLoadResult) {
                // Starts the visible phase only if no countdown is running or the duration was
                // never set, so a second load callback does not restart the timer.
                if (adScheduler != null && (adDuration == 0 || !monitoringTime)) {
                    adDuration = cupidAd.getDuration() / 1000;
                    adScheduler.postDelayed(adCountRunnable, 1000);
                    monitoringTime = true;
                    adShowing = true;
                    // 显示
                    rootLayout.setVisibility(View.VISIBLE);
                    landscapeLayout.setVisibility(View.VISIBLE);
                    updateAdViews();
                    imageWidth = imageLoadResult.getWidth();
                    imageHeight = imageLoadResult.getHeight();
                    calculateSize(landscapeLayout, imageWidth, imageHeight);
                    sendShowPingback();
                }
            }
        });
        adOverlayHelper.updateAdModel(cupidAd);
    }

    /**
     * Binding is also how loading starts, so requestShow calls this for ads refused at
     * construction. The close button marks the ad closed first because destroyAd would otherwise,
     * for web ads, ask the page to close instead of tearing down.
     */
    private void bindViews() {
        if (rootView != null) {
            rootLayout = (RelativeLayout) rootView.findViewById(R.id.common_overlay_root);
            overlayLayout = (RelativeLayout) rootView.findViewById(R.id.common_overlay_layout);
            badgeImage = (ImageView) rootView.findViewById(R.id.left_top_common_overlay_text);
            closeButtonLayout = (RelativeLayout) rootView.findViewById(R.id.left_top_common_overlay_close_btn_layout);
            closeButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adClosed = true;
                    closeAd(true);
                }
            });
            dspNameText = (TextView) rootView.findViewById(R.id.dsp_name_text);
            loadAd();
            adInitialized = true;
        }
    }

    /**
     * Needs a web-click ad and a live activity. Creatives that support the landscape egg open
     * LandEasterEggGifActivity in full screen and the portrait egg otherwise; the portrait egg
     * uses the plugin activity when running in the plugin process. If the egg cannot be shown, the
     * gesture falls back to a normal jump.
     */
    public void launchEasterEgg() {
        if (!isWebViewClickAd()) {
            return;
        }
        final Activity activity = cupidCallback.getActivity();
        if (activity == null) {
            return;
        }
        vibrate();
        final int adId = cupidAd.getAdId();
        // A null creative counts as not supporting the landscape egg.
        if (cupidAd.getCreativeObject() != null ? cupidAd.getCreativeObject().isSupportLandEasterEgg() : false) {
            if (fullScreen) {
                if (canShowLandEasterEgg()) {
                    // 打开横版彩蛋
                    easterEggOpened = true;
                    // 拼装数据，方便横版彩蛋界面数据获取
                    Bundle bundle = new Bundle();
                    bundle.putInt("adid", adId);
                    bundle.putString("act_url", cupidAd.getCreativeObject().getLandActUrl());
                    bundle.putString("click_through_url", cupidAd.getClickThroughUrl());
                    bundle.putString("ad_extra_info", cupidAd.getAdExtrasInfo());
                    bundle.putString("ad_tunnel", cupidAd.getTunnel());

                    Intent easterEggIntent = new Intent(activity, LandEasterEggGifActivity.class);
                    easterEggIntent.putExtras(bundle);
                    activity.startActivity(easterEggIntent);
                    // 注册动图退出广播
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("action_finish");
                    intentFilter.addAction("action_jump");
                    // The receiver is registered on the host activity and unregisters itself when
                    // the egg reports finish or jump.
                    activity.registerReceiver(easterEggReceiver, intentFilter);
                } else {
                    handleJump();
                }
            } else {
                if (canShowEasterEgg()) {
                    easterEggOpened = true;
                    Bundle bundle = new Bundle();
                    bundle.putInt("adid", adId);
                    bundle.putString("act_url", cupidAd.getCreativeObject().getActUrl());
                    bundle.putString("click_through_url", cupidAd.getClickThroughUrl());
                    bundle.putString("ad_extra_info", cupidAd.getAdExtrasInfo());
                    bundle.putString("ad_tunnel", cupidAd.getTunnel());
                    Intent intent;
                    if (QyContext.isPluginProcess(QyContext.getAppContext())) {
                        intent = new Intent(activity, PluginEasterEggGifActivity.class);
                    } else {
                        intent = new Intent(activity, EasterEggGifActivity.class);
                    }
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    // 注册动图退出广播
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("action_finish");
                    intentFilter.addAction("action_jump");
                    activity.registerReceiver(easterEggReceiver, intentFilter);
                } else {
                    handleJump();
                }
            }
        } else {
            if (canShowEasterEgg()) {
                easterEggOpened = true;
                Bundle bundle = new Bundle();
                bundle.putInt("adid", adId);
                bundle.putString("act_url", cupidAd.getCreativeObject().getActUrl());
                bundle.putString("click_through_url", cupidAd.getClickThroughUrl());
                bundle.putString("ad_extra_info", cupidAd.getAdExtrasInfo());
                bundle.putString("ad_tunnel", cupidAd.getTunnel());
                Intent intent;
                if (QyContext.isPluginProcess(QyContext.getAppContext())) {
                    intent = new Intent(activity, PluginEasterEggGifActivity.class);
                } else {
                    intent = new Intent(activity, EasterEggGifActivity.class);
                }
                intent.putExtras(bundle);
                activity.startActivity(intent);
                // 注册动图退出广播
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("action_finish");
                intentFilter.addAction("action_jump");
                activity.registerReceiver(easterEggReceiver, intentFilter);
            } else {
                handleJump();
            }
        }

        // A click with clickType 6 is reported on every path that reaches here, whether the egg
        // opened or handleJump ran.
        CupidAdPingbackParams pingbackParams = CupidAdPingbackParams.getParams(QyContext.getAppContext(), cupidAd);
        Map<String, Object> extra = new HashMap<>();
        extra.put("clickType", 6);
        CupidAdEventReporter.onAdClick(adId, "", pingbackParams, extra);
    }

    /**
     * Reacts only to "action_finish" and "action_jump": both re-enable the sensor path, and
     * "action_jump" also performs the click-through.
     */
    private BroadcastReceiver easterEggReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            PlayerLog.verbose(TAG, LOG_PREFIX, "easterGifReceiver receive action:", action);
            if (BaseUtils.isEqual((CharSequence) action, (CharSequence) "action_finish")
                    || BaseUtils.isEqual((CharSequence) action, (CharSequence) "action_jump")) {

                easterEggOpened = false;
                if (BaseUtils.isEqual((CharSequence) action, (CharSequence) "action_jump")) {
                    handleJump();
                }
                if (cupidCallback != null && cupidCallback.getActivity() != null) {
                    Activity activity = cupidCallback.getActivity();
                    if (activity != null) {
                        activity.unregisterReceiver(easterEggReceiver);
                    }
                }
            }
        }
    };

    // 处理跳转时的逻辑。
    public void handleJump() {
        // Ignores the jump with no network, no creative, or nothing to open (see canClick).
        if (NetworkUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext) == NetworkStatus.OFF) {
            return;
        }
        if (cupidAd == null || cupidAd.getCreativeObject() == null) {
            return;
        }
        if (!canClick(cupidAd)) {
            return;
        }
        final PlayerCupidAdParams params = CupidAdUtils2.buildPlayerCupidAdParams(cupidAd, playerHost != null ? playerHost.getPlayerInfo() : null);
        // In full screen and common viewport, download-type clicks skip the landing page: the
        // overlay callback is told and the app download starts directly.
        if (fullScreen && CupidAdUtils2.isDownloadAdClick(cupidAd.getClickThroughType(), cupidAd.getCreativeObject().getOpenType(),
                cupidAd.isEnableWebviewForDownloadTypeAd()) && CupidAdUtils2.isCommonMode(viewportMode)) {
            adStateCallback.onWebviewAdClicked(cupidAd);
            onDirectDownload(params);
            return;
        }

        // The jump may follow an easter egg; the sensor is re-armed only when no egg is open.
        if (!easterEggOpened) {
            PlayerLog.verbose(TAG, LOG_PREFIX, " handleJump  registerSensorListenerIfNeed");
            registerSensor();
        }

        // Vertical viewports and landscape-for-vertical pages open the landing page full size
        // instead of half size.
        if (CupidAdUtils2.isVerticalMode(viewportMode) && fullScreen) {
            params.mIsShowHalf = false;
        } else if (fullScreen && cupidCallback != null && cupidCallback.isLandscapeForVertical()) {
            params.mIsShowHalf = false;
        }

        // Download clicks in common mode get iqiyi_showclose=0 appended, except pure
        // direct-download click types.
        if (CupidAdUtils2.isDownloadAdClick(cupidAd.getClickThroughType(), cupidAd.getCreativeObject().getOpenType(), cupidAd.isTargetAd())
                && CupidAdUtils2.isCommonMode(viewportMode)) {
            String url = params.mCupidClickThroughUrl;
            if (params.mCupidClickThroughType != CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
                url = CupidAdUtils2.appendUrlParam(url, "iqiyi_showclose", "0");
            }
            params.mCupidClickThroughUrl = url;
        }
        // When CupidClickEvent handles the click itself, nothing else happens.
        boolean isClickEventDeal = CupidClickEvent.onAdClicked(PlayerGlobalStatus.playerGlobalContext, params, playerHost);
        if (isClickEventDeal) {
            return;
        }
        // Otherwise a half-size landing page is requested from the presenter as UI event 7, posted
        // to the view's queue; direct downloads open the detail page with the same parameter.
        if (playerHost != null && params != null && params.mIsShowHalf) {
            if (params.mCupidClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
                params.mCupidClickThroughUrl = CupidAdUtils2.appendUrlParam(params.mDetailPage, "iqiyi_showclose", "0");
            }
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    if (cupidCallback != null) {
                        cupidCallback.adUIEvent(7, params);
                    }
                }
            });
        }
    }


    public boolean isAdShowing() {
        return adShowing;
    }

    /**
     * Outside-directed ads report through the presenter instead of the event reporter and are
     * destroyed when the host leaves landscape.
     */
    boolean isOutsideDirectedAd() {
        return cupidAd != null
                && cupidAd.getOutsideAdType() == CupidConstants.OutsideAdType.OUTSIDE_VIDEO_DIRECTED_AD;
    }

    /**
     * Stops the countdown and sensor only while the ad is showing but leaves adShowing set, so
     * onActivityResume can restart them; the root, video and special-delivery audio are paused in
     * every case.
     */
    public void onActivityPause() {
        PlayerLog.verbose(TAG, LOG_PREFIX, ", onActivityPause. adShowing:", adShowing, ", duration:", adDuration);
        if (adShowing) {
            if (adScheduler != null) {
                adScheduler.removeCallbacks(adCountRunnable);
                monitoringTime = false;
                PlayerLog.verbose(TAG, LOG_PREFIX, " onActivityPause  unRegisterSensorListenerIfNeed");
                unregisterSensor();
            }
        }
        if (rootLayout != null) {
            rootLayout.setVisibility(View.GONE);
        }
        if (adPlayerController != null) {
            adPlayerController.pauseVideo();
        }

        if (adOverlayHelper != null) {
            adOverlayHelper.onPause();
        }
    }

    /**
     * Nothing reappears while hidden by cooperative control. The ad reappears only with more than
     * one second left, restarting the countdown only if pause stopped it, while the player and
     * special-delivery renderer are resumed regardless.
     */
    public void onActivityResume() {
        PlayerLog.verbose(TAG, LOG_PREFIX, ", onActivityResume. adShowing:", adShowing, ", duration: ", adDuration, " mHideByCooperate:", hideByCooperate);
        if (hideByCooperate) {
            return;
        }
        if (adShowing && adDuration > 1) { // 最后一秒无需显示
            if (!monitoringTime) {
                adScheduler.postDelayed(adCountRunnable, 1000);
                monitoringTime = true;
            }
            if (rootLayout != null) {
                rootLayout.setVisibility(View.VISIBLE);
            }
            // 注册感应器
            if (!easterEggOpened) {
                PlayerLog.verbose(TAG, LOG_PREFIX, " onActivityResume  registerSensorListenerIfNeed");
                registerSensor();
                // Clears any gesture that arrived before the pause so the new listener starts
                // fresh.
                rotationTriggered = false;
            }
        }
        if (adPlayerController != null) {
            adPlayerController.start();
        }
        if (adOverlayHelper != null) {
            adOverlayHelper.onResume();
        }
    }

    /**
     * After the landing page closes, the overlay returns only with more than one second left. The
     * countdown is re-posted here without checking monitoringTime, and special-delivery audio is
     * stopped either way.
     */
    public void onAdWebviewClosed() {
        if (PlayerLog.isLogEnabled()) {
            PlayerLog.verbose(TAG, LOG_PREFIX, " onAdWebviewClosed. duration:", adDuration, "");
        }
        if (adDuration > 1) {
            adScheduler.postDelayed(adCountRunnable, 1000);
            monitoringTime = true;

            if (rootLayout != null) {
                rootLayout.setVisibility(View.VISIBLE);
            }
            if (adPlayerController != null) {
                adPlayerController.resumePlayback();
            }
            adShowing = true;
            if (!easterEggOpened) {
                PlayerLog.verbose(TAG, LOG_PREFIX, " onAdWebviewClosed  registerSensorListenerIfNeed");
                registerSensor();
            }
        }
        if (adOverlayHelper != null) {
            adOverlayHelper.stopAdAudio();
        }
    }

    /**
     * Unlike pause, this clears adShowing, so a later onActivityResume will not bring the ad back;
     * only a remaining time above one second stops the countdown.
     */
    public void onPlaybackStop() {
        if (adShowing && adDuration > 1) {
            if (adScheduler != null) {
                adScheduler.removeCallbacks(adCountRunnable);
                monitoringTime = false;
                if (rootLayout != null) {
                    rootLayout.setVisibility(View.GONE);
                }
                adShowing = false;
                unregisterSensor();
            }
        }
        if (adPlayerController != null) {
            adPlayerController.pause();
        }
    }

    /**
     * 被协同云控
     */
    public void requestHide() {
        // Hides and stops everything whether or not the ad is showing, and sets hideByCooperate so
        // resume and size changes leave it hidden until requestShow.
        PlayerLog.verbose(TAG, LOG_PREFIX, ", requestHideByCooperate. adShowing:", adShowing, ", mAdDuration:", adDuration);
        if (rootLayout != null) {
            rootLayout.setVisibility(View.GONE);
        }
        if (adShowing) {
            PlayerLog.verbose(TAG, LOG_PREFIX, " requestHideByCooperate  unRegisterSensorListenerIfNeed");
            unregisterSensor();
        }
        if (adPlayerController != null) {
            adPlayerController.pauseVideo();
        }
        if (adOverlayHelper != null) {
            adOverlayHelper.stopAdAudio();
        }
        if (adScheduler != null) {
            adScheduler.removeCallbacks(adCountRunnable);
            monitoringTime = false;
        }
        adShowing = false;
        hideByCooperate = true;
    }

    /**
     * 被协同云控
     */
    public boolean requestShow() {
        // Ads already bound resume only with more than one second left, posting the countdown
        // without checking monitoringTime; ads refused at construction are bound and loaded now.
        // The call always clears hideByCooperate and returns true.
        PlayerLog.verbose(TAG, LOG_PREFIX, " requestShowByCooperate. mAdInitialized ? ", adInitialized, ", adShowing:", adShowing, ", mAdDuration: ", adDuration);
        if (adInitialized) {
            if (adDuration > 1 /* 最后一秒无需显示*/) {
                adScheduler.postDelayed(adCountRunnable, 1000);
                monitoringTime = true;
                if (rootLayout != null) {
                    rootLayout.setVisibility(View.VISIBLE);
                }
                // 注册感应器
                if (!easterEggOpened) {
                    PlayerLog.verbose(TAG, LOG_PREFIX, " requestShowByCooperate  registerSensorListenerIfNeed");
                    registerSensor();
                }
                adShowing = true;
            }
            if (adPlayerController != null) {
                adPlayerController.start();
            }
        } else {
            bindViews();
        }
        hideByCooperate = false;
        return true;
    }

    /**
     * Live widgets use fixed sizes: 280x70 dp with the background in full-screen common mode,
     * otherwise 135x45 dp, centred on the creative's x and y scale of the player. At density 3 on
     * a 1080 px player with xScale 0.5, the 840 px width gives leftMargin 540 - 420 = 120.
     */
    public void setLiveAdLocation() {
        if (!isLiveType()) {
            return;
        }
        int pWidth = cupidCallback.getPlayerWidth();
        int pHeight = cupidCallback.getPlayerHeight();
        boolean isCommon = CupidAdUtils2.isCommonMode(viewportMode);
        PlayerLog.verbose(TAG, LOG_PREFIX, " setLiveAdLocation. mIsFullScreen:", fullScreen, ", adId:", cupidAd.getAdId(),
                ", parentWidth: ", pWidth, ", parentHeight: ", pHeight, "; isCommonPlayerMode:", isCommon);
        boolean hasBg = fullScreen && isCommon;
        int w = hasBg ? 280 : 135;
        int h = hasBg ? 70 : 45;
        //根据位置适配，居中显示
        RelativeLayout.MarginLayoutParams marginParams = (RelativeLayout.MarginLayoutParams) overlayLayout.getLayoutParams();
        marginParams.width = DimenUtils.dip2px(QyContext.getAppContext(), w);
        marginParams.height = DimenUtils.dip2px(QyContext.getAppContext(), h);
        marginParams.leftMargin = (int) (pWidth * creative.getXScale() - marginParams.width / 2.0);
        marginParams.topMargin = (int) (pHeight * creative.getYScale() - marginParams.height / 2.0);

        int safeHeight = cupidCallback.getAdStyle();
        int adViewHeight = marginParams.height;
        PlayerLog.verbose(TAG, LOG_PREFIX, " caculate_size safeHeight:", safeHeight, ";adViewHeight:", adViewHeight, "; yScale:", creative.getYScale());
        // If the bottom edge would enter the host's safe area, the widget is pinned 15 dp above
        // it. Example: pHeight 608, yScale 0.9, height 135 px, safeHeight 100: 547 + 67 > 508, so
        // topMargin becomes 608 - 100 - 135 - 45 = 328 at density 3.
        if (creative.getWidthScale() < 1 && safeHeight > 0) {
            if (pHeight * creative.getYScale() + (double) adViewHeight / 2 > pHeight - safeHeight) {
                PlayerLog.verbose(TAG, LOG_PREFIX, " caculate size NEED adjust ad location");
                marginParams.topMargin = pHeight - safeHeight - adViewHeight - DimenUtils.dip2px(QyContext.getAppContext(), 15);
            }
        }
        PlayerLog.verbose(TAG, LOG_PREFIX, "setLiveAdLocation:", " ; width =  ", marginParams.width
                , " , height = ", marginParams.height, " , left = ", marginParams.leftMargin, " , top = ", marginParams.topMargin);
        overlayLayout.setLayoutParams(marginParams);
        overlayLayout.requestLayout();

        // The widget container gets the same size as the overlay so its content fills it exactly.
        ViewGroup.LayoutParams rootLayoutParams = adContainer.getLayoutParams();
        rootLayoutParams.width = DimenUtils.dip2px(QyContext.getAppContext(), w);
        rootLayoutParams.height = DimenUtils.dip2px(QyContext.getAppContext(), h);
        adContainer.setLayoutParams(rootLayoutParams);
        adContainer.requestLayout();
        int left = marginParams.leftMargin;
        int top = marginParams.topMargin;
        int right = left + marginParams.width;
        int bottom = top + marginParams.height;
        updateAdCategoryCoordinate(left, top, right, bottom);
        // Creative transparency t in (0, 1) is applied as alpha 1 - t, so t = 0.3 draws the widget
        // at 0.7.
        double alpha = creative.getTransparency();
        if (alpha > 0 && alpha < 1) {
            overlayLayout.setAlpha((float) (1 - alpha));
        }
        left = marginParams.leftMargin;
        top = marginParams.topMargin;
        right = left + marginParams.width;
        bottom = top + marginParams.height;
        updateAdCategoryCoordinate(left, top, right, bottom);
    }

    /**
     * Only target ads on a portrait video page in target-ad mode are moved; the ad is hidden when
     * the page reports no positive bottom padding, and placed at the reported left padding.
     */
    public void updateTargetAdLocation() {
        if (cupidCallback == null || cupidAd == null) {
            return;
        }
        if (overlayLayout == null || rootLayout == null) {
            return;
        }
        if (!CupidAdUtils2.isPortraitVideoPage(cupidCallback) ||
                !CupidAdUtils2.isTargetAdMode(viewportMode, fullScreen) || !cupidAd.isTargetAd()) {
            return;
        }
        RelativeLayout.LayoutParams adParams = (RelativeLayout.LayoutParams) overlayLayout.getLayoutParams();
        final int playerHeight = getTargetAdBottomPadding();
        PlayerLog.verbose(TAG, "updateTargetAdLocation " + playerHeight);
        if (playerHeight <= 0) {
            rootLayout.setVisibility(View.GONE);
        } else {
            rootLayout.setVisibility(View.VISIBLE);
        }

        // The page-info padding is used as is, including -1 when the key is missing or unparsable.
        adParams.leftMargin = getTargetAdLeftPadding();
        // The top margin puts the ad's bottom at the given padding above the player's bottom.
        adParams.topMargin = (cupidCallback.getPlayerHeight() - playerHeight - adParams.height);
        overlayLayout.setLayoutParams(adParams);
        overlayLayout.requestLayout();
    }

    /**
     * 加载webview
     *
     * @param originUrl 加载地址
     */
    private void loadWebAd(String originUrl) {
        // The duration is stored before the page exists because the countdown starts only from
        // showAdWhenLoaded. The container stays invisible until the page reports readiness, and
        // without an activity no container is created and nothing loads.
        PlayerLog.verbose(TAG, LOG_PREFIX, " initWebviewAndLoadUrl:", originUrl);
        adDuration = cupidAd.getDuration() / 1000;
        createWebView(originUrl);
        if (webContainer == null) {
            return;
        }
        attachView(webContainer, null);
        webContainer.loadUrl(originUrl);
        webContainer.setVisibility(View.INVISIBLE);
        if (!creative.isImmersive()) {
            setWebViewClients();
        }
        // Web ads have no natural size here, so the creative size or the scale limits decide the
        // box.
        calculateSize(webContainer, 0, 0);
    }

    /**
     * Landscape gets a 32x17 dp badge and 20x20 dp close button, portrait 25x14 dp and 16x16 dp.
     * Only in landscape with widthScale at least 1 are the badge's left and bottom and the close
     * button's right margins set to 5 dp.
     */
    private void updateCloseButtonLayout(boolean isHorizontal) {
        // modify badge icon layout
        RelativeLayout.LayoutParams badgeLp = (RelativeLayout.LayoutParams) badgeImage.getLayoutParams();
        RelativeLayout.LayoutParams closeBtnLp = (RelativeLayout.LayoutParams) closeButtonLayout.getLayoutParams();

        boolean isHalfWidth = creative != null && creative.getWidthScale() >= 1;

        if (isHorizontal) {
            badgeLp.width = DimenUtils.dip2px(QyContext.getAppContext(), 32);
            badgeLp.height = DimenUtils.dip2px(QyContext.getAppContext(), 17);
            closeBtnLp.width = DimenUtils.dip2px(QyContext.getAppContext(), 20);
            closeBtnLp.height = DimenUtils.dip2px(QyContext.getAppContext(), 20);
            if (isHalfWidth) {
                badgeLp.setMargins(DimenUtils.dip2px(QyContext.getAppContext(), 5), badgeLp.topMargin, badgeLp.rightMargin,
                        DimenUtils.dip2px(QyContext.getAppContext(), 5));
                closeBtnLp.setMargins(closeBtnLp.leftMargin, closeBtnLp.topMargin, DimenUtils.dip2px(QyContext.getAppContext(), 5), closeBtnLp.bottomMargin);
            }
        } else {
            badgeLp.width = DimenUtils.dip2px(QyContext.getAppContext(), 25);
            badgeLp.height = DimenUtils.dip2px(QyContext.getAppContext(), 14);
            closeBtnLp.width = DimenUtils.dip2px(QyContext.getAppContext(), 16);
            closeBtnLp.height = DimenUtils.dip2px(QyContext.getAppContext(), 16);
        }
        // update layout
        badgeImage.setLayoutParams(badgeLp);
        closeButtonLayout.setLayoutParams(closeBtnLp);
    }

    // play the ad, video is ready to show
    private void showAdViewPlayer(boolean isLand) {
        // Also called on every resize, so the countdown is started only if it is not already
        // running.
        if (cupidAd == null || !CupidAdUtils2.isVideoAd(cupidAd)) {
            return;
        }
        if (adScheduler != null && !monitoringTime) {
            adDuration = cupidAd.getDuration() / 1000;
            adScheduler.postDelayed(adCountRunnable, 1000);
            monitoringTime = true;
        }

        if (isPortraitHidden()) {
            PlayerLog.verbose(TAG, LOG_PREFIX, " showAdViewPlayer but doNotShowPortraitAd!");
            rootLayout.setVisibility(View.GONE);
            return;
        }

        // display the close button, badge and dsp name
        rootLayout.setVisibility(View.VISIBLE);
        updateAdViews();
        // 透明度重新设置
        double opaque = creative.getTransparency();
        if (opaque > 0 && opaque < 1) {
            overlayLayout.setAlpha((float) (1 - opaque));
        }
        adShowing = true;
        // The video surface is resized to the computed overlay box so the player matches it.
        RelativeLayout.LayoutParams adLayoutParams = calculateSize(overlayLayout, 0, 0);
        if (adPlayerController != null) {
            adPlayerController.changeVideoSize(adLayoutParams.width, adLayoutParams.height, isLand);
        }
    }

    /**
     * 获取竖屏贴y轴坐标padding值
     *
     * @return padding值
     */
    public int getTargetAdBottomPadding() {
        // Reads the target ad's padding from page info: "120" gives 120, while a missing key, no
        // page info or a non-numeric value gives -1, which callers treat as a reason to hide the
        // ad.
        int bottomPadding = -1;

        if (cupidCallback == null || cupidCallback.getPageInfoFormPortraitVideoByAd() == null) {
        } else {
            HashMap<String, String> map = cupidCallback.getPageInfoFormPortraitVideoByAd();
            try {
                if (map.get("key_target_ad_bottom_padding") != null) {
                    bottomPadding = Integer.valueOf(map.get("key_target_ad_bottom_padding"));
                }
            } catch (Exception e) {
                bottomPadding = -1;
            }
        }
        return bottomPadding;
    }

    /**
     * 处理h5调用native事件
     */
    private void dealClickEvent(final String jumpAction) {
        // Each H5 action sets two flags on the ad model that later handleJump and onDirectDownload
        // read. "1" and "0" allow download only, "2" webview only, and "3" both, then run the
        // click. "4" sets the same flags as "1" but only sends the click pingback without jumping.
        // Unknown actions are ignored.
        PlayerLog.verbose(TAG, LOG_PREFIX, " dealClickEvent jump_action:", jumpAction);
        switch (jumpAction) {
            case "1":
                cupidAd.setEnableWebviewForDownloadTypeAd(false);
                cupidAd.setEnableDownloadForDownloadTypeAd(true);
                onAdClicked(cupidAd);
                break;
            case "2":
                cupidAd.setEnableWebviewForDownloadTypeAd(true);
                cupidAd.setEnableDownloadForDownloadTypeAd(false);
                onAdClicked(cupidAd);
                break;
            case "3":
                cupidAd.setEnableWebviewForDownloadTypeAd(true);
                cupidAd.setEnableDownloadForDownloadTypeAd(true);
                onAdClicked(cupidAd);
                break;
            case "4":
                cupidAd.setEnableWebviewForDownloadTypeAd(false);
                cupidAd.setEnableDownloadForDownloadTypeAd(true);
                sendClickPingback(cupidAd);
                break;
            case "0":
                cupidAd.setEnableWebviewForDownloadTypeAd(false);
                cupidAd.setEnableDownloadForDownloadTypeAd(true);
                onAdClicked(cupidAd);
                break;
            default:
                break;
        }

    }

    /**
     * 关闭广告
     *
     * @param showClosePingBack true : 发送show_close的pingback; false: 不发送
     */
    private void closeAd(boolean showClosePingBack) {
        // Sends pingbacks, stops the sensor and countdown, then destroys. For web ads the caller
        // must set adClosed first, otherwise destroyAd asks the page to close and returns.
        sendClosePingback(showClosePingBack);
        unregisterSensor();

        // 关闭倒计时器和定时器
        if (adScheduler != null) {
            adScheduler.removeCallbacks(adCountRunnable);
            monitoringTime = false;
        }
        destroyAd(); // 关闭时，直接销毁广告。
    }

    /**
     * Every renderer goes through here, so the overlay always holds exactly one content view; it
     * defaults to wrap-content params.
     */
    private void attachView(View content, RelativeLayout.LayoutParams params) {
        overlayLayout.removeAllViews();
        overlayLayout.addView(content, (params == null) ? new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) : params);
    }

    /**
     * Built once and only when the presenter has an activity, which must be a FragmentActivity.
     * The page is configured chromeless, transparent, full screen and zoomable, and it bypasses
     * the HTTP cache. The JS handler for "JSBRIDGE_AD_INTERACT" replaces any handler this instance
     * registered before and posts each message to the container's queue.
     */
    private void createWebView(String originUrl) {
        if (webContainer == null && cupidCallback.getActivity() != null) {
            FragmentActivity activity = (FragmentActivity) cupidCallback.getActivity();
            webContainer = new WebContainerView(activity, activity);

            CommonWebViewConfiguration.Builder builder = new CommonWebViewConfiguration.Builder();
            builder.setTitle(creative.getTitle());
            builder.setAdSource(creative.getAdSource());
            builder.setAdTunnel(this.cupidAd.getTunnel());
            builder.setAdExtrasInfo(this.cupidAd.getAdExtrasInfo());
            builder.setShowOrigin(false);
            builder.setLoadUrl(originUrl);
            builder.setSourceTag("webivew");
            builder.setScreenOrientation(1);
            builder.setShowBottomBar(false);
            builder.setTransparentBackground(true);
            builder.setSupportZoom(true);
            builder.setShowCloseButton(false);
            builder.setPageTag(CommonOverlayAd.class.getName() + ",GPhoneCommonOverlayView");
            builder.setShowTitleBar(false);
            builder.setFullScreen(true);
            builder.setBrand(ClientConfig.brand);
            builder.setClientId(ClientConfig.clientId);
            CommonWebViewConfiguration configuration = builder.build();

            webContainer.setWebViewConfiguration(configuration);
            if (webContainer.getWebview() != null) {
                if (webContainer.getWebview().getSettings() != null) {
                    webContainer.getWebview().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                }
            }
            if (jsBridgeCallback != null) {
                JsApiRegistry.getInstance().unregister("JSBRIDGE_AD_INTERACT", jsBridgeCallback);
            }
            jsBridgeCallback = new JsApiRegistry.JsApiHandler() {
                @Override
                public void handle(Activity hostActivity, WebContainerView webContainerView, JSONObject jsonObject, JsBridgeRequest jsBridgeRequest) {
                    if (jsonObject != null && webContainer != null) {
                        webContainer.post(new Runnable() {
                            @Override
                            public void run() {
                                handleH5Action(jsonObject);
                            }
                        });
                    }
                }
            };
            JsApiRegistry.getInstance().register("JSBRIDGE_AD_INTERACT", jsBridgeCallback);
        }
    }

    /**
     * Messages that arrive after teardown are dropped by the null checks. "ad_load_success" shows
     * the ad, "ad_load_failed" reports a creative error, "ad_start_animate_finish" enables jumps,
     * "ad_close" closes, and "ad_jump" clicks only after the page has loaded.
     */
    private void handleH5Action(@NonNull JSONObject json) {
        if (cupidAd == null || overlayLayout == null || webContainer == null) {
            return;
        }
        String action = json.optString("ad_action");
        String closeReason = json.optString("ad_close_reason");
        PlayerLog.verbose(TAG, LOG_PREFIX, " h5 invoke native [action]:", action, " [reason]:", json.optString("reason"),
                " [close_reason]:", closeReason);
        if (BaseUtils.isEqual((CharSequence) "ad_load_success", (CharSequence) action)) {
            showAdWhenLoaded();
        } else if (BaseUtils.isEqual((CharSequence) "ad_load_failed", (CharSequence) action)) {
            CupidAdEventReporter.reportCreativeEvent(cupidAd.getAdId(), CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR,
                    -1, creative.getUrl());
        } else if (BaseUtils.isEqual((CharSequence) "ad_start_animate_finish", (CharSequence) action)) {
            pageLoaded = true;
        } else if (BaseUtils.isEqual((CharSequence) "ad_close", (CharSequence) action)) {
            adClosed = true;
            // 广告关闭需要检查原因，是不是点击了close按钮，否则认为是autoclose。
            // 如果是以close按钮的原因关闭的，则需要发送close的pingback等
            boolean isClosedByCloseBtn = BaseUtils.isEqual((CharSequence) closeReason, (CharSequence) "close_button");
            // Any reason other than "close_button" closes without the close-info report.
            closeAd(isClosedByCloseBtn);
        } else if (BaseUtils.isEqual((CharSequence) "ad_jump", (CharSequence) action)) {
            if (!pageLoaded) {
                return;
            }
            String jumpAction = json.optString("ad_jump_action");
            dealClickEvent(jumpAction);
        }
    }

    /**
     * 发送广告关闭的埋点
     *
     * @param showClosePingBack true : 发送show_close的埋点；false：不发送
     */
    private void sendClosePingback(boolean showClosePingBack) {
        // Sends pingback type 11 first. Outside-directed ads then report the close through the
        // presenter; all others report AD_EVENT_COMPLETE here, and the close info only when
        // requested.
        if (cupidAd == null) {
            return;
        }
        PlayerInfo playerInfo = playerHost != null ? playerHost.getPlayerInfo() : null;
        adPingbackSender.sendPingback(CupidAdUtils2.buildPingbackParams(cupidAd, playerInfo, 11), fullScreen);

        if (cupidAd.getOutsideAdType() == CupidConstants.OutsideAdType.OUTSIDE_VIDEO_DIRECTED_AD) {
            if (cupidCallback != null) {
                cupidCallback.onOutsiteAdPingbackEvent(CupidConstants.OutsideAdPingbackType.OUTSIDE_AD_CLOSE, cupidAd.getAdId());
            }
        } else {
            int adId = cupidAd.getAdId();
            CupidAdEventReporter.onAdEvent(adId, AdEvent.AD_EVENT_COMPLETE);
            if (showClosePingBack) {
                CupidAdEventReporter.updateAdInfo(adId, AdEvent.AD_EVENT_CLOSE, "autoClose", "0");
            }
        }
    }

    /**
     * 获得竖屏贴x轴坐标padding值
     *
     * @return padding值
     */
    public int getTargetAdLeftPadding() {
        // Same parsing as the bottom padding, with "key_target_ad_left_padding" and -1 for
        // missing, absent or unparsable values.
        int leftPadding = -1;
        if (cupidCallback != null && cupidCallback.getPageInfoFormPortraitVideoByAd() != null) {
            HashMap<String, String> map = cupidCallback.getPageInfoFormPortraitVideoByAd();
            try {
                if (map.get("key_target_ad_left_padding") != null) {
                    leftPadding = Integer.valueOf(map.get("key_target_ad_left_padding"));
                }
            } catch (Exception e) {
                leftPadding = -1;
            }
        }
        return leftPadding;
    }

    /**
     * Clickable when there is a click-through URL, or when the type is VIP or deeplink, which need
     * no URL.
     */
    private boolean canClick(CupidAD<CupidCreative> ad) {
        if (ad == null) {
            return false;
        }
        String url = ad.getClickThroughUrl();
        int type = ad.getClickThroughType();
        return !BaseUtils.isEmpty(url) || type == CupidClickThroughType.CLICK_THROUGH_TYPE_VIP.value()
                || type == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value();
    }

    public int getAdCategory() {
        // Returns -1 once destroyAd has nulled the ad.
        return cupidAd != null ? cupidAd.getAdCategory() : -1;
    }

    /**
     * Never hidden on a portrait video page. Elsewhere the ad is hidden outside full screen or in
     * a vertical viewport when the ad's half-overlay switch is 0.
     */
    boolean isPortraitHidden() {
        if (CupidAdUtils2.isPortraitVideoPage(cupidCallback)) {
            return false;
        }
        if ((!fullScreen || CupidAdUtils2.isVerticalMode(viewportMode)) && cupidAd != null && cupidAd.getHalfOverlaySwitch() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Applies only to visible, immersive target ads whose half transparency lies in [0, 1]. With
     * transparency 0.2 and half transparency 0.6, halfcome fades alpha 0.8 to 0.4 over one second,
     * and the reverse restores 0.8.
     */
    public void animateAlpha(boolean halfcome) {
        boolean isTargetAd = cupidAd != null && cupidAd.isTargetAd();
        boolean canRunAlphaAnim = isTargetAd && creative != null && creative.isImmersive();
        boolean isShowing = overlayLayout != null && overlayLayout.getVisibility() == View.VISIBLE;
        if (!canRunAlphaAnim || !isShowing) {
            return;
        }
        double opaque = creative.getHalfTransparency();
        if (opaque < 0 || opaque > 1) {
            return;
        }
        ObjectAnimator alphaAnim;
        if (halfcome) {
            alphaAnim = ObjectAnimator.ofFloat(overlayLayout, "alpha", new float[]{1.0f - (float) creative.getTransparency(), 1.0f - (float) opaque});
        } else {
            alphaAnim = ObjectAnimator.ofFloat(overlayLayout, "alpha", new float[]{1.0f - (float) opaque, 1.0f - (float) creative.getTransparency()});
        }
        alphaAnim.setDuration(1000);
        alphaAnim.start();
    }

    /**
     * A "timeout" reason closes at once. Any other reason tells the page to run its own close,
     * which comes back as an H5 "ad_close"; the three-second loadTimeoutRunnable forces the close
     * if the page never answers.
     */
    private void handleCloseAction(final String closeReason) {
        if (webContainer == null || adScheduler == null) {
            return;
        }
        boolean isTimeout = TextUtils.equals("timeout", closeReason);
        if (isTimeout) {
            adClosed = true;
            closeAd(false);
        } else {
            String js = "javascript:NOTIFY_AD_CREATIVE({action: 'ad_close'})";
            PlayerLog.verbose(TAG, LOG_PREFIX, "loading js : ", js);
            webContainer.loadUrl(js);
            adScheduler.postDelayed(loadTimeoutRunnable, 3000);
        }
    }

    /**
     * 视频类型广告播放
     *
     * @param isUseFile true: 加载缓存过的广告 false: 使用URL源加载
     * @param url       视频地址
     */
    private void playAdVideo(boolean isUseFile, String url) {
        // Plays only while the host reports video width 0. The AdPlayer is created once inside the
        // overlay; the surface and core choice come from the host's ad config. The overlay is
        // sized before playback starts, and onPrepared later makes it visible.
        if (cupidAd == null || playerHost.getVideoWidth() != 0) {
            return;
        }
        if (adPlayerController == null) {
            adPlayerController = new AdPlayer(PlayerGlobalStatus.playerGlobalContext, overlayLayout, playerListener);
        }

        QYPlayerADConfig adConfig = playerHost.getAdConfig();
        boolean isBigSurface = false;
        boolean mUseBigCore = false;
        if (adConfig != null) {
            isBigSurface = adConfig.useSurfaceViewOnAdPlayer();
            mUseBigCore = adConfig.useBigCoreOnAdPlayer();
        }
        adPlayerController.createPlayer(isBigSurface, mUseBigCore);
        calculateSize(overlayLayout, 0, 0);
        // Cached creatives play from the local file address, others stream from the URL.
        if (isUseFile) {
            adPlayerController.playAddress(url);
        } else {
            adPlayerController.playUrl(url);
        }
        adPlayerController.setMute(true);
    }

    /**
     * Only stops special-delivery audio; views and countdown stay as they are.
     */
    public void releaseLandscapeAd() {
        if (adOverlayHelper != null) {
            adOverlayHelper.stopAdAudio();
        }
    }

    /**
     * Web ads not yet marked closed run the page close handshake and return; that path comes back
     * here through closeAd with adClosed set. Otherwise it releases video, web page, bridge
     * handler and timers, reports completion once per creative, removes the views, notifies the
     * callback, clears the coordinate and sensor, and nulls the ad.
     */
    public void destroyAd() {
        PlayerLog.debug(TAG, LOG_PREFIX, " destroyCommonOverlayAd");

        if (CupidAdUtils2.isWebviewAd(cupidAd) && !adClosed) {
            handleCloseAction("close_button");
            return;
        }
        if (adPlayerController != null) {
            adPlayerController.releaseVideoView();
        }
        // 清除webview
        if (webContainer != null) {
            webContainer.release();
            if (jsBridgeCallback != null) {
                JsApiRegistry.getInstance().unregister("JSBRIDGE_AD_INTERACT", jsBridgeCallback);
                jsBridgeCallback = null;
            }
            webContainer = null;
        }
        if (adScheduler != null) {
            adScheduler.removeCallbacks(loadTimeoutRunnable);
            adScheduler.removeCallbacks(adCountRunnable);
            monitoringTime = false;
        }
        if (cupidAd != null && creative != null) {
            // The completeSent flag on the creative keeps AD_EVENT_COMPLETE from being reported
            // twice by this method.
            if (!creative.isCompleteSent()) {
                creative.setCompleteSent(true);
                CupidAdEventReporter.onAdEvent(cupidAd.getAdId(), AdEvent.AD_EVENT_COMPLETE);
            }
            destroyViews();
        }
        if (overlayLayout != null) {
            overlayLayout.removeAllViews();
        }
        if (rootView.getParent() != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
            rootView = null;
        }

        // Clearing adShowing before notifying the callback means the callback already sees the ad
        // as not showing.
        adShowing = false;
        if (adStateCallback != null) {
            adStateCallback.onOverlayClosed();
        }
        if (adOverlayHelper != null) {
            adOverlayHelper.onDestroy();
        }
        // Coordinate removal and sensor unregistering read cupidAd, so they must run before the
        // fields below are nulled.
        removeAdCategory();
        PlayerLog.verbose(TAG, LOG_PREFIX, " destroyCommonOverlayAd  unRegisterSensorListenerIfNeed");
        unregisterSensor();
        playerHost = null;
        cupidAd = null;
        creative = null;
    }

    /**
     * 图片加载成功
     */
    private void onImageLoaded(ImageLoadResult imageLoadResult) {
        // Runs only while the host reports video width 0. The countdown starts if it never ran or
        // was stopped, and creative success is reported even when the portrait rule then hides the
        // image.
        if (imageLoadResult == null) {
            return;
        }
        if (cupidAd != null && creative != null && playerHost.getVideoWidth() == 0) {
            PlayerLog.debug(TAG, LOG_PREFIX, "onImageLoadSuccess adId:", cupidAd.getAdId(), ", duration:", adDuration, ", isMonitoringTime:", monitoringTime);
            if (adDuration == 0 || !monitoringTime) {
                adDuration = cupidAd.getDuration() / 1000;
                adScheduler.postDelayed(adCountRunnable, 1000);
                monitoringTime = true;
            }
            CupidAdEventReporter.reportCreativeEvent(cupidAd.getAdId(), CreativeEvent.CREATIVE_SUCCESS, -1, creative.getUrl());
            if (isPortraitHidden()) {
                PlayerLog.verbose(TAG, LOG_PREFIX, " onImageLoadSuccess but doNotShowPortraitAd!");
                return;
            }
            // 发送展示埋点
            sendShowPingback();
            // 注册感应器
            if (!easterEggOpened) {
                registerSensor();
            }
            imageWidth = imageLoadResult.getWidth();
            imageHeight = imageLoadResult.getHeight();
            adShowing = true;
            // 显示
            rootLayout.setVisibility(View.VISIBLE);
            adImageView.setVisibility(View.VISIBLE);
            // 更新ad view布局
            updateAdViews();

            // In client strategy mode 2 the image gets no click listener, which matches
            // onAdClicked ignoring clicks in that mode.
            if (2 == ClientStrategy.getInstance().getMode()) {
                adImageView.setOnClickListener(null);
            } else {
                adImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAdClicked(cupidAd);
                    }
                });
            }
            // The image's natural size feeds the fit calculation and is kept for later re-layouts.
            calculateSize(adImageView, imageWidth, imageHeight);

        }
    }


    /**
     * 发送广告点击埋点
     *
     * @param cupidAd 广告对象
     */
    private void sendClickPingback(CupidAD<CupidCreative> cupidAd) {
        // Sends pingback type 10. Outside-directed ads then report the click through the
        // presenter; all others report a click with clickType 0.
        if (cupidAd == null) {
            return;
        }
        PlayerInfo playerInfo = playerHost != null ? playerHost.getPlayerInfo() : null;
        adPingbackSender.sendPingback(CupidAdUtils2.buildPingbackParams(cupidAd, playerInfo, 10), fullScreen);

        if (cupidAd.getOutsideAdType() == CupidConstants.OutsideAdType.OUTSIDE_VIDEO_DIRECTED_AD) {
            cupidCallback.onOutsiteAdPingbackEvent(CupidConstants.OutsideAdPingbackType.OUTSIDE_AD_CLICK, cupidAd.getAdId());
        } else {
            CupidAdPingbackParams pingbackParams = CupidAdPingbackParams.getParams(QyContext.getAppContext(), cupidAd);
            Map<String, Object> extra = new HashMap<>();
            extra.put("clickType", 0);
            CupidAdEventReporter.onAdClick(cupidAd.getAdId(), "", pingbackParams, extra);
        }
    }

    /**
     * Sizes and places the overlay inside the player. The limit box is the player size, halved in
     * half mode, times the creative's width and height scales. Target ads in viewport 2 with ver
     * control "1" use the vertical scales instead. The natural size comes from the creative, else
     * the target size, else the limit. One scale from computeFitScale multiplies both sides, and
     * the box is centred on the x and y scales. Returns null when the ad, presenter or target view
     * is missing.
     */
    private RelativeLayout.LayoutParams calculateSize(View targetView, int targetWidth, int targetHeight) {
        // 计算大小  根据parentview 适配 保证图片完整显示.
        if (cupidAd == null || cupidCallback == null || targetView == null) {
            return null;
        }
        int parentWidth = cupidCallback.getPlayerWidth();
        int parentHeight = cupidCallback.getPlayerHeight();
        if (CupidAdUtils2.isPortraitVideoPage(cupidCallback) && cupidAd.isTargetAd()) {
            parentWidth = cupidCallback.getPlayerWidth();
            parentHeight = cupidCallback.getPlayerHeight();
        }
        PlayerLog.verbose(TAG, LOG_PREFIX, " calculateSize. mIsFullScreen:", fullScreen, ", adId:", cupidAd.getAdId(), ", parentWidth: ", parentWidth, ", parentHeight: ", parentHeight);
        if (halfSize) {
            parentWidth = parentWidth / 2;
            parentHeight = parentHeight / 2;
        }
        int adLimitWidth = (int) (parentWidth * creative.getWidthScale());
        int adLimitHeight = (int) (parentHeight * creative.getHeightScale());
        if (cupidAd.isTargetAd()) {
            if (viewportMode == 2 && "1".equals(cupidAd.getVerControl())) {
                adLimitWidth = (int) (parentWidth * creative.getVerticalWidthScale());
                adLimitHeight = (int) (parentHeight * creative.getVerticalHeightScale());
            } else {
                adLimitWidth = (int) (parentWidth * creative.getWidthScale());
                adLimitHeight = (int) (parentHeight * creative.getHeightScale());
            }
        }

        // 还需要考虑adview本身图片的大小
        int adWidth = creative.getWidth() != 0 ? creative.getWidth() : (targetWidth != 0 ? targetWidth : adLimitWidth);
        int adHeight = creative.getHeight() != 0 ? creative.getHeight() : (targetHeight != 0 ? targetHeight : adLimitHeight);

        // Example: a 1080x608 player with scales 0.3 gives a 324x182 limit; if a 600x300 creative
        // gets scale 0.54, the box is 324x162, and xScale 0.8 puts leftMargin at 864 - 162 = 702.
        double scale = AspectFitUtils.computeFitScale(adWidth, adHeight, adLimitWidth, adLimitHeight);

        RelativeLayout.LayoutParams adParams = (RelativeLayout.LayoutParams) overlayLayout.getLayoutParams();
        adParams.width = (int) (adWidth * scale);
        adParams.height = (int) (adHeight * scale);

        double centerX = parentWidth * creative.getXScale();
        // Both variables hold the same LayoutParams object returned by the overlay, so width,
        // height and margins all end up on one instance.
        RelativeLayout.LayoutParams adParamsOverout = (RelativeLayout.LayoutParams) overlayLayout.getLayoutParams();
        adParamsOverout.leftMargin = (int) (centerX - adParams.width / 2d);

        double centerY = parentHeight * creative.getYScale();
        adParamsOverout.topMargin = (int) (centerY - adParams.height / 2d);

        // In a non-full-screen layout an ad near the top (yScale below 0.3) is pushed 15 dp down
        // while its root is visible.
        if (!fullScreen && (creative.getYScale() < 0.3) && playerHost != null && playerHost.isViewVisible(rootView)) {
            adParamsOverout.topMargin += (DimenUtils.dip2px(QyContext.getAppContext(), 15));
        }

        int safeHeight = cupidCallback.getAdStyle();
        int adViewHeight = adParamsOverout.height;
        PlayerLog.verbose(TAG, LOG_PREFIX, " caculate_size safeHeight:", safeHeight, ";adViewHeight:", adViewHeight, "; yScale:", creative.getYScale());
        // As in setLiveAdLocation, a box whose bottom would enter the host's safe height is moved
        // to sit 15 dp above it.
        if (creative.getWidthScale() < 1 && safeHeight > 0) {
            if (centerY + (double) adViewHeight / 2 > parentHeight - safeHeight) {
                PlayerLog.verbose(TAG, LOG_PREFIX, " caculate size NEED adjust ad location");
                adParamsOverout.topMargin = parentHeight - safeHeight - adViewHeight - (DimenUtils.dip2px(QyContext.getAppContext(), 15));
            }
        }
        // 设置贴片广告位置
        if (CupidAdUtils2.isPortraitVideoPage(cupidCallback) && CupidAdUtils2.isTargetAdMode(viewportMode, fullScreen) && cupidAd.isTargetAd()) {
            final int playerHeight = getTargetAdBottomPadding();
            if (playerHeight <= 0) {
                rootLayout.setVisibility(View.GONE);
            }
            adParamsOverout.topMargin = (parentHeight - playerHeight - adParamsOverout.height);
            adParamsOverout.leftMargin = getTargetAdLeftPadding();
        }
        PlayerLog.verbose(TAG, LOG_PREFIX, "caculate_size src w = ", targetWidth, " , src h = ", targetHeight, " ; width =  ", adParamsOverout.width
                , " , height = ", adParamsOverout.height, " , left = ", adParamsOverout.leftMargin, " , top = ", adParamsOverout.topMargin);
        //图片广告重新设置width 和 height;
        RelativeLayout.LayoutParams paramsImage = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
        paramsImage.width = adParamsOverout.width;
        paramsImage.height = adParamsOverout.height;
        targetView.setLayoutParams(paramsImage);
        targetView.requestLayout();

        overlayLayout.setLayoutParams(adParamsOverout);
        overlayLayout.requestLayout();
        if (adPositionHelper != null) {
            // Lets the sensor arrow helper lay out its extras with the same scale.
            adPositionHelper.adjustLayout(overlayLayout, scale, fullScreen);
        }
        int left = adParamsOverout.leftMargin;
        int top = adParamsOverout.topMargin;
        int right = left + adParamsOverout.width;
        int bottom = top + adParamsOverout.height;
        updateAdCategoryCoordinate(left, top, right, bottom);
        double alpha = creative.getTransparency();
        if (alpha > 0 && alpha < 1) {
            overlayLayout.setAlpha((float) (1 - alpha));
        }
        left = adParamsOverout.leftMargin;
        top = adParamsOverout.topMargin;
        right = left + adParamsOverout.width;
        bottom = top + adParamsOverout.height;
        updateAdCategoryCoordinate(left, top, right, bottom);
        int left1 = adParamsOverout.leftMargin;
        int width1 = adParamsOverout.width;
        int top1 = adParamsOverout.topMargin;
        int height1 = adParamsOverout.height;
        return adParamsOverout;
    }

    /**
     * Clicks are dropped with no network, no creative, nothing to open, or in client strategy mode
     * 2. The check uses the argument, which callers pass as the field.
     */
    public void onAdClicked(CupidAD<CupidCreative> cupidAd) {
        if (NetworkUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext) == NetworkStatus.OFF) {
            return;
        }
        if (cupidAd == null || cupidAd.getCreativeObject() == null) {
            return;
        }
        if (!canClick(cupidAd)) {
            return;
        }
        if (ClientStrategy.getInstance().getMode() == 2) {
            return;
        }
        PlayerLog.verbose(TAG, LOG_PREFIX, " Common Overlay clicked. adId:", cupidAd.getAdId(), "");
        // 打点
        sendClickPingback(cupidAd);
        handleJump();
    }

    /**
     * 处理下载逻辑，判断是否应该执行
     */
    private void onDirectDownload(PlayerCupidAdParams params) {
        // Starts an app download only for the direct-download click type when the ad currently
        // allows downloads; the activity, when available, is passed with the page type.
        final Activity activity = cupidCallback.getActivity();
        if (params.mCupidClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()
                && cupidAd.isEnableDownloadForDownloadTypeAd()) {
            if (activity != null) {
                AdsUtilsHelper.onDirectDownloadApp(params, activity, params.mCupidFromPageType);
            } else {
                AdsUtilsHelper.onDirectDownloadApp(params);
            }
        }
    }

    /**
     * Returns while the remaining time is under one second or after destroy. The viewport is
     * refreshed and the new mode stored first, and an outside-directed ad is destroyed when
     * leaving landscape. Each renderer is then re-laid out, the show pingback is sent again, and
     * the sensor history is reset for the new orientation.
     */
    public void changeVideoSize(boolean isActive, boolean toLand) {
        PlayerLog.verbose(TAG, LOG_PREFIX, " changeVideoSize toLand:", toLand, " duration:", adDuration,
                ", mIsAdShowing:", adShowing);
        // A web ad still waiting for its page already has its duration set, so it passes this
        // check.
        if (adDuration < 1 || cupidAd == null || creative == null) {
            return;
        }
        updateViewport();
        this.halfSize = isActive;
        this.fullScreen = toLand;
        if (isOutsideDirectedAd() && !toLand) {
            destroyAd();
            return;
        }
        if (isPortraitHidden()) {
            PlayerLog.verbose(TAG, LOG_PREFIX, " changeVideoSize doNotShowPortraitAd!");
            rootLayout.setVisibility(View.GONE);
            return;
        }
        if (hideByCooperate) {
            return;
        }
        rootLayout.setVisibility(View.VISIBLE);
        if (CupidAdUtils2.isVideoAd(cupidAd)) {
            showAdViewPlayer(toLand);
            if (adPlayerController != null) {
                adPlayerController.resumePlayback();
            }
        } else if (CupidAdUtils2.isWebviewAd(cupidAd)) {
            calculateSize(webContainer, imageWidth, imageHeight);
        } else if (isLiveType()) {
            setLiveAdLocation();
            if (commonOverlayAdHelper != null) {
                // The live widget is enabled only in landscape.
                commonOverlayAdHelper.setEnabled(toLand);
            }
        } else if (isSpecialDelivery()) {
            calculateSize(landscapeLayout, imageWidth, imageHeight);
            if (adOverlayHelper != null) {
                adOverlayHelper.onScreenModeChanged(isActive, toLand);
            }
        } else {
            calculateSize(adImageView, imageWidth, imageHeight);
        }

        updateCloseButtonLayout(toLand);
        updateAdViews();
        sendShowPingback();
        // 偏移量复位
        if (rotationListener != null) {
            rotationListener.clearHistory();
            rotationListener.setOrientationMode(toLand);
        }
    }

    /**
     * Re-lays out the current renderer after the player container changes size; close and badge
     * sizes follow shouldUsePortraitUi rather than fullScreen.
     */
    public void updateAdContainerSize(int width, int height) {
        PlayerLog.verbose(TAG, LOG_PREFIX, " updateAdContainerSize width:", width, "; height:", height, " duration:", adDuration,
                ", mIsAdShowing:", adShowing);
        if (adDuration < 1 || cupidAd == null || creative == null) {
            return;
        }
        boolean realFull = shouldUsePortraitUi();
        if (CupidAdUtils2.isVideoAd(cupidAd)) {
            //显示广告
            showAdViewPlayer(realFull);
            if (adPlayerController != null) {
                adPlayerController.resumePlayback();
            }
        } else if (CupidAdUtils2.isWebviewAd(cupidAd)) {
            calculateSize(webContainer, imageWidth, imageHeight);
        } else if (isSpecialDelivery()) {
            calculateSize(landscapeLayout, imageWidth, imageHeight);
        } else {
            calculateSize(adImageView, imageWidth, imageHeight);
        }

        updateCloseButtonLayout(realFull);
    }

    /**
     * Only live widgets are repositioned immediately; other renderers pick up the new viewport on
     * their next layout.
     */
    public void setViewport(int viewport) {
        this.viewportMode = viewport;
        if (isLiveType()) {
            setLiveAdLocation();
        }
        if (commonOverlayAdHelper != null) {
            commonOverlayAdHelper.setPlayerMode(viewport);
        }
    }

    /**
     * Only updates item 97 when it exists; a removed item is not recreated.
     */
    private void updateAdCategoryCoordinate(int left, int top, int right, int bottom) {
        if (cupidAd == null) {
            return;
        }
        int adCategory = cupidAd.getAdCategory();
        AdCoordinate adCoordinate = new AdCoordinate(left, top, right, bottom);
        PlayerLog.verbose(TAG, LOG_PREFIX, " updateAdCategoryCoordinate. category: ", adCategory, ", adCoordinate: ", adCoordinate);
        CoordinateItem adItem = coordinateManager.getItem(97);
        if (adItem != null) {
            adItem.putCoordinate(adCategory, adCoordinate);
            coordinateManager.update(adItem);
        }
    }

    /**
     * Outside-directed ads are destroyed as soon as the type switches to them.
     */
    void onOutsideAdTypeChanged(CupidConstants.OutsideAdType type) {
        if (type == CupidConstants.OutsideAdType.OUTSIDE_VIDEO_DIRECTED_AD) {
            destroyAd();
        }
    }

    /**
     * The sensor is unregistered before the egg opens so one gesture cannot trigger twice;
     * launchEasterEgg then opens the egg or jumps.
     */
    @Override
    public void onRotationTriggered() {
        PlayerLog.verbose(TAG, LOG_PREFIX, "triggerRotation");
        rotationTriggered = true;
        PlayerLog.verbose(TAG, LOG_PREFIX, " triggerRotation  unRegisterSensorListenerIfNeed");
        unregisterSensor();
        launchEasterEgg();
    }

    /**
     * Reports whether a gesture fired since the listener was last registered.
     */
    public boolean isRotationTriggered(boolean flag) {
        return rotationTriggered;
    }
}
