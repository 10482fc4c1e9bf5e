/*
 * Holds the list items, a title and a hasMore flag. Each item's setters for track id, program name
 * and start time return the item, so calls can be chained. The two transient fields are left out
 * by Gson and Java serialization, so they hold only values set at runtime.
 */
package com.velreren.zt.live.room.bean.liveroom.initialattach;

import java.util.ArrayList;

/** A page of the studio's coming lives that can be subscribed to. */
public class SubscribeList {
    private ArrayList<SubscribeListItem> items;
    private String title;
    private boolean hasMore;

    public ArrayList<SubscribeListItem> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Reads the flag directly; it stays false unless set.
     */
    public boolean hasMore() {
        return hasMore;
    }

    /** One coming live: its track, program, start time (ms) and whether the user subscribed. */
    public static class SubscribeListItem {
        private String liveTrackId;
        private String programName;
        private long startTime;
        private String episodeQpId;
        private String cornerUrl;
        private boolean subscribed;
        /**
         * transient, so these fields are never written or read with the JSON. After parsing they
         * start at 0 and null until the setters fill them.
         */
        private transient int trackRank;
        private transient String trackBlock;

        public String getLiveTrackId() {
            return liveTrackId;
        }

        /**
         * Returns this, e.g. new
         * SubscribeListItem().setLiveTrackId(id).setProgramName(name).setStartTime(t) builds one
         * item in one expression.
         */
        public SubscribeListItem setLiveTrackId(String liveTrackId) {
            this.liveTrackId = liveTrackId;
            return this;
        }

        public SubscribeListItem setProgramName(String programName) {
            this.programName = programName;
            return this;
        }

        public SubscribeListItem setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public String getProgramName() {
            return programName;
        }

        public long getStartTime() {
            return startTime;
        }

        public String getEpisodeQpId() {
            return episodeQpId;
        }

        public String getCornerUrl() {
            return cornerUrl;
        }

        public boolean isSubscribed() {
            return subscribed;
        }

        /**
         * The boolean form; the String overload below maps a value to the same field.
         */
        public void setSubscribed(boolean subscribed) {
            this.subscribed = subscribed;
        }

        /** From a subscribe action's value: "1" subscribed, anything else not. */
        public void setSubscribed(String value) {
            this.subscribed = "1".equals(value);
        }

        public int getTrackRank() {
            return trackRank;
        }

        /**
         * Runtime-only, since the field is transient; it is lost if the item is parsed again.
         */
        public void setTrackRank(int trackRank) {
            this.trackRank = trackRank;
        }

        public String getTrackBlock() {
            return trackBlock;
        }

        public void setTrackBlock(String trackBlock) {
            this.trackBlock = trackBlock;
        }
    }
}
