package com.iqiyi.video.qyplayersdk.stats.eventrecord;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Timing recorder for one playback. Costs are reported in milliseconds.
 */
public interface PerfRecorder {
    /**
     * Records an event with the given tag.
     */
    void log(String tag);

    /**
     * markBegin(A) and markEnd(A) must be triggered in pair
     */
    void markBegin(final String tag);

    /**
     * Must follow markBegin with the same tag; without its partner, that span's cost reads as
     * missing.
     */
    void markEnd(String tag);

    /**
     * get cost in ms from doPlay to prepareMovie
     *
     * @return a negative error value if an event is missing
     */
    long getPrepareCost();

    /**
     * get cost in ms from doPlay to movieStart
     *
     * @return a negative error value if an event is missing
     */
    long getStartCost();

    /**
     * reset the Recorder,so that it can be reused
     */
    void reset();

    /**
     * @return named costs in ms recorded so far
     */
    ConcurrentHashMap<String, Long> getTimings();

    /**
     * @return a tab separated summary of the main costs
     */
    String getReport();
}
