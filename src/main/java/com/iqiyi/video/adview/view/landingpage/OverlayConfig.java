/*
 * Carries the immutable settings for an overlay landing page, filled through OverlayConfigBuilder.
 * CommonOverlayView reads the width and height scales and the gravity to size and place its panel.
 */
package com.iqiyi.video.adview.view.landingpage;

import android.view.Gravity;

/**
 * How an overlay ad's landing page shows over the player: its size as scales of the player, where
 * (gravity), its kind and style, its close button and the app it is about.
 */
public class OverlayConfig {
    /**
     * A scale of 0, the builder's default, makes CommonOverlayView use MATCH_PARENT for that axis.
     * For example, 0.5 of a container 1080 wide gives 540.
     */
    public final double widthScale;
    public final double heightScale;
    public final int webviewType;
    public final int webviewStyle;
    /**
     * Applied as the panel's layout gravity inside the container.
     */
    public final int gravity;
    public final int closeButtonStyle;
    public final String appName;

    private OverlayConfig(OverlayConfigBuilder builder) {
        widthScale = builder.widthScale;
        heightScale = builder.heightScale;
        webviewType = builder.webviewType;
        webviewStyle = builder.webviewStyle;
        gravity = builder.gravity;
        closeButtonStyle = builder.closeButtonStyle;
        appName = builder.appName;
    }

    public static class OverlayConfigBuilder {
        private double widthScale;
        private double heightScale;
        private int webviewType;
        private int webviewStyle;
        /**
         * Starts at Gravity.END, so a config built without setGravity still has a placement.
         */
        private int gravity = Gravity.END;
        private int closeButtonStyle;
        private String appName;

        public OverlayConfigBuilder setWidthScale(double widthScale) {
            this.widthScale = widthScale;
            return this;
        }

        public OverlayConfigBuilder setHeightScale(double heightScale) {
            this.heightScale = heightScale;
            return this;
        }

        public OverlayConfigBuilder setWebviewType(int webviewType) {
            this.webviewType = webviewType;
            return this;
        }

        public OverlayConfigBuilder setWebviewStyle(int webviewStyle) {
            this.webviewStyle = webviewStyle;
            return this;
        }

        /** 0 keeps the default (end of the player); otherwise a Gravity value. */
        public OverlayConfigBuilder setGravity(int gravity) {
            // Because 0 is skipped, Gravity.NO_GRAVITY, whose value is 0, cannot be set through
            // the builder.
            if (gravity != 0) {
                this.gravity = gravity;
            }
            return this;
        }

        public OverlayConfigBuilder setCloseButtonStyle(int closeButtonStyle) {
            this.closeButtonStyle = closeButtonStyle;
            return this;
        }

        public OverlayConfigBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public OverlayConfig build() {
            // The config copies the builder's values, so later changes to the builder do not
            // affect it.
            return new OverlayConfig(this);
        }
    }
}
