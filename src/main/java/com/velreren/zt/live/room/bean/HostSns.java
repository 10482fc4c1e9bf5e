package com.velreren.zt.live.room.bean;

/** The anchor's social card: the jump to their page, follow state and counts. */
public class HostSns {
    public BizParams bizParams;
    public boolean followed;
    public long fansNum;
    public long likeCount;

    /** The jump into the anchor's page; its statistics params travel with it. */
    public static class BizParams {
        public String biz_id;
        public Object biz_params;
        private Statistics biz_statistics = new Statistics();

        public Statistics getStatistics() {
            return biz_statistics;
        }
    }

    public static class Statistics {
        private String params;

        public void setParams(String params) {
            this.params = params;
        }

        public String getParams() {
            return params;
        }
    }
}
