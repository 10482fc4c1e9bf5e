/*
 * Turns player progress ticks into periodic reports of watched duration. onMovieStart arms a
 * schedule of 5 s, 15 s and 60 s, then 120 s repeating. Each onVideoProgressChanged subtracts the
 * configured refresh gap. When the countdown reaches exactly zero, the controller reports the
 * recorder's duration since the previous report and arms the next interval. onVideoStatusChanged
 * reports early and restarts the current interval; onVideoEndPlay reports the remainder through
 * onEndPlayCountDown. Every entry point returns at once when the statistics config says VV upload
 * is off.
 */
package com.iqiyi.video.qyplayersdk.playtime;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

import java.util.Arrays;
import java.util.List;

class BeatTimeController {
    private PlayDurationRecorder player;
    private CountDownListener listener;
    private QYPlayerConfig config;
    private List<Integer> intervalList;
    private int intervalIndex = 0;
    /**
     * Milliseconds left before the next beat; reduced by one refresh gap per progress tick.
     */
    private int countDown;
    /**
     * Length of the current interval, used to re-arm countDown.
     */
    private int nextThreshold;
    /**
     * Recorder duration already reported. Each report sends getVideoDuration minus this value,
     * then advances it.
     */
    private int lastPosition = 0;

    /**
     * config must be non-null, because every handler calls config.getStatisticsConfig() without a
     * check.
     */
    public BeatTimeController(PlayDurationRecorder player, CountDownListener listener, QYPlayerConfig config) {
        this.player = player;
        this.listener = listener;
        this.config = config;
    }

    public void onMovieStart() {
        if (PlayerLog.isLogEnabled())
            PlayerLog.debug("BeatTimeController", "onMovieStart");

        QYPlayerStatisticsConfig statisticsConfig = config.getStatisticsConfig();
        if (statisticsConfig != null && !statisticsConfig.isNeedUploadVV()) {
            return;
        }
        // Resets all schedule state. This must run before progress events, because intervalList is
        // created only here.
        intervalIndex = 0;
        nextThreshold = 0;
        lastPosition = 0;
        intervalList = Arrays.asList(5 * 1000, 15 * 1000, 60 * 1000, 120 * 1000);
        nextThreshold = intervalList.get(intervalIndex);
        countDown = nextThreshold;
    }

    public void onVideoEndPlay() {
        QYPlayerStatisticsConfig statisticsConfig = config.getStatisticsConfig();
        if (statisticsConfig != null && !statisticsConfig.isNeedUploadVV()) {
            return;
        }
        if (player == null) {
            return;
        }
        // Reports only time not yet counted; for example, 130000 recorded minus 80000 already sent
        // gives 50000.
        int duration = player.getVideoDuration() - lastPosition;
        // Cleared even when nothing is reported, so the next play's reports start from zero.
        lastPosition = 0;
        if (duration <= 0) {
            return;
        }

        if (PlayerLog.isLogEnabled()) {
            PlayerLog.debug("BeatTimeController", "onVideoEndPlay mCountDownTime, duration = ",
                    duration);
        }

        if (listener != null) {
            listener.onEndPlayCountDown(duration);
        }
    }

    public void onVideoProgressChanged(long position) {
        QYPlayerStatisticsConfig statisticsConfig = config.getStatisticsConfig();
        if (statisticsConfig != null && !statisticsConfig.isNeedUploadVV()) {
            return;
        }
        if (PlayerLog.isLogEnabled()) {
            PlayerLog.debug("BeatTimeController", "onVideoProgressChanged, position = ", position);
        }
        if (player == null) {
            return;
        }
        QYPlayerControlConfig controlConfig = config.getControlConfig();
        if (controlConfig == null) {
            return;
        }
        // A beat fires only when countDown lands exactly on zero, so the refresh gap must divide
        // each interval evenly. For example, a 1000 ms gap brings 5000 to zero after five ticks.
        countDown -= controlConfig.getRefreshProgressGap();

        if (countDown == 0) {
            int duration = player.getVideoDuration() - lastPosition;
            // Sets lastPosition equal to the recorder's current duration, so the next report
            // covers only the time after this one.
            lastPosition += duration;

            if (PlayerLog.isLogEnabled()) {
                PlayerLog.debug("BeatTimeController",
                        "onVideoProgressChanged mCountDownTime, duration = ", duration);
            }

            if (listener != null) {
                listener.onCountDownUpdate(duration);
            }

            // Advances the schedule from index 0 (5 s) to 1 (15 s), 2 (60 s) and 3 (120 s), then
            // stays at 120 s for every later beat.
            if (nextThreshold == 120 * 1000 || intervalIndex >= 3) {
                nextThreshold = 120 * 1000;
            } else {
                nextThreshold = intervalList.get(++intervalIndex);
            }
            countDown = nextThreshold;
        }
    }

    public void onVideoStatusChanged(String tag) {
        QYPlayerStatisticsConfig statisticsConfig = config.getStatisticsConfig();
        if (statisticsConfig != null && !statisticsConfig.isNeedUploadVV()) {
            return;
        }
        if (player == null) {
            return;
        }
        int duration = player.getVideoDuration() - lastPosition;
        // lastPosition advances before the zero check, so a non-positive difference still moves
        // it.
        lastPosition += duration;
        if (duration <= 0) {
            return;
        }

        if (PlayerLog.isLogEnabled()) {
            PlayerLog.debug("BeatTimeController", "onVideoStatusChanged mCountDownTime, duration = ", duration, " source = ", tag);
        }

        if (listener != null) {
            listener.onCountDownUpdate(duration);
        }
        // Restarts the current interval without advancing intervalIndex, so the next beat comes a
        // full interval after the status change.
        countDown = nextThreshold;
    }

    public void setConfig(QYPlayerConfig config) {
        this.config = config;
    }
}
