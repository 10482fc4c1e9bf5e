/*
 * Playback control surface of the live player. Its queries cover play data, state, video info,
 * available bit rates, audio tracks, and timing: position, duration, buffer length and live time.
 * Its commands pause, resume, seek within the live time-shift, refresh, and switch bit rate, audio
 * track, play mode, mute and scale type. setSilentChangeCodeRate sets whether later changeCodeRate
 * calls switch silently. setPlayerConfig and getPlayerConfig work as a pair. requestContentBuy
 * reports its outcome through PlayerCallback, and trialWatchingTimeOut takes a flag telling
 * whether the timeout came from an error.
 */
package com.velreren.zt.live.player.player;

import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.model.AudioTrack;
import com.velreren.zt.live.player.model.AudioTrackInfo;
import com.velreren.zt.live.player.model.LivePlayData;
import com.velreren.zt.live.player.model.LiveStateInfo;
import com.velreren.zt.live.player.model.LiveVideoInfo;
import com.velreren.zt.live.player.model.PlayMode;
import com.velreren.zt.live.player.model.PlayerConfig;
import com.velreren.zt.live.player.model.PlayerState;

import org.teldetix.video.mode.PlayerRate;

public interface PlayerControl {

    // ---------------------------------
    // 播放器控制接口
    // ---------------------------------
    /**
     * 获取播放数据模型
     */
    LivePlayData getPlayData();

    /**
     * 是否全景视频
     */
    boolean isPanoramicVideo();

    /**
     * 设置播放配置
     * 
     * @param config
     *            播放配置信息
     */
    void setPlayerConfig(PlayerConfig config);

    /**
     * 获取支持的分辨率信息
     */
    BitRateInfo getCurrentCodeRates();

    /**
     * 获取音轨信息
     */
    AudioTrackInfo getAudioTrackInfo();

    /**
     * 切换音轨
     */
    void changeAudioTrack(AudioTrack audioInfo);

    /**
     * 获取直播状态
     */
    LiveStateInfo getLiveState();

    /**
     * 获取视频信息
     */
    LiveVideoInfo getVideoInfo();

    /**
     * 重新播放
     */
    void refresh();

    /**
     * 切换分辨率
     * 
     * @param codeRate
     *            分辨码率
     */
    void changeCodeRate(PlayerRate codeRate);

    /**
     * 切换分辨率时，是否静默
     * 
     * @param silent
     *            是否静默切换
     */
    void setSilentChangeCodeRate(boolean silent);

    /**
     * 暂停播放
     */
    void pause();

    /**
     * 直播恢复播放
     */
    void resume();

    /**
     * 设置播放进度
     * 
     * @param time
     *            直播播放的时移进度
     */
    void seekTo(long time);

    /**
     * 获取播放器当前模式
     */
    PlayMode getPlayMode();

    /**
     * 切换播放模式
     * 
     * @param mode
     *            需要切换的模式
     */
    void switchPlayMode(PlayMode.Mode mode, boolean changePanelVisible);

    /**
     * 设置是否静音
     * 
     * @param isMute
     *            true:静音，false:不静音
     */
    void setMute(boolean isMute);

    /**
     * 获取播放器当前状态
     */
    PlayerState getCurrentState();

    /**
     * 获取当前直播播放时间
     */
    long getLiveCurrentTime();

    /**
     * 请求版权
     */
    void requestContentBuy(PlayerCallback callback);

    /**
     * 试看超时处理
     */
    void trialWatchingTimeOut(boolean error);


    /**
     * 缓冲时长
     */
    long getBufferLength();

    /**
     * 视频时长
     */
    long getDuration();

    /**
     * 当前播放的位置
     */
    long getCurrentPosition();

    /**
     * 获取播放器配置
     */
    PlayerConfig getPlayerConfig();

    /**
     * 支持的杜比能力
     */
    int getSupportDolbyStatus();

    /**
     * 获取画面的缩放类型
     */
    int getScaleType(ScreenMode mode);

    /**
     * Takes an int scale type of the kind getScaleType returns, but with no screen mode argument.
     */
    void changeScaleType(int scaleType);

}
