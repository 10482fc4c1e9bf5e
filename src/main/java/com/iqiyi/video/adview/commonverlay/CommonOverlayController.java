/*
 * Runs the overlay ads drawn over the player. updateAdModel inflates a layout into the player
 * container, wraps it in a CommonOverlayAd, and stores it in overlayMap under the ad's key,
 * destroying any earlier overlay of the same ad category. Player, activity, size and visibility
 * calls from the CupidOverlayHandler interface are passed on to the overlays in that map. A click
 * arriving through overlayCallback opens a CommonOverlayView webview; currentAd and
 * isWebviewAdShowing track it until overlayCloseListener, a landscape size change or a hidden
 * viewport ends it. setCupidController must be called first, because updateAdModel adds nothing
 * while the presenter is null.
 */
package com.iqiyi.video.adview.commonverlay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.util.AdEventRegistry;
import com.iqiyi.video.adview.view.landingpage.CommonOverlayView;
import com.iqiyi.video.adview.view.landingpage.OverlayConfig;
import com.iqiyi.video.qyplayersdk.cupid.OverlayAdView;
import com.iqiyi.video.qyplayersdk.cupid.PlayerAdPresenter;
import com.iqiyi.video.qyplayersdk.cupid.cooperate.CooperateListener;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidCreative;
import com.iqiyi.video.qyplayersdk.cupid.observer.VRObservable;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils2;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidEventReporter;
import com.iqiyi.video.qyplayersdk.cupid.controller.CupidOverlayHandler;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.iqiyi.video.qyplayersdk.player.AdScheduler;
import com.norvabex.cupid.constant.CupidClickThroughType;
import com.velreren.baselib.utils.BaseUtils;
import com.velreren.baselib.utils.CollectionUtils;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.teldetix.video.mode.PlayerGlobalStatus;

public class CommonOverlayController implements CupidOverlayHandler {

    /**
     * Supplies the activity and player info, and is handed to every new overlay and to event
     * reporting.
     */
    private PlayerApi playerHost;

    /**
     * Passed to each new CommonOverlayAd; setAdContainer replaces it only with a non-null group.
     */
    private ViewGroup adContainer;

    /**
     * Parent of the inflated overlay layouts; it is hidden in picture-in-picture and used to post
     * the landscape click-through event.
     */
    private ViewGroup playerContainer;

    /**
     * Receives UI events 12 and 7; while it is null, updateAdModel returns before creating any
     * overlay.
     */
    private PlayerAdPresenter cupidController;

    private AdScheduler playerSession;

    /**
     * Parent of the CommonOverlayView webview; when it is null, showOverlayView builds nothing.
     */
    private ViewGroup overlayContainer;

    /**
     * Copied from updateAdModel's isPortrait argument and handed to each new overlay.
     */
    private boolean isLandscape;

    /**
     * Keyed by CupidAD.getKey(). The ConcurrentHashMap's weakly consistent key enumeration lets
     * updateAdModel remove entries while it iterates without a ConcurrentModificationException.
     */
    private ConcurrentHashMap<Long, CommonOverlayAd> overlayMap = new ConcurrentHashMap<>();

    /**
     * Holds at most one webview at a time, because showOverlayView destroys the old one before it
     * creates a new one.
     */
    private CommonOverlayView commonOverlayView;

    /**
     * Set true after a click opens the webview; set false by the close listener, by a landscape
     * size change, and by a hidden viewport in onPlayerEvent.
     */
    private boolean isWebviewAdShowing;

    /**
     * The ad whose webview was last requested. updateAdModel overwrites it even for ads it
     * rejects, and the close listener clears it.
     */
    private CupidAD<CupidCreative> currentAd;

    /**
     * Handed to every overlay; hide and show forward to requestHide and requestShow on all
     * overlays present in the map.
     */
    final CooperateListener cooperateListener = new CooperateListener() {

        @Override
        public void onVideoSizeChanged(boolean isHalf, boolean needPingback) {

        }

        @Override
        public void hide() {
            PlayerLog.verbose("PLAY_SDK_AD_OVERLAY", "{CommonOverlayController}", " CooperateListener call hide(). mCommonOverlayMap: ", overlayMap, "");
            if (!CollectionUtils.isEmpty(overlayMap)) {
                @SuppressWarnings("unchecked")
                Enumeration<Long> enumeration = overlayMap.keys();
                while (enumeration.hasMoreElements()) {
                    Long key = enumeration.nextElement();
                    // get is checked again because an entry can be removed between enumeration and
                    // lookup, and ConcurrentHashMap returns null for a missing key.
                    if(overlayMap.get(key) != null) {
                        overlayMap.get(key).requestHide();
                    }
                }
            }
        }

        @Override
        public boolean show() {
            PlayerLog.verbose("PLAY_SDK_AD_OVERLAY", "{CommonOverlayController}", " CooperateListener call show()");
            if (!CollectionUtils.isEmpty(overlayMap)) {
                @SuppressWarnings("unchecked")
                Enumeration<Long> enumeration = overlayMap.keys();
                while (enumeration.hasMoreElements()) {
                    Long key = enumeration.nextElement();
                    if(overlayMap.get(key) != null) {
                        overlayMap.get(key).requestShow();
                    }
                }
            }
            // Reports true even when the map is empty and nothing was shown.
            return true;
        }
    };

    /**
     * Stays 1 until updateAdModel stores the caller's mode; it gates the iqiyi_showclose marking
     * in changeVideoSize and is passed to new overlays.
     */
    private int clickThroughMode = 1;

    /**
     * 推广浮层广告关闭监听器
     */
    private final CommonOverlayView.OverlayWebviewListener overlayCloseListener = new CommonOverlayView.OverlayWebviewListener() {
        // Tells the overlay that launched the webview that it closed, then clears the webview
        // state so later size and viewport events don't act on a closed view.
        @Override
        public void onLandAdWebviewClosed() {
            PlayerLog.verbose("PLAY_SDK_AD_OVERLAY", "{CommonOverlayController}", " onLandAdWebviewClosed");
            CommonOverlayAd commonOverlayAd = findOverlayByAd(currentAd);
            if (commonOverlayAd != null) {
                commonOverlayAd.onAdWebviewClosed();
            }
            isWebviewAdShowing = false;
            currentAd = null;
        }
    };

    /**
     * The context argument is not stored; the presenter must be supplied separately through
     * setCupidController.
     */
    public CommonOverlayController(Context context, ViewGroup overlayContainer, ViewGroup adContainer, ViewGroup playerContainer, PlayerApi playerHost, AdScheduler playerSession) {
        this.overlayContainer = overlayContainer;
        this.adContainer = adContainer;
        this.playerContainer = playerContainer;
        this.playerHost = playerHost;
        this.playerSession = playerSession;
    }

    /**
     * Given to each CommonOverlayAd so the overlay can report its close and start the webview
     * through this controller.
     */
    private CommonOverlayCallback overlayCallback = new CommonOverlayCallback() {
        @Override
        public void onOverlayClosed() {
            // Close event 21/102 is reported only when no overlay is still showing. The category
            // comes from the last entry visited, or is -1 for an empty map; for example, with two
            // overlays that are both hidden, the second one visited supplies the category.
            int category = -1;
            boolean needLog = true;
            if (!CollectionUtils.isEmpty(overlayMap)) {
                @SuppressWarnings("unchecked")
                Enumeration<Long> enumeration = overlayMap.keys();
                while (enumeration.hasMoreElements()) {
                    Long key = enumeration.nextElement();
                    if(overlayMap.get(key) != null) {
                        // needLog is overwritten for each entry, so a showing overlay stops the
                        // loop and suppresses the report.
                        needLog = !overlayMap.get(key).isAdShowing();
                        category = overlayMap.get(key).getAdCategory();
                        if (!needLog) {
                            break;
                        }
                    }
                }
            }
            if (needLog) {
                CupidEventReporter.reportEvent(playerHost, 21, 102, category);
            }
        }

        @Override
        public void onWebviewAdClicked(CupidAD<CupidCreative> cupidAD) { //广告点击并启动Webview
            PlayerLog.verbose("PLAY_SDK_AD_OVERLAY", "{CommonOverlayController}", " onWebviewAdClicked");
            // currentAd has to be set before showOverlayView, which reads its creative to lay out
            // the webview.
            currentAd = cupidAD;
            showOverlayView();
            // If showOverlayView returned early (no activity, container or creative), the ad isn't
            // loaded and no UI event is sent.
            if (commonOverlayView != null) {
                commonOverlayView.loadAd(cupidAD, getClickUrl(cupidAD));
                isWebviewAdShowing = true;
                CommonOverlayAd commonOverlayAd = findOverlayByAd(cupidAD);
                if (commonOverlayAd != null) {
                    // Stops the launching overlay's playback, then sends UI event 12 to the
                    // presenter.
                    commonOverlayAd.onPlaybackStop();
                }
                if (cupidController != null) {
                    cupidController.adUIEvent(12, null);
                }
            }
        }
    };

    /**
     * Destroys any existing webview, then builds a new one from currentAd's creative. It leaves
     * commonOverlayView null if the host activity, overlayContainer, currentAd or creative is
     * missing.
     */
    private void showOverlayView() {
        if (commonOverlayView != null) {
            commonOverlayView.destroy(); //防止重复推广层广告，这里先销毁已有
            commonOverlayView = null;
        }
        FragmentActivity activity = null;
        if (playerHost != null) {
            activity = (FragmentActivity) playerHost.getActivity();
        }
        if (activity == null) return;

        if (overlayContainer == null) return;

        if (this.currentAd == null) return;

        final CupidCreative cupidCreative = currentAd.getCreativeObject();
        if (cupidCreative == null) return;

        // The height and width scales, type, style, gravity, close-button style and app name are
        // all copied straight from the creative.
        OverlayConfig.OverlayConfigBuilder builder = new OverlayConfig.OverlayConfigBuilder();
        builder.setHeightScale(cupidCreative.getWebviewHeightScale());
        builder.setWidthScale(cupidCreative.getWebviewWidthScale());
        builder.setWebviewType(cupidCreative.getWebviewType());
        builder.setWebviewStyle(cupidCreative.getWebviewStyle());
        builder.setGravity(cupidCreative.getWebviewGravity());
        builder.setCloseButtonStyle(cupidCreative.getCloseButtonStyle());
        builder.setAppName(cupidCreative.getAppName());

        OverlayConfig config = builder.build();
        commonOverlayView = new CommonOverlayView(activity, overlayContainer, config, overlayCloseListener);
        commonOverlayView.show();
    }

    @Override
    public void changeVideoSize(boolean isFullScreen, boolean isPort, int width, int height) {
        // With no overlays registered, this returns before it even looks at a showing webview.
        if (CollectionUtils.isEmpty(overlayMap) || overlayMap.size() <= 0)  return;
        @SuppressWarnings("unchecked")
        Enumeration<Long> enumeration = overlayMap.keys();
        while (enumeration.hasMoreElements()) {
            Long key = enumeration.nextElement();
            if(overlayMap.get(key) != null) {
                overlayMap.get(key).changeVideoSize(isFullScreen, isPort);
            }
        }
        //推广层webview横竖屏变化才需要处理
        if (!isPort && isWebviewAdShowing && commonOverlayView != null && currentAd != null) {
            commonOverlayView.dismiss(false);
            CommonOverlayAd commonOverlayAd = findOverlayByAd(currentAd);
            // An overlay that is still showing is not told that the webview closed.
            if (commonOverlayAd != null && !commonOverlayAd.isAdShowing()) {
                commonOverlayAd.onAdWebviewClosed();
            }
            isWebviewAdShowing = false;
            // currentAd is kept rather than cleared, so the ad can be reopened through the
            // presenter with parameters built from the current player info.
            final PlayerCupidAdParams params = CupidAdUtils2.buildPlayerCupidAdParams(currentAd, playerHost.getPlayerInfo());
            if (params != null) {
                // For webview click-through in an enabled mode, the target URL gets
                // iqiyi_showclose=0. That target is the detail page for direct-download ads and
                // the click-through URL for every other type.
                if (CupidAdUtils2.isWebviewClickThrough(currentAd.getClickThroughType(), currentAd.getCreativeObject().getWebviewType(), currentAd.isEnableWebviewForDownloadTypeAd()) &&
                        CupidAdUtils2.isClickThroughModeEnabled(clickThroughMode)) {
                    String url = params.mCupidClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value() ? params.mDetailPage : params.mCupidClickThroughUrl;
                    params.mCupidClickThroughUrl = CupidAdUtils2.appendUrlParam(url, "iqiyi_showclose", "0");
                }
                // Event 7 is posted to the container's message queue, so it runs after this size
                // change, and cupidController is checked again at that time.
                playerContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cupidController != null) {
                            cupidController.adUIEvent(7, params);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void closeOutsideAd(CupidConstants.OutsideAdType type) {
        if (CollectionUtils.isEmpty(overlayMap)) return;
        @SuppressWarnings("unchecked")
        Enumeration<Long> enumeration = overlayMap.keys();
        while (enumeration.hasMoreElements()) {
            Long key = enumeration.nextElement();
            if(overlayMap.get(key) != null) {
                overlayMap.get(key).onOutsideAdTypeChanged(type);
            }
        }
    }

    @Override
    public boolean needInterceptGravity(boolean isPort) {
        boolean ret = false;
        if (!CollectionUtils.isEmpty(overlayMap)) {
            for (Map.Entry<Long, CommonOverlayAd> entry : overlayMap.entrySet()) {
                CommonOverlayAd ad = entry.getValue();
                if (ad != null && ad.isRotationTriggered(isPort)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    @Override
    public void onActivityPause() {
        if (CollectionUtils.isEmpty(overlayMap)) return;
        @SuppressWarnings("unchecked")
        Enumeration<Long> enumeration = overlayMap.keys();
        while (enumeration.hasMoreElements()) {
            Long key = enumeration.nextElement();
            if(overlayMap.get(key) != null) {
                overlayMap.get(key).onActivityPause();
            }
        }
    }

    @Override
    public void onActivityResume() {
        if (CollectionUtils.isEmpty(overlayMap)) return;
        @SuppressWarnings("unchecked")
        Enumeration<Long> enumeration = overlayMap.keys();
        while (enumeration.hasMoreElements()) {
            Long key = enumeration.nextElement();
            if(overlayMap.get(key) != null) {
                overlayMap.get(key).onActivityResume();
            }
        }
    }

    @Override
    public void onActivityStop() {
        // Stop reuses the pause handling; the overlays get no separate stop call.
        onActivityPause();
    }

    @Override
    public void release() {
        // Every overlay is destroyed before the map is cleared, and then the webview is destroyed.
        // currentAd and isWebviewAdShowing keep their values.
        if (!CollectionUtils.isEmpty(overlayMap)) {
            @SuppressWarnings("unchecked")
            Enumeration<Long> enumeration = overlayMap.keys();
            while (enumeration.hasMoreElements()) {
                Long key = enumeration.nextElement();
                if(overlayMap.get(key) != null) {
                    overlayMap.get(key).destroyAd();
                }
            }
            overlayMap.clear();
        }
        if (commonOverlayView != null) {
            commonOverlayView.destroy();
            commonOverlayView = null;
        }
    }

    @Override
    public void memberStatusChange() {

    }

    @Override
    public void switchToPip(boolean isPip) {
        if (playerContainer != null) {
            // Entering picture-in-picture hides the whole container. Leaving it shows the
            // container only if an overlay is still showing; otherwise visibility is left
            // unchanged.
            if (isPip) { //画中画小屏模式  view全部隐藏
                playerContainer.setVisibility(View.GONE);
            } else if (!CollectionUtils.isEmpty(overlayMap)) {
                Collection<CommonOverlayAd> values = overlayMap.values();
                for (CommonOverlayAd overlayAd : values) {
                    if (overlayAd.isAdShowing() && playerContainer != null) {
                        playerContainer.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onCupidStateChanged(VRObservable vrObservable) {

    }

    @Override
    public void updateAdContainerSize(int width, int height) {
        if (CollectionUtils.isEmpty(overlayMap)) return;
        for (Map.Entry<Long, CommonOverlayAd> entry : overlayMap.entrySet()) {
            CommonOverlayAd ad = entry.getValue();
            if (ad != null) {
                ad.updateAdContainerSize(width, height);
            }
        }
    }

    @Override
    public void updateAdModel(boolean isPortrait, boolean isFullScreen,
                              CupidAD<CupidCreative> mCurrentCupidAd, int tClickThroughMode) {
        // Mode, orientation flag and currentAd are stored before validation, so an ad that is
        // rejected below still replaces currentAd.
        this.isLandscape = isPortrait;
        this.clickThroughMode = tClickThroughMode;
        this.currentAd = mCurrentCupidAd;
        if (mCurrentCupidAd == null || mCurrentCupidAd.getCreativeObject() == null
                || cupidController == null) {
            return;
        }
        // An ad needs a resource URL unless its render type is 5. For example, an empty URL with
        // render type 3 returns here, while an empty URL with render type 5 goes on.
        if (BaseUtils.isEmpty(mCurrentCupidAd.getCreativeObject().getResourceUrl()) && mCurrentCupidAd.getCreativeObject().getRenderType() != 5) {
            return;
        }
        PlayerLog.debug("PLAY_SDK_AD_OVERLAY", "{CommonOverlayController}", "updateAdModel isFullScreen:", isFullScreen, ", cupidAd:", mCurrentCupidAd);
        boolean useWeb = CupidAdUtils2.isWebviewClickThrough(mCurrentCupidAd.getClickThroughType(), mCurrentCupidAd.getCreativeObject().getWebviewType(), mCurrentCupidAd.isEnableWebviewForDownloadTypeAd());
        if (useWeb) {

            // showOverlayView reads currentAd, assigned above, so the webview opened here belongs
            // to this ad.
            showOverlayView();
        }

        if (!CollectionUtils.isEmpty(overlayMap)) {
            @SuppressWarnings("unchecked")
            Enumeration<Long> enumeration = overlayMap.keys();
            while (enumeration.hasMoreElements()) {

                Long key = enumeration.nextElement(); //查找相同的广告并根据广告类别进行清理
                if(overlayMap.get(key) != null) {
                    CommonOverlayAd ad = overlayMap.get(key);
                    // Only one overlay per ad category is kept. A new category-2 ad destroys and
                    // removes an existing category-2 overlay, while overlays of other categories
                    // stay.
                    if (mCurrentCupidAd.getAdCategory() == ad.getAdCategory()) {
                        ad.destroyAd();
                        overlayMap.remove(key);
                    }
                }
            }
        }

        // The layout is inflated with the global player context and no parent, then added to
        // playerContainer filling its whole area.
        @SuppressLint("InflateParams")
        RelativeLayout mQyOverlayContainerView = (RelativeLayout) LayoutInflater.from(PlayerGlobalStatus.playerGlobalContext)
                .inflate(R.layout.qiyi_sdk_player_module_ad_common_overlay, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        playerContainer.addView(mQyOverlayContainerView, params);

        // The overlay gets this controller's callbacks and presenter. It is registered with
        // AdEventRegistry and stored under the ad's key, replacing any overlay already under that
        // key.
        CommonOverlayAd qyAdDraweeView = new CommonOverlayAd(adContainer, mQyOverlayContainerView, playerHost, playerSession, isFullScreen, mCurrentCupidAd, isLandscape, overlayCallback, cupidController, cooperateListener, clickThroughMode);
        AdEventRegistry.getInstance().register(qyAdDraweeView);
        overlayMap.put(mCurrentCupidAd.getKey(), qyAdDraweeView);
        // Show event 21/101 carries the ad category and the creative's scale values from
        // buildScaleMap.
        CupidEventReporter.reportEventWithParams(playerHost, 21, 101, mCurrentCupidAd.getAdCategory(), buildScaleMap(mCurrentCupidAd));
    }


    /**
     * 根据广告查寻Overlay
     *
     * @param cupidAd 需要查寻的广告
     * @return 如果找到了，返回Overlay，没找到，返回null
     */
    private CommonOverlayAd findOverlayByAd(CupidAD<CupidCreative> cupidAd) {
        // The lookup uses CupidAD.getKey(), the same key updateAdModel stores under, so a
        // different ad object with the same key finds the same overlay.
        if (cupidAd == null) {
            return null;
        }

        if (BaseUtils.isEmptyMap(overlayMap)) {
            return null;
        }

        if (!overlayMap.keySet().contains(cupidAd.getKey())) {
            return null;
        }

        return overlayMap.get(cupidAd.getKey());
    }

    @Override
    public void onPlayerEvent(int event, Bundle extraInfo) {
        // With no overlays nothing happens, so event 5 cannot dismiss a webview either.
        if (CollectionUtils.isEmpty(overlayMap)) return;
        final Collection<CommonOverlayAd> values = overlayMap.values();
        for (CommonOverlayAd overlayAd : values) {
            if(overlayAd == null) continue;
            switch (event) {
                // Dispatches player event codes to each overlay: 16 releases the landscape ad, 15
                // moves showing overlays, 5 passes the viewport on, and 3 and 4 call animateAlpha
                // with true and false.
                case 16:
                    overlayAd.releaseLandscapeAd();
                    break;
                case 15:
                    if (overlayAd.isAdShowing()) { //广告正在播放
                        overlayAd.updateTargetAdLocation();
                    }
                    break;
                case 5:
                    // Event 5 needs a non-null extraInfo bundle; Bundle.getInt yields 0 when
                    // "view_portrait" is absent.
                    int viewport = extraInfo.getInt("view_portrait");
                    overlayAd.setViewport(viewport);
                    // The first overlay that sees a hidden viewport dismisses the webview; later
                    // overlays skip this because isWebviewAdShowing is already false.
                    if (CupidAdUtils2.isViewportHidden(viewport) && isWebviewAdShowing && commonOverlayView != null) {
                        commonOverlayView.dismiss(false); //移除webview广告
                        isWebviewAdShowing = false;
                    }
                    break;

                case 4:
                    if (overlayAd.isAdShowing()) {
                        overlayAd.animateAlpha(false);
                    }
                    break;
                case 3:
                    if (overlayAd.isAdShowing()) {
                        overlayAd.animateAlpha(true);
                    }
                    break;
                default:
                    break;
            }
            if(overlayAd != null && overlayAd.isAdShowing()) {
                if(event == 3) {
                    overlayAd.animateAlpha(true);
                }else if(event == 4) {
                    overlayAd.animateAlpha(false);
                }
            }
        }
    }

    @Override
    public void onPlayerStateChanged(int currentState) {

    }

    /** The controller reaches its overlays directly; it keeps no view of the manager. */
    @Override
    public void setAdView(OverlayAdView adView) {
    }

    @Override
    public void hide() {
        // Goes through the cooperate listener, so both paths request a hide on all overlays.
        cooperateListener.hide();
    }

    @Override
    public void setCupidController(PlayerAdPresenter cupidController) {
        // Must be set before updateAdModel can add overlays.
        this.cupidController = cupidController;
    }

    @Override
    public void setAdContainer(ViewGroup adContainer) {
        // A null container is ignored, so the previous one stays in use.
        if (adContainer == null) {
            return;
        }
        this.adContainer = adContainer;
    }

    /**
     * Returns an empty map rather than null when the ad or creative is missing, so the show event
     * still gets a parameter map.
     */
    private ArrayMap<String, Object> buildScaleMap(CupidAD<CupidCreative> cupidAd) {
        ArrayMap<String, Object> scaleMap = new ArrayMap<>();
        if (cupidAd == null || cupidAd.getCreativeObject() == null) {
            return scaleMap;
        }
        scaleMap.put("xScale", cupidAd.getCreativeObject().getXScale());
        scaleMap.put("yScale", cupidAd.getCreativeObject().getYScale());
        scaleMap.put("maxWidthScale", cupidAd.getCreativeObject().getMaxWidthScale());
        scaleMap.put("maxHeightScale", cupidAd.getCreativeObject().getMaxHeightScale());
        return scaleMap;
    }

    /**
     * Returns null without a creative. Direct-download ads use the webview URL only when download
     * and webview are both enabled and the order charge type is 2, and use the detail page
     * otherwise; for example, charge type 1 gives the detail page. All other ads use the
     * click-through URL. Webview type 2 then appends iqiyi_showclose=1.
     */
    private String getClickUrl(@NonNull CupidAD<CupidCreative> ad) {
        if (ad == null || ad.getCreativeObject() == null) {
            return null;
        }

        String clickThroughUrl = "";
        if (ad.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
            if (ad.isEnableDownloadForDownloadTypeAd()
                    && ad.isEnableWebviewForDownloadTypeAd()
                    && ad.getOrderChargeType() == 2) {

                clickThroughUrl = ad.getCreativeObject().getWebviewUrl();
            } else {
                clickThroughUrl = ad.getCreativeObject().getDetailPageUrl();
            }
        } else {
            clickThroughUrl = ad.getClickThroughUrl();
        }

        if (ad.getCreativeObject().getWebviewType() == 2) {
            clickThroughUrl = CupidAdUtils2.appendUrlParam(clickThroughUrl, "iqiyi_showclose", "1");
        }

        return clickThroughUrl;
    }
}
