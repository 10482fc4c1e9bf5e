/*
 * Outside code only reads the fields through getters. They are set through Builder, whose build
 * returns a fresh copy, so later builder calls leave an already built instance unchanged. The
 * defaults are an empty id, cid -1, no watermark at position 0, and a null hidden-corner list.
 * Copies share the logoHidden list with their source instead of cloning it.
 */
package com.iqiyi.video.qyplayersdk.model;

import java.util.ArrayList;

/**
 * The album of the video being played, as the play information request (VPlay) tells it: its id,
 * channel, and how the logo watermark shows over it (whether it shows, its position, -1 for none,
 * and the corners where it is hidden: "1" top, "2" bottom).
 */
public class PlayerAlbumInfo {
    private String id = "";
    private int cid = -1;
    private boolean showWaterMark;
    private int waterMarkPosition;
    private boolean qiyiPro;
    private boolean exclusivePlay;
    private ArrayList<String> logoHidden;

    public String getId() {
        return id;
    }

    public int getCid() {
        return cid;
    }

    public boolean isShowWaterMark() {
        return showWaterMark;
    }

    public int getWaterMarkPosition() {
        return waterMarkPosition;
    }

    public boolean isQiyiPro() {
        return qiyiPro;
    }

    public boolean isExclusivePlay() {
        return exclusivePlay;
    }

    /**
     * Returns the stored list itself, possibly null. Changing it changes every instance that
     * shares that list.
     */
    public ArrayList<String> getLogo_hidden() {
        return logoHidden;
    }

    public static class Builder {
        private final PlayerAlbumInfo info = new PlayerAlbumInfo();

        public Builder from(PlayerAlbumInfo other) {
            // A null source leaves the builder's current values as they are, so from(null) changes
            // nothing.
            if (other != null) {
                info.id = other.id;
                info.cid = other.cid;
                info.showWaterMark = other.showWaterMark;
                info.waterMarkPosition = other.waterMarkPosition;
                info.qiyiPro = other.qiyiPro;
                info.exclusivePlay = other.exclusivePlay;
                info.logoHidden = other.logoHidden;
            }
            return this;
        }

        public Builder id(String id) {
            info.id = id;
            return this;
        }

        public Builder cid(int cid) {
            info.cid = cid;
            return this;
        }

        public Builder waterMarkPosition(int position) {
            info.waterMarkPosition = position;
            return this;
        }

        public Builder logoHiddenList(ArrayList<String> logoHidden) {
            info.logoHidden = logoHidden;
            return this;
        }

        public Builder isShowWaterMark(boolean show) {
            info.showWaterMark = show;
            return this;
        }

        public Builder isQiyiPro(boolean qiyiPro) {
            info.qiyiPro = qiyiPro;
            return this;
        }

        public Builder isExclusivePlay(boolean exclusivePlay) {
            info.exclusivePlay = exclusivePlay;
            return this;
        }

        public PlayerAlbumInfo build() {
            // The values are copied into a new Builder's instance. Example: build, then id("b"),
            // then build again gives two separate instances; the first keeps its old id and the
            // second has "b".
            return new Builder().from(info).info;
        }
    }
}
