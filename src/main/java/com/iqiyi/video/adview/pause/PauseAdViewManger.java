/*
 * Inflates the pause-ad layout into the player's pause-ad container, replacing whatever was there,
 * and wraps one PauseAdView built on that layout. Every other method forwards to that view behind
 * a null check. Two forwards are filtered: player events pass only when arg1 is -99 or 22, and
 * showOrHidenAdView acts only when asked to hide.
 */
package com.iqiyi.video.adview.pause;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.qyplayersdk.cupid.PauseAdViewVisibility;
import com.iqiyi.video.qyplayersdk.cupid.PlayerAdPresenter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PauseAdCreative;
import com.iqiyi.video.qyplayersdk.cupid.view.PauseAdViewApi;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.AdScheduler;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;

public class PauseAdViewManger implements PauseAdViewVisibility {
    private PlayerAdPresenter mAdPresenter;
    private PauseAdViewApi    mPauseAdView;
    private View              mPauseAdContainer;

    /**
     * Clearing the container first makes a new manager replace any earlier pause-ad layout instead
     * of stacking on top of it. The inflated layout fills the container in both directions.
     */
    public PauseAdViewManger(Context context, ViewGroup videoContainer, PlayerApi player, AdScheduler interfaceProvider, boolean isFullScreen) {
        mPauseAdContainer = LayoutInflater.from(context).inflate(R.layout.qiyi_sdk_player_module_ad_pause, null);
        RelativeLayout adContainer = videoContainer.findViewById(R.id.player_module_pause_ad_container);
        adContainer.removeAllViews();
        adContainer.addView(mPauseAdContainer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        mPauseAdView = new PauseAdView(context, videoContainer, mPauseAdContainer, player, interfaceProvider, isFullScreen);
    }

    @Override
    public void registerVRObserver() {

    }

    @Override
    public void updateAdModel(CupidAD<PauseAdCreative> ad, int viewPortrait) {
        if (ad != null) {
            if (mPauseAdView != null) {
                mPauseAdView.updateAdModel(ad, viewPortrait);
            }
        }
    }

    @Override
    public void onActivityResume() {
        if (mPauseAdView != null) {
            mPauseAdView.onActivityResume();
        }
    }

    @Override
    public void onActivityPause() {
        if (mPauseAdView != null) {
            mPauseAdView.onActivityPause();
        }
    }

    @Override
    public boolean isShow() {
        if (mPauseAdView != null) {
            return mPauseAdView.isShow();
        }

        return false;
    }

    @Override
    public void notifyPauseAdViewVisible() {
        if (mPauseAdView != null) {
            mPauseAdView.notifyPauseAdViewVisible();
        }
    }

    @Override
    public void notifyPauseAdViewInvisible() {
        if (mPauseAdView != null) {
            mPauseAdView.notifyPauseAdViewInvisible();
        }
    }

    @Override
    public void postEvent(int event, int arg1, Bundle bundle) {
        if (arg1 == -99 || arg1 == 22) {
            if (mPauseAdView != null) {
                mPauseAdView.onPlayerEvent(event, bundle);
            }
        }
    }

    @Override
    public void unregisterVRObserver() {
    }

    @Override
    public void setPresenter(PlayerAdPresenter presenter) {
        mAdPresenter = presenter;
        if (mPauseAdView != null) {
            mPauseAdView.setPresenter(presenter);
        }
    }

    @Override
    public void onQYPlayerConfigChanged(QYPlayerADConfig adConfig) {
    }

    @Override
    public void release() {
        if (mPauseAdView != null) {
            mPauseAdView.release();
        }
    }

    @Override
    public void changeVideoSize(boolean orientChange, boolean isFullScreen, int width, int height) {
        if (mPauseAdView != null) {
            mPauseAdView.changeVideoSize(orientChange, isFullScreen, width, height);
        }
    }

    @Override
    public void switchToPip(boolean toPip) {
        if (mPauseAdView != null) {
            mPauseAdView.switchToPip(toPip);
        }
    }

    @Override
    public void hideAdView() {
        if (mPauseAdView != null) {
            mPauseAdView.hideAdViews();
        }
    }

    @Override
    public void showOrHidenAdView(boolean show) {
        if (mPauseAdView != null && !show) {
            mPauseAdView.hideAdViews();
        }
    }

    @Override
    public void notifyObservers(int state) {

    }
}
