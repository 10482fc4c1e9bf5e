/*
 * Describes one movie for a player core, and can be made only through its Builder because the
 * constructor is private. The builder takes the movie type up front and every other value through
 * chained setters. build copies those values into final fields, so a Movie never changes once
 * made. The system core reads the play address and the start time from it, and toString gives the
 * whole description for debug logs.
 */
package com.iqiyi.video.qyplayersdk.core.data.model;

/**
 * What the core is asked to open: a tv id (of tvIdType) or a plain address, with start position
 * (ms), wanted bit rate and platform.
 */
public class Movie {
    /**
     * Fixed when the Builder is created; every other field may stay at its default.
     */
    private final int type;
    private final String tvId;
    private final int tvIdType;
    /**
     * PlayerEngine parses this with Uri.parse and uses it as the MediaPlayer data source.
     */
    private final String playAddress;
    private final int sourceType;
    private final boolean offline;
    /**
     * Start position in milliseconds; the system core seeks to it after preparing, but only when
     * it is above 0.
     */
    private final long playTime;
    private final int bitRate;
    private final String platform;
    private final int frameRate;
    private final int hdrType;
    private final int br;
    private final int audioType;
    private final int audioChannelType;
    private final String extendInfo;
    private final String subtitleLang;
    private final boolean skipTitle;
    private final boolean skipTrailer;
    private final String extraParams;
    private final String kFrom;

    /**
     * Copies the builder's current values, so later setter calls on the same builder do not reach
     * a Movie already built.
     */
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
        this.frameRate = builder.frameRate;
        this.hdrType = builder.hdrType;
        this.br = builder.br;
        this.audioType = builder.audioType;
        this.audioChannelType = builder.audioChannelType;
        this.extendInfo = builder.extendInfo;
        this.subtitleLang = builder.subtitleLang;
        this.skipTitle = builder.skipTitle;
        this.skipTrailer = builder.skipTrailer;
        this.extraParams = builder.extraParams;
        this.kFrom = builder.kFrom;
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

    /** The signature the native core puts on its stream request; the system core plays plain addresses, unsigned. */
    public String getSigt() {
        return "";
    }

    @Override
    public String toString() {
        // PlayerEngine logs this string on each playMovie, so every field, including the address
        // and the extra parameters, appears in debug logs.
        return "Movie{type=" + type + ", tvId=" + tvId + ", tvIdType=" + tvIdType + ", playAddress=" + playAddress
                + ", sourceType=" + sourceType + ", playTime=" + playTime + ", bitRate=" + bitRate + ", br=" + br
                + ", hdrType=" + hdrType + ", frameRate=" + frameRate + ", audioType=" + audioType + ", audioChannelType="
                + audioChannelType + ", subtitleLang=" + subtitleLang + ", skipTitle=" + skipTitle + ", skipTrailer="
                + skipTrailer + ", kFrom=" + kFrom + ", extraParams=" + extraParams + ", extendInfo=" + extendInfo + "}";
    }

    /**
     * Collects a Movie's values. Strings start empty rather than null, and numbers and flags start
     * at 0 and false, so a Movie built with only a type has null strings only where a setter was
     * given null.
     */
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
        private int frameRate;
        private int hdrType;
        private int br;
        private int audioType;
        private int audioChannelType;
        private String extendInfo = "";
        private String subtitleLang = "";
        private boolean skipTitle;
        private boolean skipTrailer;
        private String extraParams = "";
        private String kFrom = "";

        /**
         * The type is the one value every Movie must have, which is why it is the builder's only
         * constructor argument.
         */
        public Builder(int type) {
            this.type = type;
        }

        /**
         * Each setter stores its value without checks and returns this builder for chaining;
         * calling the same setter again replaces the earlier value.
         */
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

        public Builder setFrameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Builder setHdrType(int hdrType) {
            this.hdrType = hdrType;
            return this;
        }

        public Builder setBr(int br) {
            this.br = br;
            return this;
        }

        public Builder setAudioType(int audioType) {
            this.audioType = audioType;
            return this;
        }

        public Builder setAudioChannelType(int audioChannelType) {
            this.audioChannelType = audioChannelType;
            return this;
        }

        public Builder setExtendInfo(String extendInfo) {
            this.extendInfo = extendInfo;
            return this;
        }

        public Builder setSubtitleLang(String subtitleLang) {
            this.subtitleLang = subtitleLang;
            return this;
        }

        public Builder setSkipTitle(boolean skipTitle) {
            this.skipTitle = skipTitle;
            return this;
        }

        public Builder setSkipTrailer(boolean skipTrailer) {
            this.skipTrailer = skipTrailer;
            return this;
        }

        public Builder setExtraParams(String extraParams) {
            this.extraParams = extraParams;
            return this;
        }

        public Builder setKFrom(String kFrom) {
            this.kFrom = kFrom;
            return this;
        }

        /**
         * Can be called more than once, each time making a new Movie from the values set so far.
         * Example: build, then setPlayTime(5000), then build again gives two movies starting at 0
         * and 5000 ms, when playTime was never set before the first build.
         */
        public Movie build() {
            return new Movie(this);
        }
    }
}
