/*
 * Decides whether an ad's app banner is shown under a portrait roll ad, and keeps its listener in
 * step. Each change of ad, play screen mode or video size runs update. update shows the banner
 * only when the ad's creative names an app, the mode check passes for the current play screen
 * mode, and the listener still allows the banner. show and hide set the state directly and skip
 * that check. Each visibility change is reported to the listener, and the detail area is set to
 * the opposite, so banner and detail are never shown together.
 */
package com.iqiyi.video.adview.roll.vertical;

import android.content.Context;
import android.view.View;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils2;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;

/**
 * The app banner under a roll ad played in the vertical (portrait video) mode: it shows the ad's
 * app while the player is in that mode and the ad has one, and tells its listener.
 */
public class VerticalBannerController {
    /** Told when the banner shows or hides; both roll views listen, each to what it needs. */
    public interface VerticalBannerListener {
        /**
         * The defaults let a listener implement only what it needs; with none overridden, the
         * banner is allowed and nothing is notified.
         */
        default void onBannerVisibilityChanged(boolean visible) {
        }

        default boolean isBannerVisible() {
            return true;
        }

        default void setDetailVisible(boolean visible) {
        }

        default boolean isPortraitContentVisible() {
            return true;
        }
    }

    private final AdBannerView bannerView;
    private final VerticalBannerListener listener;
    private CupidAD<PreAD> ad;
    private boolean fullScreen;
    private int playScreenMode;
    private int videoResourceMode;
    private int progress;

    /**
     * The listener must not be null, because update and setVisible call it without a check; a null
     * bannerView is tolerated.
     */
    public VerticalBannerController(Context context, PlayerApi playerApi, AdBannerView bannerView,
                                    VerticalBannerListener listener, boolean fullScreen, int playScreenMode,
                                    int videoResourceMode) {
        this.bannerView = bannerView;
        this.listener = listener;
        this.fullScreen = fullScreen;
        this.playScreenMode = playScreenMode;
        this.videoResourceMode = videoResourceMode;
    }

    public void setAdData(CupidAD<PreAD> ad) {
        this.ad = ad;
        if (bannerView != null && ad != null) {
            bannerView.bindAd(ad.getCreativeObject());
        }
        // Runs even when ad is null, which hides the banner.
        update();
    }

    public void setAd(CupidAD<PreAD> ad) {
        setAdData(ad);
    }

    public void setPlayScreenMode(int mode) {
        playScreenMode = mode;
        update();
    }

    public void setVideoResourceMode(int mode) {
        // Only stores the mode; unlike the other setters, it does not re-run update.
        videoResourceMode = mode;
    }

    public void onVideoSizeChanged(boolean fullScreen, int playScreenMode) {
        this.fullScreen = fullScreen;
        this.playScreenMode = playScreenMode;
        update();
    }

    public void onScreenChanged(boolean portrait, int viewMode) {
        playScreenMode = viewMode;
        update();
    }

    public void updateAdTime(int adLeftTime) {
    }

    public void updateProgress(int progress) {
        this.progress = progress;
    }

    public void show() {
        setVisible(true);
    }

    public void hide() {
        setVisible(false);
    }

    public void reset() {
        ad = null;
        progress = 0;
    }

    public void onPreAdEnd() {
        // Hides first so the listener is still told. reset then clears the ad without calling
        // update, so the banner stays hidden until setAdData runs again.
        hide();
        reset();
    }

    private void update() {
        boolean hasApp = ad != null && ad.getCreativeObject() != null
                && ad.getCreativeObject().getAppName() != null && !ad.getCreativeObject().getAppName().isEmpty();
        setVisible(hasApp && CupidAdUtils2.isVerticalMode(playScreenMode) && listener.isBannerVisible());
    }

    private void setVisible(boolean visible) {
        if (bannerView != null) {
            bannerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        listener.onBannerVisibilityChanged(visible);
        listener.setDetailVisible(!visible);
    }
}
