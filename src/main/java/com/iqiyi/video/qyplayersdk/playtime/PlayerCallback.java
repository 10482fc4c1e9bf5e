/*
 * Extends PlayerEventListener with the calls the player makes into a statistics collector. These
 * cover lifecycle (reset, release), progress, position, buffering, rate, network, errors, ad
 * events, audio-track and subtitle changes, and the start and success of the play-address and
 * play-detail requests. Setters attach collaborators: a condition checker, a VV collector and a VV
 * record. Key-value update methods feed separate VV2, business, QoS and extra data sets, and
 * getters read statistic values and text back out.
 */
package com.iqiyi.video.qyplayersdk.playtime;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.IVVCollector;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.VVRecord;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.events.PlayerEventListener;
import com.velreren.baselib.net.NetworkStatus;

import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;

public interface PlayerCallback extends PlayerEventListener {
    void reset();

    boolean isPlaying();

    /**
     * Returns seconds, while the CountDownListener durations in this package are in milliseconds.
     */
    int getDurationSeconds();

    void onEpisodeChanged(int epi);

    void onProgressChanged(int position, int bufferLength, int cachedPosition);

    void onAdEvent(int event, String data);

    void onPositionChanged(long position);

    /**
     * set player condition checker
     */
    void setCondition(ConditionChecker checker);

    void setVVCollector(IVVCollector vvCollector);

    void setVVListener(VVRecord recorder);

    void onNetworkChanged(NetworkStatus status);

    void updateExtra(String key, Long value);

    void onPlayerError(PlayerErrorV2 playerError);

    void onPlayDataReady(PlayData playData, boolean isPlayTrace, String ppc);

    void onRateChanged(PlayerRate playerRate);

    void setAutoPlay(boolean autoPlay);

    String getStatisticValue(String key);

    void clearCache();

    void onBufferChanged(int bufferingPercent);

    void onCallbackResult(int errorType, String errorMessage);

    void setStartPosition(int startTime);

    /**
     * Declared non-null, so every implementation must return a string whatever input it receives.
     */
    @NonNull
    String buildUrl(final String originalString);

    VVRecord getVVStatistics();

    void updateBizVV2Data(String key, String value);

    void updateVV2Data(String key, String value);

    void updateVV2NewData(String key, String value);

    String getText(int key);

    void updateVV2BizNewData(String key, String value);

    void updateQosData(String key, String value);

    void sendNotYetUploadStatisticsIfNecessary();

    void onAdCallback(int type, String message);

    void onBeginRequestPlayAddress();

    void onFetchRealAddressSuccess(String realAddress);

    void onBeginRequestVPlayDetail();

    void onFetchVPlayDetailSuccess(PlayerInfo playerInfo);

    void onAudioTrackChange(AudioTrack audioTrack);

    void onSubtiteChange(Subtitle subtitle);

    void release();

    boolean hasBegunRequestVPlayDetail();

    void onAudioTrackSwitch(int index);

    void onVideoSizeChanged(int width, int height, int sarNum);
}
