package com.iqiyi.video.adview.roll;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.video.adview.pingback.AdPingbackSender;
import com.iqiyi.video.qyplayersdk.cupid.PlayerAdPresenter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;

import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;

/**
 * The skip-roll part of a roll ad (ads that can be skipped by a roll of their own, hasSkipRoll,
 * and deliver type 6): it follows the ad, its remaining time and the screen, and shows the skip
 * area of the roll view for those ads only.
 */
class RollController {
    private final PhoneRollAdView rollAdView;
    private final View containerView;
    private final RollCouponView couponView;
    private final RollGuideController guideController;
    private ViewGroup adContainer;
    private CupidAD<PreAD> ad;
    private boolean fullScreen;
    private boolean multiProportionVideo;
    private boolean multiProportionFullScreen;
    private int playScreenMode;
    private int adTime;
    private AdAppDownloadBean downloadBean;

    RollController(Context context, View rootView, View containerView, PhoneRollAdView rollAdView,
                   PlayerApi playerApi, PlayerAdPresenter adPresenter, AdPingbackSender pingbackSender,
                   RollCouponView couponView, RollGuideController guideController, int playScreenMode,
                   boolean fullScreen) {
        this.rollAdView = rollAdView;
        this.containerView = containerView;
        this.couponView = couponView;
        this.guideController = guideController;
        this.playScreenMode = playScreenMode;
        this.fullScreen = fullScreen;
    }

    void setAdData(CupidAD<PreAD> ad, boolean fromPlayerCallback) {
        this.ad = ad;
    }

    void setAdContainerGroup(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }

    /** Skip-roll ads (deliver type 6 or hasSkipRoll) keep the roll view's own skip area. */
    void showByDeliverType(int deliverType, boolean isNextAd) {
        showSkipRollView(deliverType == 6 || (ad != null && ad.isHasSkipRoll()));
    }

    void showSkipRollView(boolean visible) {
        if (visible) {
            containerView.setVisibility(View.VISIBLE);
        }
    }

    void updateAdTime(int adLeftTime) {
        adTime = adLeftTime;
    }

    void updateDownloadBean(AdAppDownloadBean bean) {
        downloadBean = bean;
    }

    void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    void setPlayScreenMode(int mode) {
        playScreenMode = mode;
    }

    void setMultiProportionVideo(boolean multiProportion) {
        multiProportionVideo = multiProportion;
    }

    void setMultiProportionFullScreen(boolean fullScreen) {
        multiProportionFullScreen = fullScreen;
    }

    void onSurfaceChanged(int width, int height) {
    }

    void onShowPreAdGuide(int adId) {
    }

    void handleAdTipEvent() {
    }

    /** The skip roll takes no back press of its own. */
    boolean interceptBackClick() {
        return false;
    }

    boolean needInterceptGravity(boolean fullScreen) {
        return false;
    }

    void onActivityPause() {
    }

    void onActivityResume() {
    }

    void hide() {
        reset();
    }

    void reset() {
        adTime = 0;
        downloadBean = null;
    }

    void onPreAdEnd() {
        ad = null;
        reset();
    }

    void release() {
        onPreAdEnd();
        adContainer = null;
    }
}
