package com.iqiyi.video.qyplayersdk.player.data.model;

/**
 * A live programme message the core passes on (EPG): its kind (msgType, e.g. "eposideStopPlay"
 * when the programme stops), the programme's tv id, its start and end (ms) and the quality (qd).
 */
public class EPGLiveData {
    private String msgType = "";
    private String tvId = "";
    private long startTime;
    private long endTime;
    private String qd = "";

    public String getMsgType() {
        return msgType;
    }

    public String getTvId() {
        return tvId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /** How long the programme runs (ms), 0 while it has no end yet. */
    public long getLiveDuration() {
        return endTime > startTime ? endTime - startTime : 0L;
    }

    public String getQd() {
        return qd;
    }

    public static class Builder {
        private final EPGLiveData data = new EPGLiveData();

        public Builder copyFrom(EPGLiveData other) {
            if (other != null) {
                data.msgType = other.msgType;
                data.tvId = other.tvId;
                data.startTime = other.startTime;
                data.endTime = other.endTime;
                data.qd = other.qd;
            }
            return this;
        }

        public Builder msgType(String msgType) {
            data.msgType = msgType;
            return this;
        }

        public Builder tvId(String tvId) {
            data.tvId = tvId;
            return this;
        }

        public Builder startTime(long startTime) {
            data.startTime = startTime;
            return this;
        }

        public Builder endTime(long endTime) {
            data.endTime = endTime;
            return this;
        }

        public Builder qd(String qd) {
            data.qd = qd;
            return this;
        }

        public EPGLiveData build() {
            return new Builder().copyFrom(data).data;
        }
    }
}
