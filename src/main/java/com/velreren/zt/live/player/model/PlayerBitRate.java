/*
 * Holds one playback bit rate: an id, a level, a display name, a numeric value and two int arrays
 * of source and fallback rates. The constructor sets all of them and the class has only getters.
 * The nested Rate enum maps named rate constants to integer codes.
 */
package com.velreren.zt.live.player.model;

public class PlayerBitRate {
    private String rateName;
    private int rateId;
    private int rateValue;
    private int[] fallbackRates;
    private int rateLevel;

    /**
     * The parameter order differs from the field order, so callers pass id, level, fallback, name,
     * source, value. Both arrays are stored as given and returned as the same references.
     */
    public PlayerBitRate(int rateId, int rateLevel, int[] fallbackRates, String rateName, int[] sourceRates, int rateValue) {
        this.rateId = rateId;
        this.rateLevel = rateLevel;
        this.fallbackRates = fallbackRates;
        this.rateName = rateName;
        this.sourceRates = sourceRates;
        this.rateValue = rateValue;
    }

    private int[] sourceRates;

    public String getRateName() {
        return rateName;
    }

    public int getRateId() {
        return rateId;
    }

    public int getRateValue() {
        return rateValue;
    }

    public int getRateLevel() {
        return rateLevel;
    }

    public int[] getSourceRates() {
        return sourceRates;
    }

    public int[] getFallbackRates() {
        return fallbackRates;
    }

    /**
     * Codes are not in declaration order, so getValue differs from ordinal.
     */
    public enum Rate {

        BIT_RATE_UNKNOWN(-1),
        RATE_LOCAL(0),
        RATE_TS_300(4),
        RATE_TS_600(8),
        RATE_TS_180(128),
        RATE_TS_11(16),
        RATE_TS_1080(512),
        RATE_TS_2K(1024),
        RATE_TS_4K(2048),
        RATE_TS_1080_6M(532),
        RATE_TS_1080_8M(542),
        RATE_TS_1080_50(522);

        /**
         * The constructor overwrites the -1 default for every constant.
         */
        private int value = -1;

        private Rate(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

}
