/*
 * Reports changes of bit rate, audio track and subtitle. Rate and audio changes pass a success
 * flag with the tracks before and after. Their fail variants pass an error type, the current track
 * and the one that failed. Subtitle text may come with a type, and raw audio data comes with its
 * size, timestamp and format.
 */
package com.iqiyi.video.qyplayersdk.player.listener;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;

import org.teldetix.video.mode.PlayerRate;

public interface IOnTrackInfoUpdateListener {

    void onRateChange(boolean isSuccess, PlayerRate from, PlayerRate to);

    void onRateChangeFail(int errType, PlayerRate current, PlayerRate fail);

    void onAudioTrackChange(boolean isSuccess, AudioTrack from, AudioTrack to);

    void onAudioTrackChangeFail(int errType, AudioTrack current, AudioTrack fail);

    void onSubtitleChanged(Subtitle subtitle);

    void onShowSubtitle(String subtitle);

    void onShowSubtitle(String subtitle, int type);

    void onSubtitleParserError();

    void onGetAudioData(int type, byte[] data, int size, double timestamp, int sampleRate, int channelCount, int sampleBits, int format);
}
