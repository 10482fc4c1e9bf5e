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
