package com.iqiyi.video.qyplayersdk.model;

/**
 * How a player shows its ads: the UI strategy (0 full ad UI, 1 and 2 reduced), which ad buttons
 * are visible (by button type, all by default), whether the roll ad offers pause, whether the
 * stored ad mute choice is read and whether content ads show in portrait.
 */
public class QYPlayerADConfig {
    private static final QYPlayerADConfig DEFAULT = new Builder().build();

    private final int adUIStrategy;
    private final int hiddenButtons;
    private final boolean showPause;
    private final boolean readAdMuteOperation;
    private final boolean showContentAdInPortrait;

    private QYPlayerADConfig(Builder builder) {
        adUIStrategy = builder.adUIStrategy;
        hiddenButtons = builder.hiddenButtons;
        showPause = builder.showPause;
        readAdMuteOperation = builder.readAdMuteOperation;
        showContentAdInPortrait = builder.showContentAdInPortrait;
    }

    public static QYPlayerADConfig getDefault() {
        return DEFAULT;
    }

    /** Whether the ad engine is told to ignore where the video was last left. */
    public boolean isIgnoreFetchLastTimeSave() {
        return false;
    }

    public int getAdUIStrategy() {
        return adUIStrategy;
    }

    /** @param buttonType a button type, 1 to 30 */
    public boolean getAdButtonVisibility(int buttonType) {
        return (hiddenButtons & (1 << buttonType)) == 0;
    }

    public boolean isShowPause() {
        return showPause;
    }

    public boolean readAdMuteOperation() {
        return readAdMuteOperation;
    }

    public boolean showContentAdInPortrait() {
        return showContentAdInPortrait;
    }

    /** The ad player (a pause ad's video) draws on a texture, not a surface view. */
    public boolean useSurfaceViewOnAdPlayer() {
        return false;
    }

    /** The ad player plays on the system core, as the film does without the native one. */
    public boolean useBigCoreOnAdPlayer() {
        return false;
    }

    /** Whether a pause ad that does not ask for the half-screen player is kept out of it. */
    public boolean needCheckHalfPauseAdShow() {
        return false;
    }

    public static class Builder {
        private int adUIStrategy;
        private int hiddenButtons;
        private boolean showPause = true;
        private boolean readAdMuteOperation = true;
        private boolean showContentAdInPortrait = true;

        public Builder adUIStrategy(int strategy) {
            adUIStrategy = strategy;
            return this;
        }

        public Builder hideButton(int buttonType) {
            hiddenButtons |= 1 << buttonType;
            return this;
        }

        public Builder showPause(boolean show) {
            showPause = show;
            return this;
        }

        public Builder readAdMuteOperation(boolean read) {
            readAdMuteOperation = read;
            return this;
        }

        public Builder showContentAdInPortrait(boolean show) {
            showContentAdInPortrait = show;
            return this;
        }

        public QYPlayerADConfig build() {
            return new QYPlayerADConfig(this);
        }
    }
}
