/*
 * Loads the image pause ad and shows it once ready. showPauseAd starts the load with the ad's id
 * captured; a successful callback records the image size, reports the creative and marks the
 * resource loaded. The image then shows at once, or after the pre-GIF, when releasePauseResources
 * calls showImage. showImage makes the views visible, sizes the image through layoutImage,
 * refreshes the shared parts of the base render and resumes the countdown. A failed load reports
 * the error and hides the ad.
 */
package com.iqiyi.video.adview.pause.render;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.iqiyi.video.adview.pause.PauseAdView;
import com.iqiyi.video.adview.util.AspectFitUtils;
import com.iqiyi.video.adview.view.img.ImageLoadListener;
import com.iqiyi.video.adview.view.img.ImageLoadResult;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PauseAdCreative;
import com.iqiyi.video.qyplayersdk.cupid.report.CupidAdEventReporter;
import com.iqiyi.video.qyplayersdk.player.AdScheduler;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.norvabex.cupid.constant.CreativeEvent;

/**
 * The image pause ad (render type 2): its image (the pause resource) shows over the paused video,
 * sized by the creative's scales of the player, once it has loaded and any pre-GIF has played.
 */
public class BannerPauseRender extends AbsPauseRender {
    /**
     * These hold the loaded image's natural size; they stay 0 until a load succeeds.
     */
    private int imageWidth;
    private int imageHeight;

    public BannerPauseRender(Context context, ViewGroup rootContainer, View pauseView, PlayerApi playerDelegate,
                             AdScheduler scheduler, boolean isFullScreen, PauseAdView pauseAdListener) {
        super(context, rootContainer, pauseView, playerDelegate, scheduler, isFullScreen, pauseAdListener);
    }

    @Override
    protected void showPauseAd(@NonNull CupidAD<PauseAdCreative> ad) {
        super.showPauseAd(ad);
        final String url = ad.getCreativeObject().getPauseResourceUrl();
        // Without a URL nothing loads, so this render never makes the ad visible.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The id is captured so callbacks that arrive after another ad (or none) became current
        // are dropped, not applied to the wrong ad.
        final int adId = ad.getAdId();
        pauseImageView.loadImage(url, new ImageLoadListener() {
            @Override
            public void onLoadSuccess(ImageLoadResult info) {
                if (currentAd == null || currentAd.getAdId() != adId) {
                    return;
                }
                imageWidth = info.getWidth();
                imageHeight = info.getHeight();
                CupidAdEventReporter.reportCreativeEvent(adId, CreativeEvent.CREATIVE_SUCCESS, -1, url);
                onPauseResourceLoaded(true);
                // With a pre-GIF the image waits; releasePauseResources shows it when the GIF
                // ends.
                if (!isPreGifAd()) {
                    showImage();
                }
            }

            @Override
            public void onLoadFailed(int errCode) {
                if (currentAd == null || currentAd.getAdId() != adId) {
                    return;
                }
                CupidAdEventReporter.reportCreativeEvent(adId, CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1, url);
                onPauseResourceLoaded(false);
                hidePauseAd();
            }
        });
    }

    /** The pre-GIF has played: the image shows. */
    @Override
    protected void releasePauseResources() {
        showImage();
    }

    private void showImage() {
        // The guard makes repeat calls do nothing once the ad is visible, for example from both
        // load success and GIF end. It also keeps the ad hidden while the video plays.
        if (currentAd == null || pauseAdVisible || videoPlaying) {
            return;
        }
        pauseView.setVisibility(View.VISIBLE);
        pauseImageView.setVisibility(View.VISIBLE);
        // This is set before the updates below so they see the ad as visible.
        pauseAdVisible = true;
        layoutImage();
        onAdStart();
        updateCloseButtonVisibility();
        updateAwardTitleLayout();
        updateDspName();
        updateBottomBanner();
        notifyLiveBannerResume();
        updateFeedbackIcon();
        adjustPortraitPadding();
        pauseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClick("graphic", true);
            }
        });
        bottomBannerDetailButton.setOnClickListener(buttonClickListener);
        bottomBannerDownloadButton.setOnClickListener(buttonClickListener);
        // The countdown resumes last, after everything it times is on screen.
        resumeCountdown();
    }

    /** The image fits the box the creative's scales give of the player, centred. */
    private void layoutImage() {
        if (adEventListener == null) {
            return;
        }
        // The box is the player size times the creative's scales. For example, a 1920x1080 player
        // with scales 0.5 and 0.5 gives a 960x540 box.
        int boxWidth = (int) (adEventListener.getPlayerWidth() * currentAd.getCreativeObject().getWidthScale());
        int boxHeight = (int) (adEventListener.getPlayerHeight() * currentAd.getCreativeObject().getHeightScale());
        // If the image size is unknown (0), the box size stands in, so the image takes the box's
        // shape.
        int width = imageWidth > 0 ? imageWidth : boxWidth;
        int height = imageHeight > 0 ? imageHeight : boxHeight;
        double fit = AspectFitUtils.computeFitScale(width, height, boxWidth, boxHeight);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pauseImageView.getLayoutParams();
        // Both sides are multiplied by the same factor, so the image keeps its aspect ratio up to
        // integer truncation.
        params.width = (int) (width * fit);
        params.height = (int) (height * fit);
        pauseImageView.setLayoutParams(params);
        checkCooperateAllow(adEventListener.getPlayerWidth(), adEventListener.getPlayerHeight(), params.width, params.height);
    }

    @Override
    public void onOrientationChanged(boolean portrait, boolean fullScreen, int leftMargin, int topMargin) {
        super.onOrientationChanged(portrait, fullScreen, leftMargin, topMargin);
        // A hidden ad is not laid out here; showImage lays it out when it shows.
        if (pauseAdVisible) {
            layoutImage();
            updateCloseButtonLayout();
        }
    }
}
