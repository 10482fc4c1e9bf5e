/*
 * Full contract of a live player, as returned by PlayerFactory.createPlayer. It joins lifecycle
 * hooks, generic commands, playback control and multi-view control. On top of those it adds
 * starting and stopping playback, registering an event listener, resizing the video window for a
 * screen mode, and Dolby trial and switching queries.
 */
package com.velreren.zt.live.player.player;

import androidx.annotation.NonNull;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.model.LivePlayData;
import com.velreren.zt.live.player.model.PlayerConfig;

public interface ILivePlayer
        extends IActivityLifeCycle, PlayerCommands, PlayerControl, MultiVisionController {

    // ---------------------------------
    // 直播播放，开始与结束
    // ---------------------------------

    /**
     * 开始播放
     */
    void startPlay();

    /**
     * 停止播放
     */
    void stopPlay(boolean keepScreen);

    /**
     * Starts playback for the given room data with this config; both arguments are declared
     * non-null.
     */
    void startPlay(@NonNull LivePlayData liveRoomInfo, @NonNull PlayerConfig playerConfig);

    /**
     * The registered listener receives status, progress, events and key handling from the player.
     */
    void setLiveEventListener(LivePlayerListener listener);

    // ---------------------------------
    // 外界调用
    // ---------------------------------

    /**
     * 播放窗口大小变化
     *
     * @param width 窗口宽度
     * @param height 窗口高度
     * @param screenMode 屏幕模式
     */
    void changeVideoSize(int width, int height, ScreenMode screenMode);

    boolean isDolbyTryEndChanging();

    /**
     * 杜比试看是否已结束
     */
    boolean isDolbyTryEnd();

    /**
     * 获取杜比试看结束时间
     */
    long getDolbyTrialWatchingEndTime();

    /**
     * 杜比是否开启
     */
    boolean isDolbyOn();

    /**
     * 杜比是否正在切换中
     */
    boolean isDolbyChanging();
}
