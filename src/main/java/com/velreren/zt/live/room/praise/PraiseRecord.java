/*
 * Plain holder for a praise count and a timestamp, both 0 until set, with no checks on either
 * value.
 */
package com.velreren.zt.live.room.praise;

public class PraiseRecord {
    private long count;
    private long timestamp;

    public void setCount(long count) {
        this.count = count;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getCount() {
        return count;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
