package com.iqiyi.video.adview.roll;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;

/**
 * The guide a roll ad may show when it ends (its app or detail page once more). It follows the
 * ad and the screen; the ad engine asks for the guide (onShowPreAdGuide).
 */
class RollGuideController {
    private final ViewGroup containerView;
    private CupidAD<PreAD> ad;
    private boolean fullScreen;
    private int playScreenMode;
    private int liveFollowState;

    RollGuideController(Context context, ViewGroup containerView, TextView detailButton, PlayerApi playerApi,
                        boolean fullScreen, PhoneRollAdView rollAdView) {
        this.containerView = containerView;
        this.fullScreen = fullScreen;
    }

    void setAdData(CupidAD<PreAD> ad) {
        this.ad = ad;
    }

    void setPlayScreenMode(int mode) {
        playScreenMode = mode;
    }

    void onVideoSizeChanged(boolean fullScreen, int playScreenMode) {
        this.fullScreen = fullScreen;
        this.playScreenMode = playScreenMode;
    }

    void onShowPreAdGuide(int adId) {
    }

    void onLiveBannerClick(int followState) {
        liveFollowState = followState;
    }

    void onPreAdEnd() {
        ad = null;
    }
}
