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

    public boolean hasMore() {
        return hasMore;
    }

    /** One coming live: its track, program, start time (ms) and whether the user subscribed. */
    public static class SubscribeListItem {
        private String liveTrackId;
        private String programName;
        private long startTime;
        private long episodeQpId;
        private String cornerUrl;
        private boolean subscribed;
        private transient int trackRank;
        private transient int trackBlock;

        public String getLiveTrackId() {
            return liveTrackId;
        }

        public String getProgramName() {
            return programName;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEpisodeQpId() {
            return episodeQpId;
        }

        public String getCornerUrl() {
            return cornerUrl;
        }

        public boolean isSubscribed() {
            return subscribed;
        }

        public void setSubscribed(boolean subscribed) {
            this.subscribed = subscribed;
        }

        public int getTrackRank() {
            return trackRank;
        }

        public void setTrackRank(int trackRank) {
            this.trackRank = trackRank;
        }

        public int getTrackBlock() {
            return trackBlock;
        }

        public void setTrackBlock(int trackBlock) {
            this.trackBlock = trackBlock;
        }
    }
}
