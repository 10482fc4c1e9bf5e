package com.iqiyi.video.qyplayersdk.cupid.controller;

import android.os.Bundle;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.cupid.OverlayAdView;
import com.iqiyi.video.qyplayersdk.cupid.PlayerAdPresenter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidCreative;
import com.iqiyi.video.qyplayersdk.cupid.observer.VRObservable;

/** One overlay area of the player: what the overlay ad manager tells the overlays shown in it. */
public interface CupidOverlayHandler {
    void setAdView(OverlayAdView adView);

    void setCupidController(PlayerAdPresenter cupidController);

    /** The view group the overlay area sits in now. */
    void setAdContainer(ViewGroup adContainer);

    void updateAdModel(boolean isPortrait, boolean isFullScreen, CupidAD<CupidCreative> ad, int clickThroughMode);

    void changeVideoSize(boolean isFullScreen, boolean isPort, int width, int height);

    void closeOutsideAd(CupidConstants.OutsideAdType type);

    boolean needInterceptGravity(boolean isPort);

    /** The overlays give way (the player hides its ads). */
    void hide();

    void onActivityPause();

    void onActivityResume();

    void onActivityStop();

    void onPlayerEvent(int event, Bundle extraInfo);

    void onPlayerStateChanged(int currentState);

    void onCupidStateChanged(VRObservable vrObservable);

    void updateAdContainerSize(int width, int height);

    void memberStatusChange();

    void switchToPip(boolean isPip);

    void release();
}
