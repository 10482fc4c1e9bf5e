package com.iqiyi.video.qyplayersdk.playtime;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerDownloadConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerRecordConfig;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.IVVCollector;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.VVRecord;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.velreren.baselib.net.NetworkStatus;

import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;

import java.util.HashMap;
import java.util.Map;

/**
 * The statistics of one play as the player proxy records and reads them back: the values it sets
 * by number (e.g. 21 address fetched, 28 address kind, 77 speed) and by key (VV, QoS and extra
 * values), whether the play information was asked for, where the film is and how long it is.
 * Nothing is sent from here: the play-time collector that sends the start, beat and end pingbacks
 * (StatisticsController) is not in the build. reset() starts the next play's record.
 */
public class PlayStatisticsRecord implements PlayerCallback {
    private final Map<Integer, String> values = new HashMap<>();
    private final Map<String, String> keyedValues = new HashMap<>();
    private final Map<String, Long> extraValues = new HashMap<>();
    private VVRecord vvRecord;
    private boolean begunRequestVPlayDetail;
    private boolean playing;
    private long position;

    @Override
    public void reset() {
        values.clear();
        keyedValues.clear();
        extraValues.clear();
        begunRequestVPlayDetail = false;
        playing = false;
        position = 0L;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    /** How far the film played, in seconds. */
    @Override
    public int getDurationSeconds() {
        return (int) (position / 1000L);
    }

    @Override
    public void onEpisodeChanged(int epi) {
    }

    @Override
    public void onProgressChanged(int position, int bufferLength, int cachedPosition) {
        onPositionChanged(position);
    }

    @Override
    public void onAdEvent(int event, String data) {
    }

    @Override
    public void onPositionChanged(long position) {
        this.position = position;
        this.playing = true;
        values.put(25, String.valueOf(position));
    }

    @Override
    public void setCondition(ConditionChecker checker) {
    }

    @Override
    public void setVVCollector(IVVCollector vvCollector) {
    }

    @Override
    public void setVVListener(VVRecord recorder) {
        this.vvRecord = recorder;
    }

    @Override
    public void onNetworkChanged(NetworkStatus status) {
    }

    @Override
    public void updateExtra(String key, Long value) {
        extraValues.put(key, value);
    }

    @Override
    public void onPlayerError(PlayerErrorV2 playerError) {
        playing = false;
    }

    @Override
    public void onPlayDataReady(PlayData playData, boolean isPlayTrace, String ppc) {
    }

    @Override
    public void onRateChanged(PlayerRate playerRate) {
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
    }

    @Override
    public String getStatisticValue(String key) {
        String value = keyedValues.get(key);
        return value == null ? "" : value;
    }

    @Override
    public void clearCache() {
        keyedValues.clear();
    }

    @Override
    public void onBufferChanged(int bufferingPercent) {
    }

    @Override
    public void onCallbackResult(int errorType, String errorMessage) {
    }

    @Override
    public void setStartPosition(int startTime) {
    }

    @NonNull
    @Override
    public String buildUrl(String originalString) {
        return originalString == null ? "" : originalString;
    }

    @Override
    public VVRecord getVVStatistics() {
        return vvRecord;
    }

    @Override
    public void updateBizVV2Data(String key, String value) {
        keyedValues.put(key, value);
    }

    @Override
    public void updateVV2Data(String key, String value) {
        keyedValues.put(key, value);
    }

    @Override
    public void updateVV2NewData(String key, String value) {
        keyedValues.put(key, value);
    }

    @Override
    public String getText(int key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    @Override
    public void updateVV2BizNewData(String key, String value) {
        keyedValues.put(key, value);
    }

    @Override
    public void updateQosData(String key, String value) {
        keyedValues.put(key, value);
    }

    @Override
    public void sendNotYetUploadStatisticsIfNecessary() {
    }

    @Override
    public void onAdCallback(int type, String message) {
    }

    @Override
    public void onBeginRequestPlayAddress() {
    }

    @Override
    public void onFetchRealAddressSuccess(String realAddress) {
    }

    @Override
    public void onBeginRequestVPlayDetail() {
        begunRequestVPlayDetail = true;
    }

    @Override
    public void onFetchVPlayDetailSuccess(PlayerInfo playerInfo) {
    }

    @Override
    public void onAudioTrackChange(AudioTrack audioTrack) {
    }

    @Override
    public void onSubtiteChange(Subtitle subtitle) {
    }

    @Override
    public void release() {
        reset();
    }

    @Override
    public boolean hasBegunRequestVPlayDetail() {
        return begunRequestVPlayDetail;
    }

    @Override
    public void onPause() {
        playing = false;
    }

    @Override
    public void onPlayRateChanged(int playRate) {
    }

    @Override
    public void onRequestError(int code) {
    }

    @Override
    public void onVRModeChanged(boolean vr) {
    }

    @Override
    public String queryExtraStatistics(String key) {
        Long value = extraValues.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    @Override
    public void updateStatistics(int key, String value) {
        values.put(key, value);
    }

    @Override
    public void onAudioTrackSwitch(int index) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int sarNum) {
    }

    @Override
    public void updateADConfig(QYPlayerADConfig config) {
    }

    @Override
    public void updateDownloadConfig(QYPlayerDownloadConfig config) {
    }

    @Override
    public void updateRecordConfig(QYPlayerRecordConfig config) {
    }
}
