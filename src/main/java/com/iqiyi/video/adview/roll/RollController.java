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

import java.util.HashSet;
import java.util.Set;

/**
 * The skip-roll part of a roll ad (ads that can be skipped by a roll of their own, hasSkipRoll,
 * and deliver type 6): it follows the ad, its remaining time and the screen, and shows the skip
 * area of the roll view for those ads only. When the ad engine asks for an ad's guide
 * (onShowPreAdGuide), the guide (RollAdGuideView) shows over that ad, with its time left.
 */
class RollController implements RollAdLifecycleOwner {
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
    private final RollAdGuideView guideView;
    /** The ads the engine asked a guide for; a guide may come before its ad shows. */
    private final Set<Integer> guideAdIds = new HashSet<>();
    private boolean guideShown;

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
        guideView = new RollAdGuideView(this, rollAdView, playerApi, adPresenter, pingbackSender, context,
                (ViewGroup) containerView);
    }

    void setAdData(CupidAD<PreAD> ad, boolean fromPlayerCallback) {
        this.ad = ad;
        hideGuide();
        guideView.setAd(ad);
        showGuideIfAsked();
    }

    private void showGuideIfAsked() {
        if (ad != null && guideAdIds.contains(ad.getAdId())) {
            guideView.setGuideVisible(true);
            guideShown = true;
        }
    }

    private void hideGuide() {
        if (guideShown) {
            guideView.setGuideVisible(false);
            guideShown = false;
        }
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
        guideView.setSkipTime(adLeftTime);
    }

    void updateDownloadBean(AdAppDownloadBean bean) {
        downloadBean = bean;
        guideView.setDownloadBean(bean);
    }

    void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        guideView.setOrientationState(fullScreen);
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
        guideAdIds.add(adId);
        showGuideIfAsked();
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
        hideGuide();
    }

    void reset() {
        adTime = 0;
        downloadBean = null;
        guideView.reset();
    }

    void onPreAdEnd() {
        ad = null;
        reset();
        hideGuide();
        guideAdIds.clear();
    }

    void release() {
        onPreAdEnd();
        adContainer = null;
    }
}
