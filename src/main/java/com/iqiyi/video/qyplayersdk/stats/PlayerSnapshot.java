/*
 * Declares read-only queries on the current playback state, such as player info, buffer length,
 * rate, play state, video and audio track, so statistics code can pull values when it needs them.
 * The event recorder it returns must never be null.
 */
package com.iqiyi.video.qyplayersdk.stats;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.stats.eventrecord.PerfRecorder;

import org.teldetix.video.mode.PlayerRate;

/**
 * 播放过程中快照,提供统计相关查询方法,让统计类主动获取状态
 */
public interface PlayerSnapshot {

    PlayerInfo getPlayerInfo();

    int getBufferLength();

    PlayerRate getRate();

    int getPlayState();

    /* 获取当前播放视频信息 */
    QYVideoInfo getVideoInfo();

    /* 当前播放视频标识 */
    String getVideoKey();

    /* 获取当前播放音轨信息 */
    AudioTrack getAudioTrack();

    /* 播放器指标记录 */
    @NonNull
    PerfRecorder getEventRecorder();
}
