/*
 * Plays a video pause ad inside the pause overlay and handles its looping, sizing, volume control
 * and touch overlays. showPauseAd resets the per-ad counters, creates the AdPlayer only when none
 * exists, sizes the container through hidePreGif and starts the URL; adPlayerListener then reacts
 * to prepare, progress, completion and error events. needPauseVideoAd is set while the main video
 * plays and cleared when it pauses; it makes the listener ignore events, and a prepare that
 * arrives meanwhile is held in showPendingAd until setVideoPaused shows it. Each completion raises
 * playCount and replays until maxPlayCount is reached, then the ad is reported complete and
 * hidePauseAd resets all per-ad state.
 */
package com.iqiyi.video.adview.pause.render;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.adplayer.AdPlayer;
import com.iqiyi.video.adview.adplayer.AdPlayerListener;
import com.iqiyi.video.adview.pause.PauseAdView;
import com.iqiyi.video.adview.util.AspectFitUtils;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PauseAdCreative;
import com.iqiyi.video.qyplayersdk.cupid.report.CupidAdEventReporter;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.AdScheduler;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.norvabex.cupid.constant.CreativeEvent;
import com.velreren.baselib.utils.BaseUtils;
import com.velreren.baselib.utils.ui.DimenUtils;

public class VideoPauseAdRender extends AbsPauseRender
{
    /**
     * Starts false. Set by setVideoPlaying, hidePauseAd and the non-tiny orientation branch;
     * cleared by setVideoPaused, showPauseAd and the tiny-screen branch.
     */
    private boolean needPauseVideoAd = false;
    /**
     * Latest ad position in milliseconds, written by onProgressChanged and compared in seconds
     * against the interact start time by needsTouchHandling and isLongTouchAd.
     */
    private int progressMs;
    private AdPlayer mAdController;
    /**
     * Keep the touch and long-touch overlays from being set up again on every progress tick;
     * findViews resets them after each play so the next play can set them up again.
     */
    private boolean touchViewShown = false;
    private boolean longTouchViewShown = false;

    /**
     * Finished plays of the current ad, capped by maxPlayCount. Both are zeroed by hidePauseAd,
     * release and onUserClose, and set again by showPauseAd.
     */
    private int playCount;
    private int maxPlayCount;
    /**
     * Set when the player is prepared while needPauseVideoAd is set, so setVideoPaused can show
     * the ad later instead of dropping it.
     */
    private boolean showPendingAd = false;
    /**
     * Single mute state shared by the player, the volume icon and the click toggle; it starts
     * muted and hidePauseAd sets it back to muted.
     */
    private boolean volumeMuted = true;


    private AdPlayerListener adPlayerListener = new AdPlayerListener()
    {
        @Override
        public void onCompletion()
        {
            // 已经发送了暂停等用户操作，不需要显示暂停广告
            if (needPauseVideoAd)
                return;
            PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{VideoPauseAdRender}", " onCompletion.");
            // A finished play goes to findViews, which either replays the URL or ends the ad.
            findViews();
        }

        @Override
        public void onError(String message)
        {
            // Cleared before the suppression check, so an error always drops preGifLoaded even
            // while the main video plays.
            preGifLoaded = false;
            // 已经发送了暂停等用户操作，不需要显示暂停广告
            if (needPauseVideoAd)
                return;
            PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{VideoPauseAdRender}", " onError.", message, "");
            // Without a creative nothing is reported and the ad is not hidden. Otherwise the
            // failure is reported as an HTTP error with the video URL, then the ad is torn down.
            if (currentAd != null && currentAd.getCreativeObject() != null)
            {
                CupidAdEventReporter.reportCreativeEvent(currentAd.getAdId(), CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1,
                        currentAd.getCreativeObject().getVideoUrl());
                hidePauseAd();
            }
        }

        @Override
        public void onMovieStart()
        {
            preGifLoaded = true;
        }

        @Override
        public void onPrepared()
        {
            PlayerLog.debug("PLAY_SDK_AD_PAUSE", "{VideoPauseAdRender}", " onPrepared. mNeedPauseVideoAd:", needPauseVideoAd);
            // 已经发送了暂停等用户操作，不需要显示暂停广告
            if (needPauseVideoAd)
            {
                // The main video is playing, so the prepared ad is kept silent and shown later by
                // setVideoPaused.
                mAdController.setMute(true);
                showPendingAd = true;
            }
            else
            {
                showPendingAd = false;

                if (currentAd != null && currentAd.getCreativeObject() != null && currentAd.getCreativeObject().getCreativeType() == 1)
                {
                    // On the first play of a pre-gif ad the player is paused and the pause
                    // resource is marked loaded. onPauseResourceLoaded(true) then takes over,
                    // unless the pre-gif resource already failed; in that case playback resumes
                    // and the ad is shown at once. Later plays, and ads that are not pre-gif, are
                    // shown straight away.
                    if (playCount == 0 && isPreGifAd())
                    {
                        mAdController.pause();
                        pauseResourceStatus = ResourceLoadStatus.SUCCEED;
                        if (preGifResourceStatus != ResourceLoadStatus.FAILED)
                        {
                            onPauseResourceLoaded(true);
                        }
                        else
                        {
                            mAdController.resumePlayback();
                            showPreGif();
                        }
                    }
                    else
                    {
                        showPreGif();
                    }
                }
            }
        }

        @Override
        public void onProgressChanged(long progress)
        {
            if (needPauseVideoAd)
                return;
            // Stored so the interaction checks below can compare it against the interact start
            // time.
            progressMs = (int) progress;
            PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{VideoPauseAdRender}", " onProgressChanged: ", progress, "");

            if (currentAd != null)
            {
                CupidAdEventReporter.reportProgress(currentAd.getAdId(), (int) progress);
            }
            // Each overlay is set up on the first progress tick that passes its check; the flag
            // stops it from running again on every later tick.
            if (!touchViewShown && needsTouchHandling())
            {
                PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{VideoPauseAdRender}", " onProgressChanged: ", progress, "; checkTouchView");
                setupTouchDrawing();
                touchViewShown = true;
            }
            if (!longTouchViewShown && isLongTouchAd())
            {
                PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{VideoPauseAdRender}", " onProgressChanged: ", progress, "; checkLongTouchView");
                setupLongTouch();
                longTouchViewShown = true;
            }
        }
    };

    public VideoPauseAdRender(Context context, ViewGroup videoContainer, View rootView, PlayerApi presenter, AdScheduler scheduler, boolean isFullScreen, PauseAdView view)
    {
        super(context, videoContainer, rootView, presenter, scheduler, isFullScreen, view);
    }

    /**
     * Resumes ad playback and shows the ad views. These are the same two steps onPrepared takes
     * when the pre-gif resource has failed.
     */
    @Override
    protected void releasePauseResources()
    {
        mAdController.resumePlayback();
        showPreGif();
    }

    @Override
    public void setAdModel(CupidAD<PauseAdCreative> ad, int state)
    {
        super.setAdModel(ad, state);
    }

    /**
     * Chooses the volume icon from volumeMuted and the layout. Full-screen or portrait pause uses
     * the full-size drawables, and any other layout uses the half-size ones.
     */
    private void notifyFeedbackHelper()
    {
        if (videoAdVolumeText != null)
        {
            if (isFullScreenPause() || isPortraitPause())
            {
                videoAdVolumeText.setBackgroundResource(volumeMuted ? R.drawable.qiyi_sdk_player_video_ad_volume_mute
                        : R.drawable.qiyi_sdk_player_video_ad_volume_open);
            }
            else
            {
                videoAdVolumeText.setBackgroundResource(volumeMuted ? R.drawable.qiyi_sdk_player_video_ad_volume_mute_half
                        : R.drawable.qiyi_sdk_player_video_ad_volume_open_half);
            }
        }
    }

    @Override
    public void release()
    {
        super.release();

        // The counters are reset only when a player exists; with no player, release leaves them as
        // they are.
        if (mAdController != null)
        {
            mAdController.destroy();
            mAdController.releaseVideoView();
            playCount = 0;
            maxPlayCount = 0;
        }
    }

    @Override
    public void hidePauseAd()
    {
        // After the base class hides the overlay, the volume views are hidden and every per-ad
        // field goes back to its start value, so the next showPauseAd begins clean.
        super.hidePauseAd();
        volumeAndTipsLayout.setVisibility(View.GONE);
        videoAdVolumeText.setVisibility(View.GONE);
        openVolumeTipsText.setVisibility(View.GONE);
        volumeMuted = true;
        // Set to true so completion and progress callbacks that arrive after the ad is gone return
        // early.
        needPauseVideoAd = true;
        playCount = 0;
        maxPlayCount = 0;
        progressMs = 0;
        touchViewShown = false;
        longTouchViewShown = false;
        showPendingAd = false;

        if (mAdController != null)
        {
            mAdController.stopPlayback();
            mAdController.destroy();
            mAdController.releaseVideoView();
        }
        // currentAd is cleared last, so a later hideAdViews returns false and showPreGif does
        // nothing.
        this.currentAd = null;
    }

    //一个广告view播完的回调
    private void findViews()
    {
        // Handles only creative type 1. The touch overlay is reset unless the listener reports it
        // is still drawing, and the long-touch overlay is always detached, so onProgressChanged
        // can set both up again on the next play.
        if (currentAd == null || currentAd.getCreativeObject() == null)
            return;
        if (currentAd.getCreativeObject().getCreativeType() == 1)
        {
            boolean isTlsLocked = pauseAdListener != null && pauseAdListener.isDrawing();
            if (!isTlsLocked)
            {
                touchViewShown = false;
                if (mTouchFrameLayout != null)
                {
                    mTouchFrameLayout.resetTouch();
                    mTouchFrameLayout.setDrawTouch(false);
                    PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{VideoPauseAdRender}", "onPerPlayAdVideoFinished setDrawTouch false and reset");
                }
            }
            longTouchViewShown = false;
            if (mTouchRelativeLayout != null)
            {
                mTouchRelativeLayout.setOnClickListener(null);
                mTouchRelativeLayout.setOnLongClickListener(null);
                mTouchRelativeLayout.setClickable(false);
                mTouchRelativeLayout.setDrawTouch(false);
                mTouchRelativeLayout.setNoJumpAfterCancelAni(false);
                mTouchRelativeLayout.setOnLottieAnimation(null);
            }

            // 播放逻辑
            playCount++;
            // With maxPlayCount 2, the first completion makes playCount 1, and since 1 < 2 the URL
            // replays. The second completion makes it 2, so the ad ends. With 0 or 1 the first
            // completion ends the ad.
            if (playCount < maxPlayCount)
            {
                // Replays only while the ad is still a type 1 creative with a non-empty video URL.
                if (hideAdViews())
                    mAdController.playUrl(currentAd.getCreativeObject().getVideoUrl());
            }
            else
            {
                // Last play: the player is torn down before completion is reported, overlayShown
                // is set, and hidePauseAd then clears the ad.
                if (mAdController != null)
                {
                    mAdController.stopPlayback();
                    mAdController.destroy();
                    mAdController.releaseVideoView();
                }
                onAdComplete();
                overlayShown = true;
                hidePauseAd();
            }

        }
    }

    /**
     * True only when an ad is present, its creative is type 1 and its video URL is not empty.
     * findViews uses it before replaying and showPreGif uses it before showing.
     */
    private boolean hideAdViews()
    {
        return (currentAd != null) && (currentAd.getCreativeObject().getCreativeType() == 1) &&
                !BaseUtils.isEmpty(currentAd.getCreativeObject().getVideoUrl());
    }

    /**
     * Returns false before changing anything when the ad, creative or adEventListener is missing.
     * Otherwise it builds a target box from the scale ratios times the player size; portrait pause
     * uses the portrait container size and falls back to the landscape ratios when the portrait
     * ones are not positive.
     */
    private boolean hidePreGif()
    {
        if (currentAd == null || currentAd.getCreativeObject() == null || adEventListener == null)
            return false;
        pauseView.setVisibility(View.VISIBLE);
        int bgwidth = adEventListener.getPlayerWidth();
        int bgheight = adEventListener.getPlayerHeight();
        double ratioWidth = currentAd.getCreativeObject().getWidthScale();
        double ratioHeight = currentAd.getCreativeObject().getHeightScale();
        if (isPortraitPause())
        {
            bgwidth = (int) adEventListener.getPortraitContainerWidth();
            bgheight = (int) adEventListener.getPortraitContainerHeight();
            ratioWidth = currentAd.getCreativeObject().getPortraitWidthScale();
            if (ratioWidth <= 0)
            {
                ratioWidth = currentAd.getCreativeObject().getWidthScale();
            }
            ratioHeight = currentAd.getCreativeObject().getPortraitHeightScale();
            if (ratioHeight <= 0)
            {
                ratioHeight = currentAd.getCreativeObject().getHeightScale();
            }
        }
        // For example, a 1000x600 player with ratios 0.5 and 0.5 gives a 500x300 box.
        int originWidth = (int) (ratioWidth * bgwidth);
        int originHeight = (int) (ratioHeight * bgheight);
        // An original size of 0 falls back to the box itself. If computeFitScale returns 0.78 for
        // 640x360, the container becomes 499x280 after int truncation.
        int origWidth = currentAd.getCreativeObject().getOriginalWidth() == 0 ? originWidth : currentAd.getCreativeObject().getOriginalWidth();
        int origHeight = currentAd.getCreativeObject().getOriginalHeight() == 0 ? originHeight : currentAd.getCreativeObject().getOriginalHeight();
        double fit = AspectFitUtils.computeFitScale(origWidth, origHeight, originWidth, originHeight);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adVideoContainer.getLayoutParams();
        int finalWidth = layoutParams.width = (int) (origWidth * fit);
        int finalHeight = layoutParams.height = (int) (origHeight * fit);
        adVideoContainer.setLayoutParams(layoutParams);
        // setClipToOutline only exists from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            adVideoContainer.setClipToOutline(true);
        }

        // The player surface gets the same truncated size as its container.
        if (mAdController != null)
            mAdController.changeVideoSize(finalWidth, finalHeight, isFullScreen);

        adjustPortraitPadding();

        pauseAdVisible = true;

        boolean isCoopr = checkCooperateAllow(bgwidth, bgheight, finalWidth, finalHeight);
        // Both touch layers reuse the container's params so their bounds match the video. The
        // method returns the result of checkCooperateAllow for the final size.
        mTouchFrameLayout.setLayoutParams(layoutParams);
        mTouchRelativeLayout.setLayoutParams(layoutParams);
        return isCoopr;
    }

    /**
     * Reports creative success, calls onAdStart, then shows the container, the side widgets, the
     * volume control and the click handlers.
     */
    private void showPreGif()
    {
        // 如果已经不需要播放了，就啥也别管了，安安静静的退出吧
        if (!hideAdViews())
            return;

        // Copied into finals so the volume click listener keeps working with this ad's id even
        // after currentAd is cleared.
        final int adId = currentAd.getAdId();
        final boolean showVolume = currentAd.getCreativeObject().isShowVolume();
        CupidAdEventReporter.reportCreativeEvent(adId, CreativeEvent.CREATIVE_SUCCESS, -1,
                currentAd.getCreativeObject().getVideoUrl());
        onAdStart();

        if (adVideoContainer != null)
        {
            adVideoContainer.setVisibility(View.VISIBLE);
        }
        updateCloseButtonVisibility();
        updateAwardTitleLayout();
        updateDspName();
        updateBottomBanner();
        notifyLiveBannerResume();
        notifyLiveBannerResume();
        updateFeedbackIcon();

        if (videoAdVolumeText != null)
        {
            if (showVolume)
            {
                // The player follows the shared mute state. Each click flips it, updates the icon
                // and reports "0" for muted or "1" for sound on.
                mAdController.setMute(volumeMuted);
                volumeAndTipsLayout.setVisibility(View.VISIBLE);
                videoAdVolumeText.setVisibility(View.VISIBLE);

                notifyFeedbackHelper();

                videoAdVolumeText.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (mAdController != null)
                        {
                            volumeMuted = !volumeMuted;
                            mAdController.setMute(volumeMuted);
                            notifyFeedbackHelper();
                            CupidAdEventReporter.reportClick(adId, "volume_button", "volumeStatus", volumeMuted ? "0" : "1");
                        }
                    }
                });

                // The tip needs the tips flag set to 1, sound still muted, non-empty tip text, no
                // award title and adPauseShowing false. It shrinks away after 2500 ms, and
                // adPauseShowing stops later calls from showing it again while it stays true.
                if (currentAd.getCreativeObject().getShowVolumeTips() == 1
                        && volumeMuted
                        && !BaseUtils.isEmpty(currentAd.getCreativeObject().getVolumeTipsText())
                        && !hasAwardTitle()
                        && !adPauseShowing)
                {
                    animateVolumeTips(true, true);
                    scheduler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            animateVolumeTips(false, true);
                        }
                    }, 2500);
                    adPauseShowing = true;
                }
            }
            else
            {
                // With no volume control the ad always plays muted.
                videoAdVolumeText.setVisibility(View.GONE);
                mAdController.setMute(true);
            }
        }
        // KEY图片点击
        if (adVideoContainer != null)
        {
            // A tap on the video area is reported as a "graphic" click.
            adVideoContainer.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onAdClick("graphic", true);
                }
            });
        }
        bottomBannerDetailButton.setOnClickListener(buttonClickListener);
        bottomBannerDownloadButton.setOnClickListener(buttonClickListener);
    }

    @Override
    public void setVideoPlaying()
    {
        super.setVideoPlaying();
        needPauseVideoAd = true;
        if(mAdController != null)
            mAdController.pauseVideo();
    }

    @Override
    public void setVideoPaused()
    {
        super.setVideoPaused();
        needPauseVideoAd = false;
        if (showPendingAd)
        {
            showPreGif();
            showPendingAd = false;
        }
        if(mAdController != null)
            mAdController.start();
    }


    @Override
    protected boolean needsTouchHandling()
    {
        // For touch-click ads the overlay waits until playback passes the interact start time, in
        // seconds. With a start time of 3, 3200 ms gives 3.2 and passes, while 3000 ms does not
        // because the test is strict.
        if (isTouchClickAd())
        {
            return progressMs * 1.0 / 1000 > currentAd.getCreativeObject().getInteractStartTime();
        }
        return super.needsTouchHandling();
    }

    @Override
    public void onUserClose()
    {
        super.onUserClose();
        if (mAdController != null)
        {
            mAdController.destroy();
            mAdController.releaseVideoView();
            playCount = 0;
            maxPlayCount = 0;
        }
    }

    @Override
    protected void showPauseAd(@NonNull CupidAD<PauseAdCreative> ad)
    {
        super.showPauseAd(ad);
        String url = ad.getCreativeObject().getVideoUrl();
        if (TextUtils.isEmpty(url))
            return;
        touchViewShown = false;
        longTouchViewShown = false;
        needPauseVideoAd = false;
        playCount = 0;
        // The cap comes from currentAd, not from the ad argument.
        maxPlayCount = currentAd.getCreativeObject().getMaxPlayCount();
        if (mAdController == null)
        {
            mAdController = new AdPlayer(context, adVideoContainer, adPlayerListener);
        }
        // Without an ad config, both player options stay false.
        QYPlayerADConfig adConfig = playerDelegate.getAdConfig();
        boolean useSurfaceView = false;
        boolean useBigCore = false;
        if (adConfig != null)
        {
            useSurfaceView = adConfig.useSurfaceViewOnAdPlayer();
            useBigCore = adConfig.useBigCoreOnAdPlayer();
        }
        mAdController.createPlayer(useSurfaceView, useBigCore);

        // The container and player are sized before playback starts.
        hidePreGif();
        mAdController.playUrl(url);
    }

    @Override
    protected boolean isLongTouchAd()
    {
        if (super.isLongTouchAd())
        {
            return progressMs * 1.0 / 1000 > currentAd.getCreativeObject().getInteractStartTime();
        }
        return super.isLongTouchAd();
    }

    /**
     * With isAnimate false only the tip's visibility is set. Showing grows the tip width from 0 to
     * the measured text width over 500 ms, using 12.5 dp text in full-screen pause and 8.5 dp
     * otherwise. Hiding shrinks it from its current width to 0 and puts the plain background and
     * the centred icon back when it ends.
     */
    private void animateVolumeTips(boolean isShow, boolean isAnimate)
    {
        if (currentAd == null)
            return;

        if (openVolumeTipsText == null)
            return;

        if (!isAnimate)
        {
            // 不要动画，直接设置可见性
            int vis = isShow ? View.VISIBLE : View.GONE;
            openVolumeTipsText.setVisibility(vis);
            return;
        }

        if (isShow)
        {
            final String tipText = currentAd.getCreativeObject().getVolumeTipsText();

            float textWidth = isFullScreenPause() ? 12.5f : 8.5f;
            final int textWidthPx = measureTextWidth(tipText, textWidth);

            tipsAnimator = ObjectAnimator.ofInt(openVolumeTipsText, "width", 0, textWidthPx);
            tipsAnimator.setDuration(500);
            tipsAnimator.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {
                    if (volumeAndTipsLayout != null)
                    {
                        volumeAndTipsLayout.setBackgroundResource(R.drawable.video_ad_volume_tips_bg);
                        openVolumeTipsText.setText(tipText);
                        openVolumeTipsText.setVisibility(View.VISIBLE);
                    }
                    if (videoAdVolumeText != null)
                    {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoAdVolumeText.getLayoutParams();
                        // Passing 0 as the anchor removes the centering rule, so the icon can sit
                        // beside the growing tip.
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                        videoAdVolumeText.setLayoutParams(params);
                    }
                }
            });
            tipsAnimator.start();
        }
        else
        {
            int changeWidth = openVolumeTipsText.getWidth();

            tipsAnimator = ObjectAnimator.ofInt(openVolumeTipsText, "width", changeWidth, 0);
            tipsAnimator.setDuration(500);
            tipsAnimator.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    if (volumeAndTipsLayout != null)
                    {
                        volumeAndTipsLayout.setBackgroundResource(R.drawable.video_ad_volume_bg);
                        openVolumeTipsText.setVisibility(View.GONE);
                    }
                    if (videoAdVolumeText != null)
                    {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoAdVolumeText.getLayoutParams();
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        videoAdVolumeText.setLayoutParams(params);
                    }
                }
            });
            tipsAnimator.start();
        }
    }

    /**
     * 计算文本宽度
     *
     * @param content String
     * @param textSize 文字大小，dp为单位
     * @return int
     */
    private int measureTextWidth(String content, float textSize)
    {
        // Converts the size from dp to px and returns the measured width truncated to whole
        // pixels.
        Paint paint = new Paint();
        paint.setTextSize(DimenUtils.dipToPx(context, textSize));
        float textWidth = paint.measureText(content);
        return (int) textWidth;
    }

    @Override
    public void onOrientationChanged(boolean isFullScreen, boolean isTinyScreen, int curWidth, int videoStartWidth)
    {
        // In the half-pause case, a tiny screen shows the ad only when the main video is not
        // playing. It either runs the showPauseAd that was held back by config or makes the view
        // visible again and resumes the player.
        super.onOrientationChanged(isFullScreen, isTinyScreen, curWidth, videoStartWidth);

        if (shouldCheckHalfPause())
        {
            if (isTinyScreen)
            {
                if (videoPlaying)
                    return;
                if (pauseBlockedByConfig)
                {
                    showPauseAd(currentAd);
                    pauseBlockedByConfig = false;
                }
                else
                {
                    pauseView.setVisibility(View.VISIBLE);
                    needPauseVideoAd = false;
                    if (mAdController != null)
                    {
                        mAdController.resumePlayback();
                    }
                }
            }
            else
            {
                // Any other size suppresses the ad, pauses the player, hides the view and starts
                // the countdown, then returns before the relayout below.
                needPauseVideoAd = true;
                if (mAdController != null)
                {
                    mAdController.pause();
                }
                pauseView.setVisibility(View.GONE);
                pauseCountdown();
                return;
            }
        }

        // The relayout, close button and volume icon are refreshed only while the ad is on screen.
        if (!pauseAdVisible)
            return;

        hidePreGif();
        updateCloseButtonLayout();
        notifyFeedbackHelper();
    }

}
