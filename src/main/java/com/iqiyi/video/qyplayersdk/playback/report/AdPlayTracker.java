/*
 * Times one playback from a video-start event to a stop event. When no ad event with type 0
 * arrived in between and both events describe the same video, it sends a long-play report through
 * PlaybackErrorReporter if the elapsed time exceeds the configured threshold. Calls are expected
 * in the order onStart, any onAdEvent calls, then onEnd; onEnd and onPlayStop both clear the
 * recorded state.
 */
package com.iqiyi.video.qyplayersdk.playback.report;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.PlayerConfig;
import com.iqiyi.video.qyplayersdk.statistics.core.event.AdStateEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.PlayStopEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.VideoStartEvent;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import org.teldetix.video.mode.PlayerStatistics;

import org.teldetix.video.mode.PlayData;
import org.velreren.context.QyContext;

/**
 * 没有贴片广告时，开始到停止的时长超过阈值的上报
 */
class AdPlayTracker {
    /**
     * Set by onAdEvent between start and end; any such ad suppresses the report for this start/end
     * pair.
     */
    private boolean hasAd = false;

    private long startTime = 0;
    private long endTime = 0;

    private VideoStartEvent startEvent;
    private PlayStopEvent endEvent;

    private void reset() {
        startTime = 0;
        startEvent = null;
        endEvent = null;
        hasAd = false;
    }

    public void onStart(VideoStartEvent e) {
        startTime = System.currentTimeMillis();
        startEvent = e;
        hasAd = false;
    }

    public void onEnd(PlayStopEvent e) {
        this.endEvent = e;
        endTime = System.currentTimeMillis();

        // Both branches reset, so each stop event uses up the recorded start; a second onEnd
        // without a new onStart fails canReport because startTime is 0.
        if (!hasAd && canReport()) {
            report(startTime, endTime, startEvent, endEvent);
            reset();
        } else {
            reset();
        }
    }

    public void onAdEvent(AdStateEvent e) {
        if (e != null && e.getAdInfo() != null && e.getAdInfo().getAdType() == 0) {
            // 存在贴片广告
            hasAd = true;
        }
    }

    public void onPlayStop(PlayerInfo info, boolean movieStarted) {
        reset();
    }

    private boolean canReport() {
        // startTime > 0 proves onStart ran since the last reset; isSameVideo keeps a stop event
        // from another video from pairing with this start.
        return startTime > 0 && startEvent != null && endEvent != null
                && PlaybackErrorReporter.isSameVideo(startEvent.getPlayData(), endEvent.getPlayerInfo());
    }

    private void report(long start, long end, @NonNull VideoStartEvent startEvent, @NonNull PlayStopEvent endEvent) {
        // Checks run in order: VV upload flag, random sample, source-type filter, then duration;
        // the first failing check drops the report.
        if (!isNeedUploadVV(startEvent.getPlayData())) {
            return;
        }

        if (!PlaybackErrorReporter.shouldSample(QyContext.getAppContext())) {
            return;
        }

        if (!PlaybackErrorReporter.shouldSendLog(QyContext.getAppContext(), endEvent.getPlayerInfo())) {
            return;
        }

        if (!isOverThreshold(end - start)) {
            return;
        }

        // movieStarted true, sdkCost "Unknown", an empty error code and reportType 1 mark this as
        // a long-play report rather than an error report.
        PlaybackErrorReporter.sendPlayErrorPingback(
            endEvent.getPlayerInfo(),
            true,
            start,
            end,
            "Unknown",
            "",
            1);
    }

    private boolean isNeedUploadVV(PlayData completePlayData) {
        if (completePlayData == null) {
            return false;
        }
        PlayerStatistics statisticsConfig = completePlayData.getPlayerStatistics();
        // A missing statistics config counts as allowed; only an explicit false blocks the report.
        return statisticsConfig == null || statisticsConfig.isNeedUploadVV();
    }

    private boolean isOverThreshold(long time) {
        float interval = PlayerConfig.getLongPlayThresholdSeconds();
        // The threshold is in seconds; e.g. 3600 gives 3,600,000 ms, so a 3,600,001 ms play is
        // reported but exactly 3,600,000 ms is not.
        return time > interval * 1000;
    }
}
