/*
 * Holds the immutable inputs of an H5 ad creative, set through its Builder. WebAdViewLoader reads
 * the page url, tunnel, extras info, creative data and overlay flag to configure its web
 * container.
 */
package com.iqiyi.video.adview.view.web;

/** What an H5 ad creative loads: its page, the ad it belongs to and the creative's options. */
public class WebAdConfig {
    /**
     * Fields left unset on the Builder stay 0, null or false.
     */
    public final int adId;
    public final String url;
    /**
     * Given to the web container as its creative data.
     */
    public final String creativeExt;
    public final String h5Options;
    public final String h5Extra;
    public final String adExtrasInfo;
    public final String tunnel;
    /** Shown over the video (transparent, no title bar). */
    public final boolean overlayMode;

    /**
     * Copies every builder field once, so a built config does not change when its Builder is
     * reused.
     */
    private WebAdConfig(Builder builder) {
        adId = builder.adId;
        url = builder.url;
        creativeExt = builder.creativeExt;
        h5Options = builder.h5Options;
        h5Extra = builder.h5Extra;
        adExtrasInfo = builder.adExtrasInfo;
        tunnel = builder.tunnel;
        overlayMode = builder.overlayMode;
    }

    public static class Builder {
        private int adId;
        private String url;
        private String creativeExt;
        private String h5Options;
        private String h5Extra;
        private String adExtrasInfo;
        private String tunnel;
        /**
         * In WebAdViewLoader, true hides the title bar, makes the page transparent and clears the
         * container background; false keeps the title bar.
         */
        private boolean overlayMode;

        public Builder setAdId(int adId) {
            this.adId = adId;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setCreativeExt(String creativeExt) {
            this.creativeExt = creativeExt;
            return this;
        }

        public Builder setH5Options(String h5Options) {
            this.h5Options = h5Options;
            return this;
        }

        public Builder setH5Extra(String h5Extra) {
            this.h5Extra = h5Extra;
            return this;
        }

        public Builder setAdExtrasInfo(String adExtrasInfo) {
            this.adExtrasInfo = adExtrasInfo;
            return this;
        }

        public Builder setTunnel(String tunnel) {
            this.tunnel = tunnel;
            return this;
        }

        public Builder setOverlayMode(boolean overlayMode) {
            this.overlayMode = overlayMode;
            return this;
        }

        /**
         * Each build returns a new config from the current values.
         */
        public WebAdConfig build() {
            return new WebAdConfig(this);
        }
    }
}
