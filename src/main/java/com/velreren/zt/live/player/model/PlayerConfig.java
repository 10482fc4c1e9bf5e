/*
 * An immutable snapshot of player settings, made only through Builder. build copies every builder
 * field into a new config. Builder.from seeds a builder from an existing config, so a caller can
 * change a few values and build a fresh config. The pending tip is the one field that can change
 * after construction. It is not part of the builder, so from does not copy it, and each new config
 * starts with it null.
 */
package com.velreren.zt.live.player.model;

import com.velreren.zt.live.player.bottomtip.item.StringTipItem;

/**
 * How to play: the flags of the full player, of background play and of the floating window,
 * whether background play is used, the buffer size, and which buttons each screen mode shows
 * (button ids are bits of these masks; all are shown unless a mask is set).
 */
public class PlayerConfig {
    private final long playFlags;
    private final long backPlayFlags;
    private final long popupFlags;
    private final boolean useBackPlay;
    private final long bufferSize;
    private final long portraitBtnMask;
    /**
     * A button shows when its id bit is set here; the full-screen mask is kept the same way.
     */
    private final long landscapeBtnMask;
    private final long fullScreenBtnMask;
    /** How playing goes on when the room leaves the screen (2: in the app's floating window). */
    private final int backPlayMode;
    private StringTipItem pendingTip;

    /**
     * Copies the builder's values at build time, so later builder changes do not reach this
     * config.
     */
    private PlayerConfig(Builder builder) {
        playFlags = builder.playFlags;
        backPlayFlags = builder.backPlayFlags;
        popupFlags = builder.popupFlags;
        useBackPlay = builder.useBackPlay;
        bufferSize = builder.bufferSize;
        portraitBtnMask = builder.portraitBtnMask;
        landscapeBtnMask = builder.landscapeBtnMask;
        fullScreenBtnMask = builder.fullScreenBtnMask;
        backPlayMode = builder.backPlayMode;
    }

    public long getPlayFlags() {
        return playFlags;
    }

    /**
     * getFlags, getPortraitFlags, getLandscapeFlags and getPortFullFlags all return the same
     * playFlags as getPlayFlags; there is no separate flag set per screen mode.
     */
    public long getFlags() {
        return playFlags;
    }

    public long getPortraitFlags() {
        return playFlags;
    }

    public long getLandscapeFlags() {
        return playFlags;
    }

    public long getPortFullFlags() {
        return playFlags;
    }

    public long getBackPlayFlags() {
        return backPlayFlags;
    }

    public long getPopupFlags() {
        return popupFlags;
    }

    public boolean isUseBackPlay() {
        return useBackPlay;
    }

    public long getBufferSize() {
        return bufferSize;
    }

    public long getPortraitBtnMask() {
        return portraitBtnMask;
    }

    public long getLandscapeBtnMask() {
        return landscapeBtnMask;
    }

    public int getBackPlayMode() {
        return backPlayMode;
    }

    public long getFullScreenBtnMask() {
        return fullScreenBtnMask;
    }

    /**
     * A tip to show once the movie starts.
     */
    public StringTipItem getPendingTip() {
        return pendingTip;
    }

    public void setPendingTip(StringTipItem pendingTip) {
        this.pendingTip = pendingTip;
    }

    public static class Builder {
        /**
         * Numeric fields start at zero and useBackPlay at false unless a setter or from changes
         * them.
         */
        private long playFlags;
        private long backPlayFlags;
        private long popupFlags;
        private boolean useBackPlay;
        private long bufferSize;
        /**
         * -1L has every bit set, so a builder never given a mask produces a config that shows
         * every button.
         */
        private long portraitBtnMask = -1L;
        private long landscapeBtnMask = -1L;
        private long fullScreenBtnMask = -1L;
        private int backPlayMode;

        /**
         * Overwrites every builder field with the config's values, including any the setters
         * already set, so call it before the setters whose values should win; a null config throws
         * NullPointerException.
         */
        public Builder from(PlayerConfig config) {
            playFlags = config.playFlags;
            backPlayFlags = config.backPlayFlags;
            popupFlags = config.popupFlags;
            useBackPlay = config.useBackPlay;
            bufferSize = config.bufferSize;
            portraitBtnMask = config.portraitBtnMask;
            landscapeBtnMask = config.landscapeBtnMask;
            fullScreenBtnMask = config.fullScreenBtnMask;
            backPlayMode = config.backPlayMode;
            return this;
        }

        public Builder setPlayFlags(long playFlags) {
            this.playFlags = playFlags;
            return this;
        }

        public Builder setBackPlayFlags(long backPlayFlags) {
            this.backPlayFlags = backPlayFlags;
            return this;
        }

        public Builder setPopupFlags(long popupFlags) {
            this.popupFlags = popupFlags;
            return this;
        }

        public Builder setUseBackPlay(boolean useBackPlay) {
            this.useBackPlay = useBackPlay;
            return this;
        }

        public Builder setBufferSize(long bufferSize) {
            this.bufferSize = bufferSize;
            return this;
        }

        public Builder setPortraitBtnMask(long mask) {
            portraitBtnMask = mask;
            return this;
        }

        public Builder setLandscapeBtnMask(long mask) {
            landscapeBtnMask = mask;
            return this;
        }

        public Builder setBackPlayMode(int backPlayMode) {
            this.backPlayMode = backPlayMode;
            return this;
        }

        public Builder setFullScreenBtnMask(long mask) {
            fullScreenBtnMask = mask;
            return this;
        }

        /**
         * Each call builds a new config from the builder's current values, so one builder can
         * produce several configs.
         */
        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
