/*
 * Carries a live track id, its start time and subscriber count. Only the count has a setter, so it
 * can be updated in place.
 */
package com.velreren.zt.live.room.bean.liveroom;

public class SubscribeInfo {
    private String liveTrackId;
    private long startTime;
    private long subscribeCount;

    public String getLiveTrackId() {
        return liveTrackId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getSubscribeCount() {
        return subscribeCount;
    }

    public void setSubscribeCount(long subscribeCount) {
        this.subscribeCount = subscribeCount;
    }
}
