/*
 * Times named load steps and reports all collected durations in one pingback. recordTiming pairs
 * the first call for a tag with later calls for that tag. reportLoadCosts sends the stored costs
 * and then wipes everything. Both maps are changed only while holding the timeEvents monitor, so
 * timing and report-then-clear never interleave.
 */
package org.velreren.android.coreplayer.bigcore;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.velreren.baselib.utils.CollectionUtils;

import org.velreren.android.pingback.cloud.PingbackFactory;

public class BigCoreLoadLogUtil {

    /**
     * One timestamped moment for a tag; the thread id and name appear only in toString, and timing
     * uses nanoTime alone.
     */
    private static class TimeEvent {
        public final String tag;
        public final long nanoTime;
        public final long threadId;
        public final String threadName;

        public TimeEvent(String tag) {
            this.tag = tag;
            this.nanoTime = System.nanoTime();
            Thread currentThread = Thread.currentThread();
            this.threadId = currentThread.getId();
            this.threadName = currentThread.getName();
        }

        @Override
        public String toString() {
            return "Event{" +
                           "tag='" + tag + '\'' +
                           ", nanoTime=" + nanoTime +
                           ", threadId=" + threadId +
                           ", threadName='" + threadName + '\'' +
                           '}';
        }
    }

    private static final String TAG = "BigCoreLoadLogUtil";
    private static final String ACT_STP = "player_stp";
    private static final int PINGBACK_T = 9;

    private static final Map<String, TimeEvent> timeEvents = new HashMap<>();
    private static final ConcurrentHashMap<String, String> loadCosts = new ConcurrentHashMap<>();

    // First call for a tag records the start, the second call records the elapsed milliseconds
    public static void recordTiming(String tag) {
        // The timestamp is taken before waiting on the lock, so contention with another thread
        // does not stretch the measurement.
        TimeEvent event = new TimeEvent(tag);

        synchronized (timeEvents) {
            if (!timeEvents.containsKey(tag)) {
                PlayerLog.debug(tag, "begin");
                timeEvents.put(tag, event);
            } else {
                // The start is never removed here, so a third call with the same tag measures
                // again from the first start and overwrites the cost; only clearState resets a
                // tag.
                TimeEvent startEvent = timeEvents.get(tag);
                if (startEvent != null) {
                    // Integer division truncates: a start at 5,000,000 ns and an end at 17,900,000
                    // ns give 12,900,000 / 1,000,000 = 12 ms.
                    long cost = (event.nanoTime - startEvent.nanoTime) / 1000000L;
                    PlayerLog.debug(tag, "end, " + cost);
                    loadCosts.put(tag, String.valueOf(cost));
                }
            }
        }
    }

    private static void clearState() {
        synchronized (timeEvents) {
            timeEvents.clear();
            loadCosts.clear();
        }
    }

    public static void reportLoadCosts() {
        synchronized (timeEvents) {
            if (!CollectionUtils.isEmpty(loadCosts)) {
                logLoadCosts();
                PingbackFactory.createQosPingback(ACT_STP, loadCosts, 0L)
                        .addParam("t", String.valueOf(PINGBACK_T))
                        .setGuaranteed(true)
                        .send();
            }
            // Runs even when no costs exist, so unfinished starts are dropped too; a tag begun
            // before a report must be begun again afterwards.
            clearState();
        }
    }

    private static void logLoadCosts() {
        if (PlayerLog.isLogEnabled()) {

            HashMap<String, String> tmpHashMap = new HashMap<>(loadCosts);

            for (Map.Entry<String, String> entry : tmpHashMap.entrySet()) {
                PlayerLog.debug(TAG, entry.getKey(), " : ", entry.getValue(), "\n");
            }
        }
    }
}
