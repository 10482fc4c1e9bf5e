/*
 * Repeatedly pushes the playback position to a PlayerProxy, but only while the current state is
 * Playing with video type 3 and the position has moved. start clears any pending task and posts a
 * ProgressRunnable at once. Each run reports, then reposts itself after the control config's
 * refresh gap, or after 1000 when that config cannot be reached. stop drops the proxy and the
 * scheduler, so a run that still fires reports nothing and does not repost.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Playing;

import java.lang.ref.WeakReference;

/**
 * 进度上报
 */

class ProgressReporter {
    private PlayerProxy player;
    private TaskScheduler taskScheduler;
    private ProgressRunnable progressTask;

    /**
     * Starts at 0 and stop resets it to 0, so a first position of exactly 0 is not reported.
     */
    private long lastPosition;

    public ProgressReporter(PlayerProxy player, TaskScheduler taskScheduler) {
        this.player = player;
        this.taskScheduler = taskScheduler;
        progressTask = new ProgressRunnable(this);
    }

    private void reportProgress() {
        try {

            if (player == null) {
                return;
            }

            BaseState currState = player.getCurrentState();
            if (PlayerLog.isLogEnabled()) {
                PlayerLog.verbose("PLAY_SDK", "VideoProgressChangeTask", "; currentState : " + currState);
            }

            // 只在Playing状态且视频类型为3时上报进度
            if (!currState.isOnPlaying()) {
                return;
            }

            // The cast relies on isOnPlaying having returned true just above.
            if (((Playing) currState).getVideoType() != 3) {
                return;
            }

            long position = player.getCurrentPosition();
            if (lastPosition == position) {
                return;
            }

            if (PlayerLog.isLogEnabled()) {
                PlayerLog.verbose("PLAY_SDK", "VideoProgressChangeTask", "; position : " + position);
            }

            lastPosition = position;
            player.updatePlayPosition(lastPosition);

        } catch (Exception e) {
            if (PlayerLog.isLogEnabled()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only removes the pending progress task; it posts nothing.
     */
    public void scheduleTask() {
        try {
            // 移除Task
            if (taskScheduler != null) {
                taskScheduler.removeTask(progressTask);
            }

        } catch (Exception e) {
            if (PlayerLog.isLogEnabled()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 重新开始定时任务
     */
    public void start() {
        // 移除已有的进度上报任务
        scheduleTask();
        // 进行进度上报任务
        scheduleDelayed(0L);
    }

    private void scheduleDelayed(long delayed) {
        try {

            if (taskScheduler != null) {
                // Removing first means a repeated call replaces the pending run instead of queuing
                // a second one.
                taskScheduler.removeTask(progressTask);
                taskScheduler.postDelayed(progressTask, delayed);
            }

        } catch (Exception e) {
            if (PlayerLog.isLogEnabled()) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        player = null;
        lastPosition = 0L;

        if (taskScheduler != null) {
            taskScheduler.quit();
        }
        // With the scheduler null, start and any later repost do nothing, so a stopped reporter
        // cannot be restarted.
        taskScheduler = null;
    }

    /**
     * Static, and holding the reporter through a WeakReference, so a queued task does not keep the
     * reporter reachable.
     */
    public static class ProgressRunnable implements Runnable {
        private WeakReference<ProgressReporter> reporterRef;

        public ProgressRunnable(ProgressReporter progressReporter) {
            reporterRef = new WeakReference<>(progressReporter);
        }

        @Override
        public void run() {
            ProgressReporter progressReporter = reporterRef.get();
            if (progressReporter != null) {
                progressReporter.reportProgress();
                // Example: a refresh gap of 500 reposts after 500, while a null proxy, config or
                // control config falls back to 1000.
                progressReporter.scheduleDelayed(progressReporter.player == null
                        || progressReporter.player.getPlayerConfig() == null
                        || progressReporter.player.getPlayerConfig().getControlConfig() == null
                        ? 1000L : progressReporter.player.getPlayerConfig()
                        .getControlConfig().getRefreshProgressGap());
            }
        }
    }
}
