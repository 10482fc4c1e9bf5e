/*
 * Lists the callbacks a player receives beyond those of PlayerListener. These cover error codes
 * and notifications, raw frame and data buffers, time, download and JSON player messages,
 * audio-track and rate switches, subtitles, and the surface lifecycle. They also cover ad, episode
 * and live-stream messages, and position and buffer updates. Three getters return a TaskScheduler,
 * the current PlayerInfo and a PerfRecorder.
 */
package com.iqiyi.video.qyplayersdk.player;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.control.PlayerListener;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.stats.eventrecord.PerfRecorder;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;

import org.teldetix.video.mode.PlayerRate;

public interface PlayerCallback extends PlayerListener {

    void onErrorCode(int errorCode);

    void onNotify(int type, String msg);

    void onFrameData(int frameType, byte[] data, int ptsLength, int length, int width, int height, double frameRatio, double canvasRatio);

    void onDataReceived(byte[] data, int length, int frameType, int type);

    void onGotCommonUserData(int stype, byte[] data, int length, String timeStamp);

    void onTimeEvent(int type, long timeStamp);

    void onDownloadEvent(int eventID, long data1, long data2, String url);

    void onPlayerMessage(long what, String json);

    /**
     * The boolean success flag sits on onAudioTrackSwitch and onRateChange, while
     * onAudioTrackChanged and onRateSwitch take an int type instead.
     */
    void onAudioTrackSwitch(boolean isSuccess, MctoPlayerAudioTrackLanguage from, MctoPlayerAudioTrackLanguage to);

    void onAudioTrackChanged(int type, MctoPlayerAudioTrackLanguage from, MctoPlayerAudioTrackLanguage to);

    void onRateChange(boolean isSuccess, PlayerRate from, PlayerRate to);

    void onRateSwitch(int type, PlayerRate from, PlayerRate to);

    void onInitFinish();

    void onShowSubtitle(String content, int typeFlag);

    /**
     * onReset, onMovieStart and onSurfaceChanged match PlayerBusinessListener's signatures, so a
     * class implementing both interfaces serves each with one method.
     */
    void onSurfaceChanged(int width, int height);

    void onSurfaceCreate(int width, int height);

    void onResume();

    void onPrepare();

    void onMovieStart();

    void onSurfaceDestroy();

    void onFinish();

    void onAdCallback(int type, String param);

    void onEpisodeMessage(int type, String param);

    void onLiveStreamCallback(int type, String param);

    void onReset();

    void onTimeUpdate2(long time);

    void onBufferUpdate(long bufferStartPosition);

    TaskScheduler getTaskScheduler();

    PlayerInfo getCurrentPlayerInfo();

    /**
     * Marked NonNull, so an implementer must hand back a recorder even before anything has been
     * recorded.
     */
    @NonNull
    PerfRecorder getDecodeInfo();
}
