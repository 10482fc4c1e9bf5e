/*
 * Receives player events through InfoListener and fans them out to a PlayFailureTracker and an
 * AdPlayTracker. Type 200 starts both trackers, 1300 forwards ad state events, and 800 lets the ad
 * tracker decide its report while the failure tracker notes the stop time. Type 2300 runs the
 * failure report, resets the ad tracker and, when configured, dumps the puma log to DebugLog in
 * 50-line chunks. onError feeds the latest virtual error code to the failure tracker so finish can
 * report it. Both trackers expect events in the order start, stop, end.
 */
package com.iqiyi.video.qyplayersdk.playback.report;

import com.iqiyi.video.qyplayersdk.adapter.PlayerConfig;
import org.velreren.android.coreplayer.bigcore.DLController;
import com.iqiyi.video.qyplayersdk.playtime.InfoListener;
import com.iqiyi.video.qyplayersdk.statistics.core.event.AdStateEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.PlayEndEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.PlayStopEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.PlayerEvent;
import com.iqiyi.video.qyplayersdk.statistics.core.event.VideoStartEvent;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.velreren.baselib.utils.BaseUtils;
import com.velreren.baselib.utils.CollectionUtils;

import org.teldetix.video.data.PlayerErrorV2;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * 这里做播放相关的上报
 */
public class PlayerEventLogger implements InfoListener {

    private PlayFailureTracker failureTracker = new PlayFailureTracker();
    private AdPlayTracker adTracker = new AdPlayTracker();

    /**
     * Types 200, 800 and 2300 are cast without an instanceof check, so each must arrive as its
     * matching event class; only 1300 is checked before casting.
     */
    @Override
    public void onInfoChanged(PlayerEvent e) {
        int type = e.getType();
        switch (type) {
            case 200:
                // 播放开始事件，开始计时
                handleVideoStart((VideoStartEvent) e);
                break;
            case 800:
                // 播放停止事件，结束计时
                handlePlayStop((PlayStopEvent) e);
                break;
            case 2300:
                // 标识整个影片结束
                PlayEndEvent event = (PlayEndEvent) e;
                reportPlayback(event.getPlayerInfo(), event.isMovieStarted(), event.getSdkCost(),
                        event.getErrorCode(), event.getStatisticsConfig());
                break;
            case 1300:
                if (e instanceof AdStateEvent) {
                    adTracker.onAdEvent((AdStateEvent) e);
                }
                break;
            default:
                break;
        }
    }

    public void onProgress(long position) {

    }

    /**
     * Each call overwrites the previous code, so the last error before the film ends is the one
     * reported.
     */
    public void onError(PlayerErrorV2 info) {
        if (info == null) {
            return;
        }
        // 更新错误码，以最新错误码为准
        failureTracker.setErrorCode(info.getVirtualErrorCode());
    }

    /**
     * The ad tracker reports and resets on this stop event; the failure tracker only records the
     * time and waits for the 2300 event.
     */
    private void handlePlayStop(PlayStopEvent e) {
        adTracker.onEnd(e);

        failureTracker.onPlayStop(e);
    }

    private void reportPlayback(PlayerInfo info, boolean movieStarted, long sdkCost, String errorCode,
                                QYPlayerStatisticsConfig config) {
        // finish reads the start time and error code recorded since the last start, then clears
        // them for the next playback.
        failureTracker.finish(info, movieStarted, sdkCost, errorCode, config);

        // Clears any ad tracker state still left when no stop event arrived before the film ended.
        adTracker.onPlayStop(info, movieStarted);

        if (PlayerConfig.shouldDumpPumaLog()) {
            dumpPumaLog();
        }
    }

    private void dumpPumaLog() {
        DebugLog.log("PLAYER_PUMA", "PLAY-XLOG", "===XLog Begin===\n");
        DebugLog.log("PLAYER_PUMA", "PLAY-XLOG", "PumaVersion:" + DLController.getInstance().getPlayKernelAndHCDNSoVersion());
        DebugLog.log("PLAYER_PUMA", "PLAY-XLOG", "\n-------------puma log------------\n");
        writeLogChunks(DLController.getInstance().getLog(), "PUMA_LOG");
        DebugLog.log("PLAYER_PUMA", "PLAY-XLOG", "\n===XLog End===\n");
    }

    /**
     * 用DebugLog分片打印长文本，每50行一片
     */
    private void writeLogChunks(String log, String tag) {
        // An empty log prints nothing, not even the begin and end markers.
        if (BaseUtils.isEmpty(log)) {
            return;
        }
        String s = "\n";
        String[] lines = log.split(s);
        if (CollectionUtils.isEmpty(lines)) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        DebugLog.log("PLAYER_PUMA", tag, "XLog Begin" + " lines:[" + lines.length + "]\n");
        int counter = 0;
        for (String line : lines) {
            builder.append(line).append(s);
            // Every 50 lines are printed and the buffer cleared; e.g. 120 lines print as chunks of
            // 50, 50 and a final 20.
            if (++counter == 50) {
                DebugLog.log("PLAYER_PUMA", tag, builder.toString());
                builder.delete(0, builder.length());
                counter = 0;
            }
        }
        if (builder.length() > 0) {
            DebugLog.log("PLAYER_PUMA", tag, builder.toString());
        }
        DebugLog.log("PLAYER_PUMA", tag, "XLog End" + "\n");
    }

    /**
     * start() clears any earlier error code unless it is the 900400 custom error, so errors
     * received before this start are otherwise dropped.
     */
    private void handleVideoStart(VideoStartEvent e) {
        failureTracker.start();

        adTracker.onStart(e);
    }
}
