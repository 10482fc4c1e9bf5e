/*
 * Shows the H5 pause ad. showPauseAd loads the ad's page into a PauseAdWebView that it creates
 * once and reuses for later ads. The web view calls back into the public methods below. A first
 * load success reports the creative and shows the page through showPage, unless a pre-GIF must
 * finish first. Close, jump, click-area and feedback calls map onto the base render's user-close,
 * click, pingback and feedback handling. hidePauseAd and release also hide or destroy the web
 * view.
 */
package com.iqiyi.video.adview.pause.render;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.video.adview.pause.PauseAdView;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PauseAdCreative;
import com.iqiyi.video.qyplayersdk.cupid.report.CupidAdEventReporter;
import com.iqiyi.video.qyplayersdk.player.AdScheduler;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.norvabex.cupid.constant.CreativeEvent;

/**
 * The H5 pause ad (render type 4): its page loads in the pause ad's web area and the ad shows once
 * the page says it has loaded (and any pre-GIF has played). What the page says next - a click and
 * its jump, a click to report only, feedback, close - is handled as for the other pause ads.
 */
public class PauseAdListener extends AbsPauseRender {

    public PauseAdListener(Context context, ViewGroup rootContainer, View pauseView, PlayerApi playerDelegate,
                           AdScheduler scheduler, boolean isFullScreen, PauseAdView pauseAdListener) {
        super(context, rootContainer, pauseView, playerDelegate, scheduler, isFullScreen, pauseAdListener);
    }

    @Override
    protected void showPauseAd(@NonNull CupidAD<PauseAdCreative> ad) {
        super.showPauseAd(ad);
        // With no page URL no web view is made or loaded, so the ad never shows from here.
        if (TextUtils.isEmpty(ad.getCreativeObject().getUrl())) {
            return;
        }
        // The web view is kept across ads until release destroys it and sets it to null.
        if (cooperateInfo == null) {
            // The player's activity must be a FragmentActivity, or this cast throws.
            cooperateInfo = new PauseAdWebView((FragmentActivity) playerDelegate.getActivity(), pauseWebViewArea,
                    webViewLoadingBar, ad, this);
        }
        cooperateInfo.loadAd(ad);
    }

    /** The pre-GIF has played: the page shows. */
    @Override
    protected void releasePauseResources() {
        showPage();
    }

    private void showPage() {
        // Repeat calls do nothing once the page is visible. A page that loads while the video
        // plays stays hidden.
        if (currentAd == null || pauseAdVisible || videoPlaying) {
            return;
        }
        pauseView.setVisibility(View.VISIBLE);
        pauseWebViewArea.setVisibility(View.VISIBLE);
        cooperateInfo.setVisible(true);
        pauseAdVisible = true;
        if (adEventListener != null) {
            // The page fills the player, so the player size is passed as both the area and the
            // content size.
            checkCooperateAllow(adEventListener.getPlayerWidth(), adEventListener.getPlayerHeight(),
                    adEventListener.getPlayerWidth(), adEventListener.getPlayerHeight());
        }
        onAdStart();
        updateCloseButtonVisibility();
        updateAwardTitleLayout();
        updateDspName();
        updateBottomBanner();
        notifyLiveBannerResume();
        updateFeedbackIcon();
        adjustPortraitPadding();
        bottomBannerDetailButton.setOnClickListener(buttonClickListener);
        bottomBannerDownloadButton.setOnClickListener(buttonClickListener);
        resumeCountdown();
    }

    // ---- what the page says (PauseAdWebView) ----

    public void onLoadSuccess() {
        // After a first success, further success calls are ignored, so the creative report is sent
        // once per load.
        if (currentAd == null || pauseResourceStatus == ResourceLoadStatus.SUCCEED) {
            return;
        }
        CupidAdEventReporter.reportCreativeEvent(currentAd.getAdId(), CreativeEvent.CREATIVE_SUCCESS, -1,
                currentAd.getCreativeObject().getUrl());
        onPauseResourceLoaded(true);
        if (!isPreGifAd()) {
            showPage();
        }
    }

    /**
     * Unlike the other callbacks, failure does not check for a current ad.
     */
    public void onLoadFailed() {
        onPauseResourceLoaded(false);
        hidePauseAd();
    }

    public void onClose() {
        if (currentAd != null) {
            onUserClose();
        }
    }

    public void onJump(String clickArea, boolean needClickPingback) {
        onAdClick(clickArea, needClickPingback);
    }

    /**
     * Only the click pingback is sent here; onJump also performs the click's jump.
     */
    public void onClickArea(String clickArea) {
        sendClickPingback(clickArea);
    }

    public void onFeedback() {
        onNegativeFeedbackClick();
    }

    @Override
    public void hidePauseAd() {
        super.hidePauseAd();
        // The web view is null if no page was ever loaded or after release.
        if (cooperateInfo != null) {
            cooperateInfo.setVisible(false);
        }
    }

    @Override
    public void release() {
        super.release();
        // After release a later showPauseAd creates a new web view.
        if (cooperateInfo != null) {
            cooperateInfo.destroy();
            cooperateInfo = null;
        }
    }
}
