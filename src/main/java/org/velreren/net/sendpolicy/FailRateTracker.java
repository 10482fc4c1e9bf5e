/*
 * Keeps a sliding window of the last ten status bytes for one send policy and turns it into a fail
 * rate used to order policies. addSample writes into a circular buffer and recomputes the mean,
 * reset overwrites the whole window, and compareTo sorts by fail rate and then by the fixed
 * priority number.
 */
package org.velreren.net.sendpolicy;

import java.util.Arrays;

import org.velreren.net.RequestLog;

/**
 * To record the fail rate of specific send policy. FailRate is the average of the last 10 samples, 1 for fail and 0 for success.
 */
public class FailRateTracker implements Comparable<FailRateTracker> {
    private String name;
    private int writeIndex = 0;
    private int priority = 0;
    private int sampleCount = 0;
    /**
     * Starts at 1.0, so a policy ranks as fully failing until at least four samples arrive.
     */
    protected float failRate = 1.0F;
    private byte[] samples;

    public FailRateTracker(int priority, String name) {
        this.name = name;
        this.priority = priority;
        this.samples = new byte[10];
    }

    private void recalculate() {
        // Below four samples the previous rate is kept; for example, three successes still leave
        // the initial 1.0 in place.
        if (sampleCount < 4) {
            return;
        }
        int i;
        float sum = 0;
        for (i = 1; i <= sampleCount; i ++) {
            // Walks backwards from the newest slot; adding samples.length keeps the index
            // non-negative, e.g. writeIndex 0 and i 1 gives slot 9.
            sum += samples[( writeIndex  - i + samples.length) % samples.length];
        }
        failRate = sum * 1.0F / sampleCount;

        RequestLog.d("%s fail rate : %f, sum : %f, total : %d", name, failRate, sum, sampleCount);
    }

    public synchronized void addSample(byte status) {
        RequestLog.d("%s addData %d", name, status);
        // sampleCount stops growing at 10, after which each new sample overwrites the oldest slot.
        if (sampleCount < samples.length) {
            sampleCount++;
        }
        samples[writeIndex] = status;
        writeIndex = (writeIndex + 1)%(samples.length);
        recalculate();
    }

    @Override
    public String toString() {
        return new StringBuffer()
                .append("failRate = ").append(getFailRate()).append(";")
                .append("priority = ").append(priority)
                .toString();
    }

    public float getFailRate() {
        return failRate;
    }

    public synchronized void reset(float rate, byte value, int count) {
        failRate = rate;
        // writeIndex is not moved, and the given rate holds until a later addSample brings the
        // count to four or more.
        sampleCount = count;
        Arrays.fill(samples, value);
    }

    @Override
    public int compareTo(FailRateTracker o) {
        // Fail rate decides first; only on equal rates does the smaller priority number sort
        // earlier, e.g. two fresh trackers both at 1.0 order by priority.
        if (getFailRate() < o.getFailRate()) {
            return -1;
        } else if (getFailRate() > o.getFailRate()) {
            return 1;
        }
        ///< Use custom priority second, lower first
        return priority - o.priority;
    }
}
