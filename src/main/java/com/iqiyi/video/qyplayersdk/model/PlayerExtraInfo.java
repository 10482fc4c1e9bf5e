/*
 * Outside code reads the fields through getters, while Builder sets them, and each build copies
 * them into a new instance. The defaults are an empty play address and sigt, with address type and
 * ctype both 0.
 */
package com.iqiyi.video.qyplayersdk.model;

/**
 * How the video was asked for: its play address and the address's type, its content type (ctype,
 * 3 for live) and the signature (sigt) the movie built for the core carries.
 */
public class PlayerExtraInfo {
    private String playAddress = "";
    private int playAddressType;
    private int ctype;
    private String sigt = "";

    public String getPlayAddress() {
        return playAddress;
    }

    public int getPlayAddressType() {
        return playAddressType;
    }

    public int getCtype() {
        return ctype;
    }

    public String getSigt() {
        return sigt;
    }

    public static class Builder {
        private final PlayerExtraInfo info = new PlayerExtraInfo();

        public Builder copyFrom(PlayerExtraInfo other) {
            // A null source is ignored, leaving the builder's values as they were.
            if (other != null) {
                info.playAddress = other.playAddress;
                info.playAddressType = other.playAddressType;
                info.ctype = other.ctype;
                info.sigt = other.sigt;
            }
            return this;
        }

        public Builder playAddress(String playAddress) {
            info.playAddress = playAddress;
            return this;
        }

        public Builder playAddressType(int playAddressType) {
            info.playAddressType = playAddressType;
            return this;
        }

        public Builder ctype(int ctype) {
            info.ctype = ctype;
            return this;
        }

        public Builder sigt(String sigt) {
            info.sigt = sigt;
            return this;
        }

        public PlayerExtraInfo build() {
            // Copying through a new Builder makes the returned object separate from this builder's
            // instance, so setting fields after build does not change it.
            return new Builder().copyFrom(info).info;
        }
    }
}
