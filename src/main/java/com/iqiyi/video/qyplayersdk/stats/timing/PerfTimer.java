/*
 * Measures elapsed time between two startTimer calls that share a tag and logs it in milliseconds.
 * Each event is stamped on the calling thread, then stored on a background job, so the job's delay
 * does not distort the timings. The first call for a tag stores the start, and every later call
 * measures from that same start.
 */
package com.iqiyi.video.qyplayersdk.stats.timing;

import com.iqiyi.video.qyplayersdk.adapter.PlayerConfig;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.stats.eventrecord.PerfEvent;

import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecore.jobquequ.JobManagerUtils;

public class PerfTimer {
    private static final String timerTag = PerfTimer.class.getSimpleName() + "_Time_Tasks";
    /**
     * -1 means not yet read; a negative config status is not cached, so the config is asked again
     * on the next call.
     */
    private static int cachedFlag = -1;
    private static final ConcurrentHashMap<String, PerfEvent> startEvents = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, String> durations = new ConcurrentHashMap<>();

    private static boolean isDisabled() {
        if (cachedFlag >= 0) {
            return cachedFlag == 0;
        }
        cachedFlag = PlayerConfig.getStatus();
        return cachedFlag == 0;
    }


    private static void recordEvent(String tag, PerfEvent event) {
        // The start event is never removed, so a third call measures from the original start again
        // and overwrites the duration.
        if (!startEvents.containsKey(tag)) {
            PlayerLog.debug("PLAY_SDK", "PERF_VIDEO_PLAYER: ", tag, " - ", event.nanoTime, " - ", "begin");
            startEvents.put(tag, event);
        } else if (startEvents.get(tag) != null) {
            final long duration = event.nanoTime - startEvents.get(tag).nanoTime;
            final long ms = duration / 1000000;
            PlayerLog.debug("PLAY_SDK", "PERF_VIDEO_PLAYER: ", tag, " - ", event.nanoTime, " - ", "end, ", " - ", ms + "ms");
            durations.put(tag, String.valueOf(ms));
        }
    }

    public static void startTimer(final String tag) {
        if (isDisabled()) {
            return;
        }
        // The event is created here, before posting, so its timestamp marks the caller's moment
        // rather than when the job runs.
        final PerfEvent event = new PerfEvent(tag);
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                recordEvent(tag, event);
            }
        }, timerTag);
    }
}
