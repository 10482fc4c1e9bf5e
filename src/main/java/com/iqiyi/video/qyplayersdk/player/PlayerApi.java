/*
 * Declares what a player offers the code around it. This covers seeking with position, duration
 * and state queries, video size and viewport, and ad handling: the IQYAd object and data source,
 * visibility, mute, clicks, blocking, pausing by ad, remaining time, UI strategy and raw ad
 * commands. It also covers audio focus, volume display, danmaku, screen and VR checks, feature
 * flags and property lookups. It holds no state; the controller, TaskScheduler and PlayerInfo
 * getters hand out collaborators that callers use directly.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.app.Activity;
import android.view.View;

import com.iqiyi.video.qyplayersdk.control.PlayerController;
import com.iqiyi.video.qyplayersdk.cupid.IQYAd;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.interceptor.PlaybackController;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;

public interface PlayerApi {

    void seekTo(long time);

    /**
     * Returns a BaseState; elsewhere in this package a state is checked with isOnPlaying before it
     * is treated as a Playing.
     */
    BaseState getCurrentState();

    void refreshState();

    long getCurrentPosition();

    long getDuration();

    @Deprecated
    Activity getActivity();

    void onAdStateChange(CupidAdState adState);

    void onPlayerCupidAdStateChange(CupidAdState adState);

    void setVideoSize(int width, int height);

    int getVideoWidth();

    int getVideoHeight();

    PlayerController getPlayerController();

    /**
     * The same scheduler type that ProgressReporter posts its repeating progress task to.
     */
    TaskScheduler getTaskScheduler();

    void addInterceptor(PlaybackController interceptor);

    void setCupidAd(IQYAd iqyAd);

    void setAdDataSource(QYAdDataSource adDataSource);

    void setAdVisible(boolean isVisible);

    boolean isAdShowing();

    boolean isAdPlaying();

    boolean isVRSource();

    boolean isNeedRequestPauseAds();

    int getVideoTrySeeType();

    boolean isFullScreen();

    QYPlayerADConfig getAdConfig();

    @Deprecated
    boolean onAdClicked(PlayerCupidAdParams params);

    void onAdMayBeBlocked(int blockType);

    void setPausedByAd(boolean isPaused);

    boolean isViewVisible(View v);

    boolean setAdMute(boolean flag, boolean needChangeSystemMuteState);

    String getPlayerProperty(int key, String iValue);

    PlayerInfo getPlayerInfo();

    void setDanmakuEnabled(boolean enable);

    void setViewport(int l, int t, int r, int b);

    boolean hasFeature(int feature);

    /** Seconds left of the roll ad that shows. */
    int getAdRemainingTime();

    /** 0 the full ad UI, 1 and 2 reduced ones (QYPlayerADConfig). */
    int getAdUiStrategy();

    /** A command to the core's ad part, answered as JSON ("" when it has no answer). */
    String invokeAdCommand(int command, String json);

    boolean isForceAdMute();

    boolean isMuted();

    void requestAudioFocus(boolean request);

    /** Whether the view sits under the status bar and must leave room for it. */
    boolean isTopInsetNeeded(View view);

    void showVolume(boolean show);
}
