/*
 * A description of what to play, put together through Builder and read through getters. Builder
 * starts every string at "", hdrType and assignTvidOrVid at -1, the two object references at null
 * and every other number at 0. Only nine fields have their own setter; the others reach a PlayData
 * through copyFrom or keep their defaults. The constructor copies the builder's fields, so later
 * builder calls leave an already built PlayData as it is. audioLang is the one field that can
 * change after build, through updateAudioLang.
 */
package org.teldetix.video.mode;

import com.iqiyi.video.qyplayersdk.cupid.data.CupidPlayData;

/**
 * What to play: a video by album id and tv id, or a plain address (playAddressType tells which
 * kind of address), with the wanted bit rate, content type and start position (ms).
 */
public class PlayData {
    /**
     * Every field but audioLang is final and fixed at build time; strings start as "" in the
     * Builder, so they are null only when a setter was handed null.
     */
    private final String albumId;
    private final String tvId;
    private final String playAddress;
    private final int playAddressType;
    private final int bitRate;
    private final int ctype;
    private final int playTime;
    /**
     * br is kept apart from bitRate; each has its own setter and getter, and neither is derived
     * from the other.
     */
    private final int br;
    private final int hdrType;
    private final int rcCheckPolicy;
    private final int playType;
    private final int playScene;
    private final int frameRate;
    private final int audioType;
    private final int audioChannelType;
    private final int assignTvidOrVid;
    /**
     * subtitleLang through extendInfo have no Builder setter, so each stays "" unless copyFrom
     * brings in another value.
     */
    private final String subtitleLang;
    private final String appLang;
    private final String su;
    private final String vrsParam;
    private final String kFrom;
    private final String extendInfo;
    /**
     * These two arrive only through copyFrom, which passes on the same object references, so both
     * PlayData share one object.
     */
    private final CupidPlayData cupidPlayData;
    private final PlayerStatistics playerStatistics;
    /**
     * Not final, because updateAudioLang may replace it after build; anyone holding this PlayData
     * sees the change.
     */
    private int audioLang;

    /**
     * Copies each builder field one by one; a field added to the Builder must also be added here
     * and in copyFrom, or it keeps its default.
     */
    private PlayData(Builder builder) {
        this.albumId = builder.albumId;
        this.tvId = builder.tvId;
        this.playAddress = builder.playAddress;
        this.playAddressType = builder.playAddressType;
        this.bitRate = builder.bitRate;
        this.ctype = builder.ctype;
        this.playTime = builder.playTime;
        this.br = builder.br;
        this.hdrType = builder.hdrType;
        this.rcCheckPolicy = builder.rcCheckPolicy;
        this.playType = builder.playType;
        this.playScene = builder.playScene;
        this.frameRate = builder.frameRate;
        this.audioType = builder.audioType;
        this.audioChannelType = builder.audioChannelType;
        this.assignTvidOrVid = builder.assignTvidOrVid;
        this.subtitleLang = builder.subtitleLang;
        this.appLang = builder.appLang;
        this.su = builder.su;
        this.vrsParam = builder.vrsParam;
        this.kFrom = builder.kFrom;
        this.extendInfo = builder.extendInfo;
        this.cupidPlayData = builder.cupidPlayData;
        this.playerStatistics = builder.playerStatistics;
        this.audioLang = builder.audioLang;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getTvId() {
        return tvId;
    }

    public String getPlayAddress() {
        return playAddress;
    }

    public int getPlayAddressType() {
        return playAddressType;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getCtype() {
        return ctype;
    }

    public int getPlayTime() {
        return playTime;
    }

    /** The stream's bit-rate class (br) the server is asked for, 0 when not set. */
    public int getBr() {
        return br;
    }

    /** The dynamic-range type asked for, -1 when not set. */
    public int getHdrType() {
        return hdrType;
    }

    /** How the saved play record is applied: 0 and 1 start where the record stopped, 2 ignores it. */
    public int getRCCheckPolicy() {
        return rcCheckPolicy;
    }

    public int getPlayType() {
        return playType;
    }

    public int getPlayScene() {
        return playScene;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getAudioType() {
        return audioType;
    }

    public int getAudioChannelType() {
        return audioChannelType;
    }

    /** The id type to play by, -1 to let the player choose. */
    public int getAssignTvidOrVid() {
        return assignTvidOrVid;
    }

    public String getSubtitleLang() {
        return subtitleLang;
    }

    public String getAppLang() {
        return appLang;
    }

    public String getSu() {
        return su;
    }

    public String getVrsParam() {
        return vrsParam;
    }

    public String getK_from() {
        return kFrom;
    }

    public String getExtend_info() {
        return extendInfo;
    }

    public CupidPlayData getCupidPlayData() {
        return cupidPlayData;
    }

    /** The H5 page the video is played from; the app plays none from H5. */
    public String getH5Url() {
        return "";
    }

    public PlayerStatistics getPlayerStatistics() {
        return playerStatistics;
    }

    /** The audio language chosen for this video, 0 when none was. */
    public int getAudioLang() {
        return audioLang;
    }

    /**
     * Changes this instance in place; a copyFrom taken afterwards carries the new value, and one
     * taken earlier does not.
     */
    public void updateAudioLang(int audioLang) {
        this.audioLang = audioLang;
    }

    @Override
    public String toString() {
        // Prints only seven fields, so two PlayData that differ in br, hdrType, languages or the
        // rest can print the same.
        return "PlayData{albumId=" + albumId + ", tvId=" + tvId + ", playAddress=" + playAddress
                + ", playAddressType=" + playAddressType + ", bitRate=" + bitRate + ", ctype=" + ctype
                + ", playTime=" + playTime + "}";
    }

    /**
     * A builder can build several PlayData, each one a separate copy of its fields at the time of
     * build.
     */
    public static class Builder {
        private String albumId = "";
        private String tvId = "";
        private String playAddress = "";
        private int playAddressType;
        private int bitRate;
        private int ctype;
        private int playTime;
        private int br;
        private int hdrType = -1;
        private int rcCheckPolicy;
        private int playType;
        private int playScene;
        private int frameRate;
        private int audioType;
        private int audioChannelType;
        private int assignTvidOrVid = -1;
        private String subtitleLang = "";
        private String appLang = "";
        private String su = "";
        private String vrsParam = "";
        private String kFrom = "";
        private String extendInfo = "";
        private CupidPlayData cupidPlayData;
        private PlayerStatistics playerStatistics;
        private int audioLang;

        /**
         * Overwrites every field with data's values, so call it before the setters: new
         * Builder().tvId("5").copyFrom(d) ends with d's tvId, not "5". A null data leaves the
         * builder as it was.
         */
        public Builder copyFrom(PlayData data) {
            if (data != null) {
                albumId = data.albumId;
                tvId = data.tvId;
                playAddress = data.playAddress;
                playAddressType = data.playAddressType;
                bitRate = data.bitRate;
                ctype = data.ctype;
                playTime = data.playTime;
                br = data.br;
                hdrType = data.hdrType;
                rcCheckPolicy = data.rcCheckPolicy;
                playType = data.playType;
                playScene = data.playScene;
                frameRate = data.frameRate;
                audioType = data.audioType;
                audioChannelType = data.audioChannelType;
                assignTvidOrVid = data.assignTvidOrVid;
                subtitleLang = data.subtitleLang;
                appLang = data.appLang;
                su = data.su;
                vrsParam = data.vrsParam;
                kFrom = data.kFrom;
                extendInfo = data.extendInfo;
                cupidPlayData = data.cupidPlayData;
                playerStatistics = data.playerStatistics;
                audioLang = data.audioLang;
            }
            return this;
        }

        public Builder br(int br) {
            this.br = br;
            return this;
        }

        public Builder hdrType(int hdrType) {
            this.hdrType = hdrType;
            return this;
        }

        public Builder albumId(String albumId) {
            this.albumId = albumId;
            return this;
        }

        public Builder tvId(String tvId) {
            this.tvId = tvId;
            return this;
        }

        /**
         * Nothing here checks the address against playAddressType or clears albumId and tvId, so
         * the caller keeps them consistent.
         */
        public Builder playAddr(String playAddress) {
            this.playAddress = playAddress;
            return this;
        }

        public Builder playAddressType(int playAddressType) {
            this.playAddressType = playAddressType;
            return this;
        }

        public Builder bitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public Builder ctype(int ctype) {
            this.ctype = ctype;
            return this;
        }

        public Builder playTime(int playTime) {
            this.playTime = playTime;
            return this;
        }

        /**
         * Each call returns a new PlayData; reusing the builder afterwards leaves earlier results
         * unchanged.
         */
        public PlayData build() {
            return new PlayData(this);
        }
    }
}
