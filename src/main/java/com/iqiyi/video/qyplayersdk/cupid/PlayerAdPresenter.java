/*
 * Presenter contract behind player ad views. It joins AdPresenter and PauseAdAudioListener. It
 * offers queries for ad state, style, size, scale, progress, countdown and volume, entry points
 * for clicks and UI events, IVG progress callbacks and the video's on-screen rectangle. Views read
 * layout and state from it and report user actions back through it.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import android.app.Activity;

import com.iqiyi.video.qyplayersdk.cupid.data.CupidPlayData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;

import java.util.HashMap;
import java.util.Map;

public interface PlayerAdPresenter extends AdPresenter, PauseAdAudioListener {

    void onIVGAdShow(String code);

    void onIVGAdProgressChanged(String code, long progress);

    void onIVGAdPlayEnd();

    void onIVGAdVideoChanged(String tvId);

    boolean isLandscapeForVertical();

    int getAdShowPolicy();

    boolean onAdClicked(PlayerCupidAdParams adParam);

    void onAdMayBeBlocked(int eventType);

    Activity getActivity();

    void setAdId(String adId);

    /**
     * Takes an ad style such as the one returned by getAdStyle.
     */
    int getAdSizeFor(int adStyle);

    int getAdState();

    /**
     * Setter paired with getAdState, so state written here is what getAdState reads.
     */
    void setAdState(int adState);

    float getAdScale();

    float getAdSizeRatio();

    boolean isAdMuted();

    void onPauseAdAudioPlayStart();

    /**
     * Ends the audio play that onPauseAdAudioPlayStart began; the flag tells whether it played
     * successfully.
     */
    void onPauseAdAudioPlayEnd(boolean isPlaySuccess);

    void onOutsiteAdPingbackEvent(CupidConstants.OutsideAdPingbackType adPingbackType, int type);

    int getAdStyle();

    int getAdIndex();

    /**
     * Takes an index such as the one returned by getAdIndex.
     */
    int getAdResourceType(int index);

    int getAdHeight();

    boolean isAdPlaying();

    float getAdVolume();

    /**
     * Recomputes ad layout from the view size, the video size and a video ratio code.
     */
    void updateAdLayout(
            int viewWidth, int viewHeight, int videoWidth, int videoHeight, int videoRatio);

    int getAdSlotId();

    /**
     * UI event entry point with typed params; adUIEventWithMapParams below is the same kind of
     * entry point with a map.
     */
    boolean adUIEvent(int eventType, PlayerCupidAdParams adParams);

    float getAdProgress();

    int getAdCountDown();

    CupidPlayData getCupidPlayData();

    com.iqiyi.video.qyplayersdk.cupid.cooperate.AdPresenterProvider getPresenterProvider();

    HashMap<String, String> getPageInfoFormPortraitVideoByAd();

    int getAdMargin(int position);

    /** Where the video shows in the player (px): what a portrait (vertical) pause ad covers. */
    float getVideoLeft();

    /**
     * Continues the video rectangle begun by getVideoLeft.
     */
    float getVideoTop();

    float getVideoWidth();

    float getVideoHeight();

    /** The size of the player when it shows a vertical video full screen. */
    float getPortraitContainerWidth();

    /**
     * Pairs with getPortraitContainerWidth above.
     */
    float getPortraitContainerHeight();

    boolean adUIEventWithMapParams(int eventType, Map<String, Object> value);
}
