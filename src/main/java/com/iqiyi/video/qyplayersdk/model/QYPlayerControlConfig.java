package com.iqiyi.video.qyplayersdk.model;

/**
 * How one player view plays: surface kind (1 = SurfaceView, 2 = TextureView), orientation used for
 * portrait videos, whether the system core is forced, and whether callbacks are held back.
 */
public class QYPlayerControlConfig {
    private final int surfaceType;
    private final int screenOrientation;
    private final boolean forceUseSystemCore;
    private final boolean hangUpCallback;
    private final boolean ignoreHangUp;

    private QYPlayerControlConfig(Builder builder) {
        this.surfaceType = builder.surfaceType;
        this.screenOrientation = builder.screenOrientation;
        this.forceUseSystemCore = builder.forceUseSystemCore;
        this.hangUpCallback = builder.hangUpCallback;
        this.ignoreHangUp = builder.ignoreHangUp;
    }

    public static QYPlayerControlConfig getDefault() {
        return new Builder().build();
    }

    public int getSurfaceType() {
        return surfaceType;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public boolean isForceUseSystemCore() {
        return forceUseSystemCore;
    }

    /** How often (ms) the playing position is reported. */
    public long getRefreshProgressGap() {
        return 1000L;
    }

    public boolean isHangUpCallback() {
        return hangUpCallback;
    }

    public boolean isIgnoreHangUp() {
        return ignoreHangUp;
    }

    /** The decoder the core uses: 0 lets the core choose. */
    public int getCodecType() {
        return 0;
    }

    /** 1 plays through the native core, 0 through the system core. */
    public int getPlayerType() {
        return 0;
    }

    /** Version of the errors reported: 1 PlayerError, 2 PlayerErrorV2. */
    public int getErrorCodeVersion() {
        return 1;
    }

    public int getColorBlindnessType() {
        return 0;
    }

    public String getExtendInfo() {
        return "";
    }

    public String getExtraDecoderInfo() {
        return "";
    }

    /** 2 shows subtitles. */
    public int getSubtitleStrategy() {
        return 0;
    }

    public boolean isAutoSkipTitle() {
        return false;
    }

    public boolean isAutoSkipTrailer() {
        return false;
    }

    public boolean isAutoSkipTitleAndTrailer() {
        return isAutoSkipTitle() && isAutoSkipTrailer();
    }

    /** Whether playing goes on with the page in the background (audio only). */
    public boolean isBackstagePlay() {
        return false;
    }

    public int getOnlyPlayAudio() {
        return 0;
    }

    public int getSupportBubble() {
        return 0;
    }

    public int getSupportPreBubble() {
        return 0;
    }

    /** Whether the logo watermark shows over the video. */
    public boolean isShowWaterMark() {
        return true;
    }

    /** Where the top watermark sits, as a share of the video's height; 0 keeps its place. */
    public float getTopMarginPercentage() {
        return 0f;
    }

    /** Whether a video replays on the same surface texture (looping). */
    public boolean isUseSameSurfaceTexture() {
        return false;
    }

    public static class Builder {
        private int surfaceType = 1;
        private int screenOrientation;
        private boolean forceUseSystemCore;
        private boolean hangUpCallback;
        private boolean ignoreHangUp;

        public Builder copyFrom(QYPlayerControlConfig config) {
            if (config != null) {
                surfaceType = config.surfaceType;
                screenOrientation = config.screenOrientation;
                forceUseSystemCore = config.forceUseSystemCore;
                hangUpCallback = config.hangUpCallback;
                ignoreHangUp = config.ignoreHangUp;
            }
            return this;
        }

        public Builder surfaceType(int surfaceType) {
            this.surfaceType = surfaceType;
            return this;
        }

        public Builder screenOrientation(int screenOrientation) {
            this.screenOrientation = screenOrientation;
            return this;
        }

        public Builder forceUseSystemCore(boolean forceUseSystemCore) {
            this.forceUseSystemCore = forceUseSystemCore;
            return this;
        }

        public QYPlayerControlConfig build() {
            return new QYPlayerControlConfig(this);
        }
    }
}
