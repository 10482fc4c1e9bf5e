package com.iqiyi.video.qyplayersdk.core.data.model;

/**
 * What the core is asked to open: a tv id (of tvIdType) or a plain address, with start position
 * (ms), wanted bit rate and platform.
 */
public class Movie {
    private final int type;
    private final String tvId;
    private final int tvIdType;
    private final String playAddress;
    private final int sourceType;
    private final boolean offline;
    private final long playTime;
    private final int bitRate;
    private final String platform;

    private Movie(Builder builder) {
        this.type = builder.type;
        this.tvId = builder.tvId;
        this.tvIdType = builder.tvIdType;
        this.playAddress = builder.playAddress;
        this.sourceType = builder.sourceType;
        this.offline = builder.offline;
        this.playTime = builder.playTime;
        this.bitRate = builder.bitRate;
        this.platform = builder.platform;
    }

    public int getType() {
        return type;
    }

    public String getTvId() {
        return tvId;
    }

    public int getTvIdType() {
        return tvIdType;
    }

    public String getPlayAddress() {
        return playAddress;
    }

    public int getSourceType() {
        return sourceType;
    }

    public boolean isOffline() {
        return offline;
    }

    public long getPlayTime() {
        return playTime;
    }

    public int getBitRate() {
        return bitRate;
    }

    public String getPlatform() {
        return platform;
    }

    @Override
    public String toString() {
        return "Movie{type=" + type + ", tvId=" + tvId + ", tvIdType=" + tvIdType + ", playAddress=" + playAddress
                + ", sourceType=" + sourceType + ", playTime=" + playTime + ", bitRate=" + bitRate + "}";
    }

    public static class Builder {
        private final int type;
        private String tvId = "";
        private int tvIdType;
        private String playAddress = "";
        private int sourceType;
        private boolean offline;
        private long playTime;
        private int bitRate;
        private String platform = "";

        public Builder(int type) {
            this.type = type;
        }

        public Builder setTvId(String tvId) {
            this.tvId = tvId;
            return this;
        }

        public Builder setTvIdType(int tvIdType) {
            this.tvIdType = tvIdType;
            return this;
        }

        public Builder setPlayAddress(String playAddress) {
            this.playAddress = playAddress;
            return this;
        }

        public Builder setSourceType(int sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public Builder setOffline(boolean offline) {
            this.offline = offline;
            return this;
        }

        public Builder setPlayTime(long playTime) {
            this.playTime = playTime;
            return this;
        }

        public Builder setBitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public Builder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public Movie build() {
            return new Movie(this);
        }
    }
}
