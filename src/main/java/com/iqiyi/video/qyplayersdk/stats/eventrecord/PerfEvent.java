/*
 * Captures a tag with the time and the thread that created it, so two events can later be
 * subtracted into a duration.
 */
package com.iqiyi.video.qyplayersdk.stats.eventrecord;

public class PerfEvent {
    public final String tag;
    public final long nanoTime;
    public final long threadId;
    public final String threadName;

    public PerfEvent(final String tag) {
        this.tag = tag;
        // A nanoTime reading only means something as a difference from another reading in the same
        // process.
        nanoTime = System.nanoTime();
        Thread thread = Thread.currentThread();
        this.threadId = thread.getId();
        this.threadName = thread.getName();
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
