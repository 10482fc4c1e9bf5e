/*
 * Immutable settings for a core, made through the nested Builder. The codec type is required up
 * front, the other values come through optional chained setters, and build copies them all into
 * final fields. Only the codec type and the two skip flags can be read back.
 */
package com.iqiyi.video.qyplayersdk.core.data.model;

/**
 * What a core is set up with before it plays: its decoder (codec type), whether it skips the
 * title and the trailer, colour-blindness filter, and the extend and extra decoder info.
 */
public class PlayerCoreConfig {
    private final int codecType;
    private final boolean autoSkipTitle;
    private final boolean autoSkipTrailer;
    private final int colorBlindnessType;
    private final String extendInfo;
    private final String extraDecoderInfo;

    /**
     * Copies the builder's values at build time, so the builder can be changed and reused for
     * another config.
     */
    private PlayerCoreConfig(Builder builder) {
        this.codecType = builder.codecType;
        this.autoSkipTitle = builder.autoSkipTitle;
        this.autoSkipTrailer = builder.autoSkipTrailer;
        this.colorBlindnessType = builder.colorBlindnessType;
        this.extendInfo = builder.extendInfo;
        this.extraDecoderInfo = builder.extraDecoderInfo;
    }

    public int getCodecType() {
        return codecType;
    }

    public boolean isAutoSkipTitle() {
        return autoSkipTitle;
    }

    public boolean isAutoSkipTrailer() {
        return autoSkipTrailer;
    }

    /**
     * Defaults: both skip flags false, colour-blindness type 0, and the two info strings empty
     * rather than null.
     */
    public static class Builder {
        private final int codecType;
        private boolean autoSkipTitle;
        private boolean autoSkipTrailer;
        private int colorBlindnessType;
        private String extendInfo = "";
        private String extraDecoderInfo = "";

        public Builder(int codecType) {
            this.codecType = codecType;
        }

        public Builder autoSkipTitle(boolean skip) {
            this.autoSkipTitle = skip;
            return this;
        }

        public Builder autoSkipTrailer(boolean skip) {
            this.autoSkipTrailer = skip;
            return this;
        }

        public Builder colorBlindnessType(int type) {
            this.colorBlindnessType = type;
            return this;
        }

        public Builder extendInfo(String extendInfo) {
            this.extendInfo = extendInfo;
            return this;
        }

        public Builder extraDecoderInfo(String extraDecoderInfo) {
            this.extraDecoderInfo = extraDecoderInfo;
            return this;
        }

        /**
         * Each call gives a new config from the builder's values at that moment.
         */
        public PlayerCoreConfig build() {
            return new PlayerCoreConfig(this);
        }
    }
}
