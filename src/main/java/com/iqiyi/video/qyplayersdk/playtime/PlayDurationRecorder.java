/*
 * Accumulates milliseconds of playback per category (main video, VR, Dolby audio and vision, HDR
 * variants, earphone audio, the three ad slots and buffering), each keyed by a small int.
 * beginRecord stamps a start time in beginTimes, endRecord folds the elapsed span into durations,
 * and computeDuration adds any still-running span when read, each under that key's own lock. The
 * player state callbacks onPlaying, onPause and onStop, and onAdState, open and close groups of
 * keys by video or ad type. While the main video plays, a self-reposting timer reports one minute
 * of play time per tick to a listener taken from the data source.
 */
package com.iqiyi.video.qyplayersdk.playtime;

import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.AdScheduler;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayRecordTimeListener;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;

import java.lang.ref.WeakReference;

import org.teldetix.video.mode.PlayerRate;
import org.velreren.basecore.exception.ExceptionReporter;

/**
 * Player tracker records durations of video/VR/DolbyAudio/HDR/Ad consumption time.
 */
public class PlayDurationRecorder {

    private PlayerContext dataSource;
    /**
     * Start time in ms of each running span; a key is absent while it is not running. Capacity 13
     * covers keys 1 to 12.
     */
    private SparseArray<Long> beginTimes = new SparseArray<>(13);
    /**
     * Milliseconds already closed per key; SparseIntArray.get returns 0 for a key never stored or
     * deleted.
     */
    private SparseIntArray durations = new SparseIntArray(13);
    /**
     * One monitor per key, indexed directly by the key value, so every key must stay within 0..12;
     * index 0 belongs to no key.
     */
    private Object[] locks = new Object[13];
    /**
     * Created once and reposted by scheduleTimer, so removeCallbacks can always find the pending
     * post by this same instance.
     */
    private RecordTimerTask timerTask;
    /**
     * Fetched lazily from the data source on the first scheduleTimer call and kept after that;
     * stopTimer does nothing until it is set.
     */
    private AdScheduler player;
    private IPlayRecordTimeListener playTimeListener;
    private QYPlayerStatisticsConfig statisticsConfig;
    private int sessionCount;

    public PlayDurationRecorder(PlayerContext dataSource) {
        this.dataSource = dataSource;
        timerTask = new RecordTimerTask(this);
        // Every lock must exist before any begin or end call, since both synchronize on
        // locks[key].
        for (int i = 0, len = locks.length; i < len; i++) {
            locks[i] = new Object();
        }
    }

    private void onPreRollAdState(CupidAdState adState) {
        // ad state 1: started, 0: ended
        if (adState.getAdState() == 1) {
            beginRecord(KEY_PRE_ROLL_AD, "preRollAdBegin");
        } else if (adState.getAdState() == 0) {
            endRecord(KEY_PRE_ROLL_AD, "preRollAdEnd");
        }
    }

    private void beginHdrBasicRecord(String source) {
        BitRateInfo bitRateInfo = dataSource.getBitRate();
        if (bitRateInfo == null) {
            return;
        }
        PlayerRate playerRate = bitRateInfo.getCurrentBitRate();
        if (playerRate == null) {
            return;
        }
        // Only a basic HDR Max rate opens this key, the same key that setHdrRateEnabled opens and
        // closes directly.
        if (PlayerRateUtils.isHDRMaxBasicRate(playerRate)) {
            beginRecord(KEY_HDR_MAX_PAID_DURATION, source);
        }
    }

    private void endHdrBasicRecord(String source) {
        endRecord(KEY_HDR_MAX_PAID_DURATION, source);
    }

    private void beginHdrRecord(String source) {
        QYVideoInfo videoInfo = dataSource.getVideoInfo();
        boolean isLive = dataSource.isLive();
        // Live playback is excluded even when the content is HDR10 or EDR.
        if (videoInfo != null && (videoInfo.isHDR10() || videoInfo.isEDR()) && !isLive) {
            beginRecord(KEY_HDR_DURATION, source);
        }
    }

    private void endHdrRecord(String source) {
        endRecord(KEY_HDR_DURATION, source);
    }

    private void beginVrRecord(String source) {
        int videoType = dataSource.getPlayerInfoModel().getVideoType();
        // only video types 2 and 4 are VR
        if (!(videoType == 2 || videoType == 4)) {
            return;
        }
        beginRecord(KEY_VR_DURATION, source);
    }

    private void endVrRecord(String source) {
        endRecord(KEY_VR_DURATION, source);
    }

    /**
     * if recorder time in minute
     *
     * @return true, record play time
     */
    private boolean isRecordPlayTime() {
        if (dataSource == null) {
            return false;
        }
        // Cached on first use and never cleared, not even by reset, so later config changes on the
        // data source are not seen.
        if (statisticsConfig == null) {
            statisticsConfig = dataSource.getStatisticsConfig();
        }
        // With no config at all, play time is recorded.
        return statisticsConfig == null || statisticsConfig.isNeedRecordPlayTime();
    }

    /**
     * record play time
     */
    private void updatePlayTime() {
        if (dataSource == null) {
            return;
        }
        // Cached lazily here; stopTimer reuses this cache, so before the first tick it has no
        // listener to notify.
        if (playTimeListener == null) {
            playTimeListener = dataSource.getRecordTimeListener();
        }
        if (playTimeListener == null) {
            return;
        }
        // One unit per call, because the timer fires every MOVIE_UPTATE_INTERVAL_TIME (60000 ms).
        playTimeListener.updatePlayTimePerMinute(1); // in minutes
        if (PlayerLog.isLogEnabled()) {
            PlayerLog.debug("PLAY_SDK", TAG, "; play record time : ", MOVIE_UPTATE_INTERVAL_TIME / 1000, " seconds");
        }
    }

    public void onMovieStart() {
        // beginRecord ignores keys that are already running, so a later onPlaying for the main
        // video does not restart or double count these spans.
        beginRecord(KEY_VIDEO_DURATION, "movieStart");
        beginVrRecord("movieStart");
        beginDolbyAudioRecord("movieStart");
        beginDolbyVisionRecord("movieStart");
        beginEarPhoneAudioRecord("movieStart");
        beginHdrRecord("movieStart");
        beginHdrMaxPlusRecord("movieStart");
        beginHdrBasicRecord("movieStart");

        // scheduleTimer drops any pending tick first, so repeated starts leave a single tick
        // queued.
        if (isRecordPlayTime()) {
            scheduleTimer(MOVIE_UPTATE_INTERVAL_TIME);
        }
    }

    public void reset() {
        // Running spans are dropped along with the totals. The timer, the cached config and the
        // cached listener are left as they are.
        beginTimes.clear();
        durations.clear();
        sessionCount = 0;
        if (PlayerLog.isLogEnabled()) {
            PlayerLog.verbose("PLAY_SDK", String.format("%s reset duration record; mBeginRecords=%d, durations=%d", TAG,
                              beginTimes.size(), durations.size()));
        }
    }

    public void setHdrEnabled(boolean enabled) {
        if (enabled) {
            // Opens the HDR key directly, without the HDR10/EDR and live checks that
            // beginHdrRecord applies.
            beginRecord(KEY_HDR_DURATION, "opeHdr");
        } else {
            endRecord(KEY_HDR_DURATION, "closeHdr");
        }
    }

    public void setHdrMaxEnabled(boolean enabled) {
        if (enabled) {
            beginRecord(KEY_HDR_MAX_PAID_CONSUME, "opeHdrMax");
        } else {
            endRecord(KEY_HDR_MAX_PAID_CONSUME, "closeHdrMax");
        }
    }

    public void setHdrRateEnabled(boolean enabled) {
        if (enabled) {
            beginRecord(KEY_HDR_MAX_PAID_DURATION, "opeHdrRate");
        } else {
            endRecord(KEY_HDR_MAX_PAID_DURATION, "closeHdrRate");
        }
    }

    public void setVrEnabled(boolean enabled) {
        if (enabled) {
            beginRecord(KEY_VR_DURATION, "openVR");
        } else {
            endRecord(KEY_VR_DURATION, "closeVR");
        }
    }

    public int getVrDuration() {
        return computeDuration(KEY_VR_DURATION);
    }

    public void stopTimer() {
        if (player != null) {
            // Cancels the pending tick; the partial minute since the last tick is not reported by
            // updatePlayTime.
            player.removeCallbacks(timerTask);
        }
        if (playTimeListener != null) {
            // Only reached once updatePlayTime has cached the listener.
            playTimeListener.updatePlayTimeOnPauseOrStop(); // need to update
        }
    }

    public int getHdrMaxDuration() {
        return computeDuration(KEY_HDR_MAX_PAID_CONSUME);
    }

    public int getHdrRateDuration() {
        return computeDuration(KEY_HDR_MAX_PAID_DURATION);
    }

    public int getTotalDuration() {
        // VR, Dolby, HDR and earphone spans run inside the video span, so only the video key and
        // the three ad keys are summed.
        int videoDuration = computeDuration(KEY_VIDEO_DURATION);
        int preRollAdDuration = computeDuration(KEY_PRE_ROLL_AD);
        int midRollAdDuration = computeDuration(KEY_MID_ROLL_AD);
        int postRollAdDuration = computeDuration(KEY_POST_ROLL_AD);

        int totalDuration = videoDuration + preRollAdDuration + midRollAdDuration + postRollAdDuration;
        if (PlayerLog.isLogEnabled()) {
            PlayerLog.debug2("PLAY_SDK", TAG,
                    String.format("play duration with ad, duration=%dms{preAd=%d,midAd=%d,postAd=%d,video=%d}",
                            totalDuration, preRollAdDuration, midRollAdDuration, postRollAdDuration, videoDuration));
        }
        return totalDuration;
    }

    private void scheduleTimer(long delay) {
        if (dataSource == null) {
            return;
        }
        if (player == null) {
            player = dataSource.getPlayerCore();
        }
        if (player == null) {
            return;
        }
        if (player != null) {
            // Removing before posting keeps at most one tick pending.
            player.removeCallbacks(timerTask);
            player.postDelayed(timerTask, delay);
        }
    }

    private void beginEarPhoneAudioRecord(String source) {
        AudioTrack earphoneAudioTrack = dataSource.getCurrentAudioTrack();
        if (earphoneAudioTrack != null && earphoneAudioTrack.getSoundChannel() == 6) {
            beginRecord(KEY_EARPHONE_AUDIO, source);
        }
    }

    private void endEarPhoneAudioRecord(String source) {
        endRecord(KEY_EARPHONE_AUDIO, source);
    }

    private void beginHdrMaxPlusRecord(String source) {
        BitRateInfo bitRateInfo = dataSource.getBitRate();
        if (bitRateInfo == null) {
            return;
        }
        PlayerRate playerRate = bitRateInfo.getCurrentBitRate();
        if (playerRate == null) {
            return;
        }
        if (PlayerRateUtils.isHDRMaxPlusRate(playerRate)) {
            beginRecord(KEY_HDR_MAX_PAID_CONSUME, source);
        }
    }

    private void endHdrMaxPlusRecord(String source) {
        endRecord(KEY_HDR_MAX_PAID_CONSUME, source);
    }

    public void setEarPhoneAudioEnabled(boolean enabled) {
        if (enabled) {
            beginRecord(KEY_EARPHONE_AUDIO, "openEarPhoneAudio");
        } else {
            endRecord(KEY_EARPHONE_AUDIO, "closeEarPhoneAudio");
        }
    }

    public long takeBufferDuration() {
        // The lock is held across the read, the reset and the restart, so no buffering begin or
        // end can slip between them.
        synchronized (locks[KEY_BUFFER_DURATION]) {
            // Example: 300 ms closed plus 200 ms running gives 500. Totals become 0 and a running
            // span restarts from now, so the next call counts only time after this one.
            long duration = computeDuration(KEY_BUFFER_DURATION);
            durations.put(KEY_BUFFER_DURATION, 0);
            if (beginTimes.get(KEY_BUFFER_DURATION) != null) {
                beginTimes.put(KEY_BUFFER_DURATION, System.currentTimeMillis());
            }
            return duration;
        }
    }

    public int getDolbyVisionDuration() {
        return computeDuration(KEY_DOLBY_VISION_DURATION);
    }

    /** Starts the film's time count again from zero; a running count goes on from now. */
    public void resetVideoDuration() {
        synchronized (locks[KEY_VIDEO_DURATION]) {
            // A deleted key reads back as 0, the same as a zeroed one.
            durations.delete(KEY_VIDEO_DURATION);
            if (beginTimes.get(KEY_VIDEO_DURATION) != null) {
                // Only a running span is restarted; a stopped video stays stopped.
                beginTimes.put(KEY_VIDEO_DURATION, System.currentTimeMillis());
            }
        }
    }

    public int getVideoDuration() {
        return computeDuration(KEY_VIDEO_DURATION);
    }

    public int getEarPhoneAudioDuration() {
        return computeDuration(KEY_EARPHONE_AUDIO);
    }

    public int getHdrDuration() {
        return computeDuration(KEY_HDR_DURATION);
    }

    private void beginDolbyVisionRecord(String source) {
        QYVideoInfo videoInfo = dataSource.getVideoInfo();
        if (videoInfo != null && videoInfo.isDolbyVision()) {
            beginRecord(KEY_DOLBY_VISION_DURATION, source);
        }
    }

    public int getAdDuration() {
        // Ad time only; getTotalDuration adds the main video to this.
        return computeDuration(KEY_PRE_ROLL_AD) + computeDuration(KEY_MID_ROLL_AD)
                + computeDuration(KEY_POST_ROLL_AD);
    }

    public int getDolbyAudioDuration() {
        return computeDuration(KEY_DOLBY_AUDIO_DURATION);
    }

    private void onPostRollAdState(CupidAdState adState) {
        if (adState.getAdState() == 1) {
            // A post-roll start closes the main video group before the ad key opens, so ad time is
            // never counted as video.
            endRecord(KEY_VIDEO_DURATION, "postRollAdBegin");
            endVrRecord("postRollAdBegin");
            endDolbyAudioRecord("postRollAdBegin");
            endDolbyVisionRecord("postRollAdBegin");
            endHdrRecord("postRollAdBegin");
            endHdrMaxPlusRecord("postRollAdBegin");
            endHdrBasicRecord("postRollAdBegin");
            // Opened here and again by onPlaying with type 4; the second begin is ignored while
            // this span runs.
            beginRecord(KEY_POST_ROLL_AD, "postRollAdBegin");
        } else if (adState.getAdState() == 0) {
            endRecord(KEY_POST_ROLL_AD, "postRollAdBegin");
        }
    }

    public void onPlaying(@NonNull Playing start) {
        int videoType = start.getVideoType();
        // video type 1: pre-roll ad, 2: mid-roll ad, 3: main video, 4: post-roll ad
        if (videoType == 1) {
            beginRecord(KEY_PRE_ROLL_AD, "preRollAdPlaying");
        } else if (videoType == 3) {
            // Mirrors onMovieStart; keys already running keep their original start stamp.
            beginRecord(KEY_VIDEO_DURATION, "moviePlaying");
            beginVrRecord("moviePlaying");
            beginDolbyAudioRecord("moviePlaying");
            beginDolbyVisionRecord("moviePlaying");
            beginEarPhoneAudioRecord("moviePlaying");
            beginHdrRecord("moviePlaying");
            beginHdrMaxPlusRecord("moviePlaying");
            beginHdrBasicRecord("moviePlaying");

            if (isRecordPlayTime()) {
                scheduleTimer(MOVIE_UPTATE_INTERVAL_TIME);
            }
        } else if (videoType == 2) {
            beginRecord(KEY_MID_ROLL_AD, "midRollAdPlaying");
        } else if (videoType == 4) {
            beginRecord(KEY_POST_ROLL_AD, "postRollAdPlaying");
        }
    }

    public int getSessionCount() {
        return sessionCount;
    }

    private void onMidRollAdState(CupidAdState adState) {
        if (adState.getAdState() == 1) {
            // Mid-roll start pauses the main video group in the same way as a post-roll.
            endRecord(KEY_VIDEO_DURATION, "midRollAdBegin");
            endVrRecord("midRollAdBegin");
            endDolbyAudioRecord("midRollAdBegin");
            endDolbyVisionRecord("midRollAdBegin");
            endHdrRecord("midRollAdBegin");
            endHdrMaxPlusRecord("midRollAdBegin");
            endHdrBasicRecord("midRollAdBegin");
            beginRecord(KEY_MID_ROLL_AD, "midRollAdBegin");
        } else if (adState.getAdState() == 0) {
            // Ad end resumes the video group. The begin helpers check the content again, so for
            // example VR resumes only for video type 2 or 4.
            endRecord(KEY_MID_ROLL_AD, "midRollAdEnd");
            // resume main video records
            beginRecord(KEY_VIDEO_DURATION, "midRollAdEnd");
            beginVrRecord("midRollAdEnd");
            beginDolbyAudioRecord("midRollAdEnd");
            beginDolbyVisionRecord("midRollAdEnd");
            beginHdrRecord("midRollAdEnd");
            beginHdrMaxPlusRecord("midRollAdEnd");
            beginHdrBasicRecord("midRollAdEnd");
        }
    }

    public void setDolbyVisionEnabled(boolean enabled) {
        if (enabled) {
            beginRecord(KEY_DOLBY_VISION_DURATION, "opeDolbyVision");
        } else {
            endRecord(KEY_DOLBY_VISION_DURATION, "closeDolbyVision");
        }
    }

    private void endDolbyVisionRecord(String source) {
        endRecord(KEY_DOLBY_VISION_DURATION, source);
    }

    private int computeDuration(int movieAddMinusDuration) {
        Long beginRecord;
        int itemDuration;
        int totalDuration;
        // The lock covers only the reads; logging happens outside it.
        synchronized (locks[movieAddMinusDuration]) {
            beginRecord = beginTimes.get(movieAddMinusDuration);
            itemDuration = durations.get(movieAddMinusDuration);
            // Example: 5000 ms closed and a span begun 2000 ms ago returns 7000. With no running
            // span it returns just the closed total.
            int current = (beginRecord == null) ? 0 : (int) (System.currentTimeMillis() - beginRecord);
            totalDuration = itemDuration + current;
        }
        if (PlayerLog.isLogEnabled()) {
            PlayerLog.debug2("PLAY_SDK", TAG, String.format("retrieve key=%s, duration=%dms{%d+%d}",
                    keyName(movieAddMinusDuration), totalDuration, itemDuration, totalDuration - itemDuration));
        }
        return totalDuration;
    }

    public void onPause(@NonNull Pause pause) {
        int videoType = pause.getVideoType();
        if (videoType == 1) {
            endRecord(KEY_PRE_ROLL_AD, "preRollAdPause");
        } else if (videoType == 3) {
            endRecord(KEY_VIDEO_DURATION, "moviePause");
            endVrRecord("moviePause");
            endDolbyAudioRecord("moviePause");
            endDolbyVisionRecord("moviePause");
            endEarPhoneAudioRecord("moviePause");
            endHdrRecord("moviePause");
            endHdrMaxPlusRecord("moviePause");
            endHdrBasicRecord("moviePause");

            // stopTimer cancels the tick and also flushes play time to the listener.
            if (isRecordPlayTime()) {
                stopTimer();
            }
        } else if (videoType == 2) {
            endRecord(KEY_MID_ROLL_AD, "midRollAdPause");
        } else if (videoType == 4) {
            endRecord(KEY_POST_ROLL_AD, "postRollAdPause");
        }
    }

    public void setDolbyAudioEnabled(boolean enabled) {
        if (enabled) {
            beginRecord(KEY_DOLBY_AUDIO_DURATION, "openDolbyAudio");
        } else {
            endRecord(KEY_DOLBY_AUDIO_DURATION, "closeDolbyAudio");
        }
    }

    private void beginDolbyAudioRecord(String source) {
        AudioTrack audioTrack = dataSource.getCurrentAudioTrack();
        if (audioTrack != null && audioTrack.getType() == 1) {
            beginRecord(KEY_DOLBY_AUDIO_DURATION, source);
        }
    }

    private void endDolbyAudioRecord(String source) {
        endRecord(KEY_DOLBY_AUDIO_DURATION, source);
    }

    /**
     * Idempotent: a second begin while the key runs keeps the first stamp, so overlapping
     * callbacks such as movie start and playing cannot shorten the span.
     */
    private void beginRecord(int key, String source) {
        synchronized (locks[key]) {
            Long beginRecord = beginTimes.get(key);
            if (beginRecord == null) {
                beginTimes.put(key, System.currentTimeMillis());
                if (PlayerLog.isLogEnabled()) {
                    PlayerLog.debug2("PLAY_SDK", TAG, String.format("record begin; key=%s, source=%s",
                            keyName(key), source));
                }
            }
        }
    }

    private void endRecord(int key, String source) {
        synchronized (locks[key]) {
            Long beginRecord = beginTimes.get(key);
            // Ending a key that is not running does nothing, so a stop after a pause adds no time.
            if (beginRecord == null) {
                return;
            }
            // Elapsed wall-clock ms, cast to int like every stored total.
            int currentDuration = (int) (System.currentTimeMillis() - beginRecord);
            // The start stamp is removed before the sum is stored. If the put throws, the
            // exception is reported and this span adds nothing.
            beginTimes.delete(key);
            int sum = durations.get(key) + currentDuration;

            if (PlayerLog.isLogEnabled()) {
                PlayerLog.debug2("PLAY_SDK", TAG,
                        String.format("record end; key=%s, current=%dms, total=%dms, source=%s",
                                keyName(key), currentDuration, sum, source));
            }
            try {
                durations.put(key, sum);
            } catch (ArrayIndexOutOfBoundsException e) {
                ExceptionReporter.printStackTrace(e);
            }
        }
    }

    public void onStop(@NonNull Stopped stop) {
        int videoType = stop.getVideoType();
        if (videoType == 1) {
            endRecord(KEY_PRE_ROLL_AD, "preRollAdStop");
        } else if (videoType == 3) {
            endRecord(KEY_VIDEO_DURATION, "movieStop");
            endVrRecord("movieStop");
            endDolbyAudioRecord("movieStop");
            endDolbyVisionRecord("movieStop");
            endEarPhoneAudioRecord("movieStop");
            endHdrRecord("movieStop");
            endHdrMaxPlusRecord("movieStop");
            endHdrBasicRecord("movieStop");

            if (isRecordPlayTime()) {
                stopTimer();
            }
        } else if (videoType == 2) {
            endRecord(KEY_MID_ROLL_AD, "midRollAdStop");
        } else if (videoType == 4) {
            endRecord(KEY_POST_ROLL_AD, "postRollAdStop");
        }
    }

    public void onAdState(CupidAdState adState) {
        if (adState == null) {
            return;
        }
        // Ad types other than 0, 2 and 4 are ignored.
        int adType = adState.getAdType();
        // ad type 0: pre-roll, 2: mid-roll, 4: post-roll
        if (adType == 0) {
            onPreRollAdState(adState);
        } else if (adType == 2) {
            onMidRollAdState(adState);
        } else if (adType == 4) {
            onPostRollAdState(adState);
        }
    }

    public void incrementSessionCount() {
        // Plain counter with no locking; only reset sets it back to 0.
        sessionCount++;
    }

    public void setBufferingEnabled(boolean enabled) {
        if (enabled) {
            beginRecord(KEY_BUFFER_DURATION, "onBuffer");
        } else {
            endRecord(KEY_BUFFER_DURATION, "offBuffer");
        }
    }

    public void onAudioModeChange(int audioMode) {
        // Mode 1 ends HDR time. Any other mode goes through beginHdrRecord, which checks the
        // content and live state again.
        if (audioMode == 1) {
            endHdrRecord("audioModeChange");
        } else {
            beginHdrRecord("audioModeChange");
        }
    }

    private String keyName(int key) {
        // Only five keys have names; any other key falls to the default branch in log lines.
        switch (key) {
            case KEY_VIDEO_DURATION:
                return "KEY_VIDEO_DURATION";
            case KEY_VR_DURATION:
                return "KEY_VR_DURATION";
            case KEY_PRE_ROLL_AD:
                return "KEY_PRE_ROLL_AD";
            case KEY_MID_ROLL_AD:
                return "KEY_MID_ROLL_AD";
            case KEY_POST_ROLL_AD:
                return "KEY_POST_ROLL_AD";
            default:
                return "";
        }
    }

    private static final String TAG = "{PlayDurationRecord}";
    /**
     * Timer period; the tick log prints it divided by 1000, which is 60.
     */
    private static final int MOVIE_UPTATE_INTERVAL_TIME = 60 * 1000; // 60 seconds

    // Movie&HDR consume keys
    private static final int KEY_VIDEO_DURATION = 4;       // 正片
    private static final int KEY_VR_DURATION = 5;          // VR
    private static final int KEY_DOLBY_AUDIO_DURATION = 6; // 杜比音效
    private static final int KEY_DOLBY_VISION_DURATION = 7; // 杜比视界
    private static final int KEY_HDR_DURATION = 8;         // HDR10
    private static final int KEY_EARPHONE_AUDIO = 9;       // 耳机模式
    private static final int KEY_HDR_MAX_PAID_CONSUME = 10; // HDR Max Plus 码率
    private static final int KEY_HDR_MAX_PAID_DURATION = 11;// HDR Max 基础码率

    // Ad keys
    private static final int KEY_PRE_ROLL_AD = 1;
    private static final int KEY_MID_ROLL_AD = 2;
    private static final int KEY_POST_ROLL_AD = 3;
    /**
     * Buffering is the highest key, 12, which is the last index of the 13-slot lock array.
     */
    private static final int KEY_BUFFER_DURATION = 12;     // 缓冲

    /**
     * Static nested class, so it holds no implicit reference to the recorder. The WeakReference
     * lets a queued post outlive the recorder without keeping it reachable.
     */
    public static class RecordTimerTask implements Runnable {
        private WeakReference<PlayDurationRecorder> owner;

        public RecordTimerTask(PlayDurationRecorder owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            // Once the recorder has been collected the task does not repost, which ends the chain.
            PlayDurationRecorder durationRecord = owner.get();
            if (durationRecord != null) {
                durationRecord.updatePlayTime();
                // Reposts itself, so ticks keep coming every 60 s until stopTimer removes it.
                durationRecord.scheduleTimer(MOVIE_UPTATE_INTERVAL_TIME);
            }
        }
    }
}
