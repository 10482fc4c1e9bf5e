/*
 * Immutable set of play parameters built through the nested Builder. Each setter stores one value
 * and returns the builder for chaining. build copies every value into a new LivePlayData whose
 * fields are final and never change afterwards.
 */
package com.velreren.zt.live.player.model;

/**
 * What to play: the live id, its code rate, play type, ad flag, extra JSON for the player and
 * the screen type (1 is a vertical stream that may fill a portrait screen).
 */
public class LivePlayData {
    private final String liveId;
    private final int codeRate;
    private final int playType;
    private final int adFlag;
    private final String extra;
    private final int screenType;
    private final boolean dolbyEnabled;

    /**
     * The constructor is private, so the Builder is the only way to create an instance, and it
     * copies the builder's values at build time.
     */
    private LivePlayData(Builder builder) {
        liveId = builder.liveId;
        codeRate = builder.codeRate;
        playType = builder.playType;
        adFlag = builder.adFlag;
        extra = builder.extra;
        screenType = builder.screenType;
        dolbyEnabled = builder.dolbyEnabled;
    }

    public String getLiveId() {
        return liveId;
    }

    public int getCodeRate() {
        return codeRate;
    }

    public int getPlayType() {
        return playType;
    }

    public int getAdFlag() {
        return adFlag;
    }

    public String getExtra() {
        return extra;
    }

    public int getScreenType() {
        return screenType;
    }

    /** The room hands the player no cashier parameters, so the VIP cashier opens with none. */
    public String getPayParams() {
        return null;
    }

    public boolean isDolbyEnabled() {
        return dolbyEnabled;
    }

    /**
     * This is true only for screenType 1, so a screen type of 0 or 2 gives false.
     */
    public boolean supportPortraitFull() {
        return screenType == 1;
    }

    /**
     * Any setter left uncalled keeps the Java default (null, 0 or false), so by default screenType
     * is 0 and supportPortraitFull returns false.
     */
    public static class Builder {
        private String liveId;
        private int codeRate;
        private int playType;
        private int adFlag;
        private String extra;
        private int screenType;
        private boolean dolbyEnabled;

        public Builder setLiveId(String liveId) {
            this.liveId = liveId;
            return this;
        }

        public Builder setCodeRate(int codeRate) {
            this.codeRate = codeRate;
            return this;
        }

        public Builder setPlayType(int playType) {
            this.playType = playType;
            return this;
        }

        public Builder setAdFlag(int adFlag) {
            this.adFlag = adFlag;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder setScreenType(int screenType) {
            this.screenType = screenType;
            return this;
        }

        public Builder setDolbyEnabled(boolean dolbyEnabled) {
            this.dolbyEnabled = dolbyEnabled;
            return this;
        }

        /**
         * Each call makes a new object from the builder's current values, so later setter calls do
         * not change objects already built.
         */
        public LivePlayData build() {
            return new LivePlayData(this);
        }
    }
}
