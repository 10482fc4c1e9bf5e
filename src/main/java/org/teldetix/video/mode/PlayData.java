package org.teldetix.video.mode;

/**
 * What to play: a video by album id and tv id, or a plain address (playAddressType tells which
 * kind of address), with the wanted bit rate, content type and start position (ms).
 */
public class PlayData {
    private final String albumId;
    private final String tvId;
    private final String playAddress;
    private final int playAddressType;
    private final int bitRate;
    private final int ctype;
    private final int playTime;

    private PlayData(Builder builder) {
        this.albumId = builder.albumId;
        this.tvId = builder.tvId;
        this.playAddress = builder.playAddress;
        this.playAddressType = builder.playAddressType;
        this.bitRate = builder.bitRate;
        this.ctype = builder.ctype;
        this.playTime = builder.playTime;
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

    @Override
    public String toString() {
        return "PlayData{albumId=" + albumId + ", tvId=" + tvId + ", playAddress=" + playAddress
                + ", playAddressType=" + playAddressType + ", bitRate=" + bitRate + ", ctype=" + ctype
                + ", playTime=" + playTime + "}";
    }

    public static class Builder {
        private String albumId = "";
        private String tvId = "";
        private String playAddress = "";
        private int playAddressType;
        private int bitRate;
        private int ctype;
        private int playTime;

        public Builder albumId(String albumId) {
            this.albumId = albumId;
            return this;
        }

        public Builder tvId(String tvId) {
            this.tvId = tvId;
            return this;
        }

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

        public PlayData build() {
            return new PlayData(this);
        }
    }
}
