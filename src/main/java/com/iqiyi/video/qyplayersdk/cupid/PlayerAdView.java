/*
 * Main player ad view contract, driven by a PlayerAdPresenter. It is fed CupidAD<PreAD> models
 * with VR and pre-ad-showing flags. It handles IVG branch begin, end, click and preload by tv id,
 * container geometry, surface sizes, margins, mute, screen mode, and custom and embedded child
 * views.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.cupid.data.CustomAdView;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;

import java.util.HashMap;
import java.util.List;

public interface PlayerAdView extends AdView<PlayerAdPresenter> {

    void onPause();

    String getCurrentAdTvId();

    /**
     * showVR and isPreAdShowing arrive with the model, so each update carries the current display
     * state too.
     */
    void updateAdModel(CupidAD<PreAD> ads, boolean showVR, boolean isPreAdShowing);

    void onAdCallbackShowPreAdGuide(int eventType);

    void onVideoChanged();

    void preloadIVGVideo(List<String> tvids);

    void switchToPip(boolean isPip);

    /**
     * AdContainerData.equals ignores useDefaultSize, so any implementation that skips equal data
     * also skips a change to that flag alone.
     */
    void updateAdContainerData(AdContainerData data);

    void onAdCallbackIVGBranchBegin(String rollTvId, String itemId);

    void onAdCallbackIVGBranchEnd(String rollTVId, String itemId);

    /**
     * isAutoClick tells a branch chosen automatically from one the user clicked.
     */
    void onClickIVGBranch(String rollTvId, boolean isAutoClick);

    void onPreAdEnd();

    void addCustomView(CustomAdView moduleView);

    void addEmbeddedView(View view, RelativeLayout.LayoutParams params);

    void notifyRollAdClicked();

    void onIVGShow(boolean isBranchSkip);

    void setDetailTopMargin(float marginTop);

    void setPlayScreenMode(int modeType);

    void memberStatusChange();

    boolean needInterceptGravity(boolean intercept);

    /**
     * Two surface size entry points: this one is a change notice, and updateSurfaceHeightAndWidth
     * below takes the same width and height.
     */
    void onSurfaceChanged(int newWidth, int newHeight);

    void updateSurfaceHeightAndWidth(int newWidth, int newHeight);

    /**
     * The second flag tells whether the mute came from a user click.
     */
    void setAdMute(boolean mute, boolean muteByClick);

    /**
     * The percentage is applied for a given type and video id.
     */
    void updateTopMarginPercentage(float percentage, int type, int videoId);

    void setVideoResourceMode(int videoTypeSide);

    void updateAdCountDownTime();

    void setExtraData(HashMap<String, String> data);

    void isMultiProportionVideo(boolean isMultiProportion);
}
