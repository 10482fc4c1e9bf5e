/*
 * Shows the follow ad that a pause ad leads to, in a layer of its own stacked over the video. The
 * constructor inflates the overlay, adds it hidden to the root container at full size, and passes
 * it with the ad and player parts to PauseFollowAdView. That view does all showing, hiding,
 * countdown and layout. Every later call here forwards to it; this class keeps only the ad and a
 * few flags.
 */
package com.iqiyi.video.adview.pause.overlay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.pause.render.AbsPauseRender;
import com.iqiyi.video.qyplayersdk.cupid.PlayerAdPresenter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PauseAdCreative;
import com.iqiyi.video.qyplayersdk.player.AdScheduler;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.norvabex.cupid.constant.CupidClickThroughType;

/**
 * The follow ad a pause ad leads to: when the pause ad goes (not closed by the viewer) its follow
 * creative shows over the playing video in a layer of its own (PauseFollowAdView), which pauses
 * and resumes its countdown with the player's visibility.
 */
public class PauseOverlayManager {
    /**
     * Read only by shouldDirectDownload; the follow view gets its own reference to the same ad.
     */
    private final CupidAD<PauseAdCreative> ad;
    private final PauseFollowAdView followAdView;
    private boolean started;
    private boolean fullScreen;
    private int viewMode;

    public PauseOverlayManager(FragmentActivity activity, ViewGroup rootContainer, PlayerAdPresenter presenter,
                               AdScheduler scheduler, AbsPauseRender render, boolean isFullScreen, int viewMode,
                               PlayerApi player, CupidAD<PauseAdCreative> ad) {
        this.ad = ad;
        this.fullScreen = isFullScreen;
        this.viewMode = viewMode;
        // The layout is inflated against the container without attaching, so its own parameters
        // resolve. It is then added with explicit MATCH_PARENT parameters so it covers the whole
        // container.
        RelativeLayout overlay = (RelativeLayout) LayoutInflater.from(activity)
                .inflate(R.layout.qiyi_sdk_player_module_ad_pause_overlay, rootContainer, false);
        // The overlay starts GONE, so nothing covers the video until the follow view shows it.
        overlay.setVisibility(View.GONE);
        rootContainer.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        followAdView = new PauseFollowAdView(activity, rootContainer, overlay, presenter, scheduler, render,
                isFullScreen, player, ad);
    }

    /**
     * started turns true on start and nothing here turns it back. It therefore tells whether start
     * was ever called, even after hide or release.
     */
    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        followAdView.showOverlayAd();
    }

    public boolean isShowing() {
        return followAdView.isShowing();
    }

    /** A click on a showing direct-download follow ad starts the download at once. */
    public boolean shouldDirectDownload() {
        return ad.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value();
    }

    public void hide() {
        followAdView.hideOverlayAd();
    }

    /**
     * The player's visibility is forwarded so the follow view can hold its countdown while the
     * video is hidden. resume restores it.
     */
    public void pause() {
        followAdView.notifyPauseOverlayAdInvisible();
    }

    public void resume() {
        followAdView.notifyPauseOverlayAdVisible();
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * Unlike setFullScreen, this also passes the new size on, so the follow view can lay itself
     * out again.
     */
    public void onScreenChanged(boolean fullScreen, int width, int height) {
        this.fullScreen = fullScreen;
        followAdView.onScreenModeChanged(fullScreen, width, height);
    }

    public void release() {
        followAdView.release();
    }
}
