/*
 * Declares what a roll ad view exposes to the code that drives it. This covers receiving the ad,
 * its container, its listeners and extra views, and reporting progress and the pre-roll's end. It
 * also covers reacting to player events such as surface and video size changes, activity pause and
 * resume, mute, membership changes, and interactive branch begin, end, click and preload. Only
 * signatures are declared, so implementations decide what each call does.
 */
package com.iqiyi.video.adview.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.adview.roll.RollExtraView;
import com.iqiyi.video.qyplayersdk.cupid.AdContainerData;
import com.iqiyi.video.qyplayersdk.cupid.PlayerAdPresenter;
import com.iqiyi.video.qyplayersdk.cupid.data.CustomAdView;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.observer.VRObservable;

import java.util.List;

/**
 * A roll ad's view as its manager drives it: the ad to show, its progress, its end, and what the
 * player tells it (size, activity, mute, interactive branches).
 */
public interface AdViewCallback {
    void addCustomView(CustomAdView customView);

    void addEmbeddedView(View view, RelativeLayout.LayoutParams params);

    void changeVideoSize(boolean fromPortraitVideo, boolean showFullScreen, int surfaceWidth, int surfaceHeight);

    String getCurrentAdTvId();

    void isMultiProportionVideo(boolean isMultiProportionVideo);

    void memberStatusChange();

    boolean needInterceptGravity(boolean fullScreen);

    void onActivityPause();

    void onActivityResume();

    /**
     * Branch begin and end name both the ad and the video by string id, while the pre-ad guide
     * call takes an int ad id.
     */
    void onAdCallbackIVGBranchBegin(String adId, String tvId);

    void onAdCallbackIVGBranchEnd(String adId, String tvId);

    void onAdCallbackShowPreAdGuide(int adId);

    void onClickIVGBranch(String tvId, boolean fromUserClicked);

    void onIVGShow(boolean isShow);

    void onPause();

    void onPreAdEnd();

    void onSurfaceChanged(int szWidth, int szHeight);

    void onVideoChanged();

    void postEvent(int type, int ext, Bundle data);

    void preloadIVGVideo(List<String> tvIds);

    void release();

    void setAdMute(boolean mute, boolean fromUser);

    void setVideoResourceMode(int videoResourceMode);

    void updateAdContainerData(AdContainerData adContainerData);

    /**
     * setAdData takes the ad together with a fromPlayerCallback flag, and getAd hands back a
     * CupidAD of the same PreAD type.
     */
    CupidAD<PreAD> getAd();

    void updateAdProgress();

    void setAdData(CupidAD<PreAD> ad, boolean fromPlayerCallback);

    void hideAdViews();

    void setAdContainerGroup(ViewGroup adContainer);

    void setAdListener(PlayerAdPresenter adListener);

    void setAdUpdateListener(VRObservable listener);

    void onAdUiEvent(int adUiEvent);

    void handleClickDetails(String clickArea, int type);

    void setIvgBranchController(RollExtraView extraView);

    void onPostEvent(int messageType, Bundle data);
}
