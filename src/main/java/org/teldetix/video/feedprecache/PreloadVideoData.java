/*
 * Holds a single tv id for preloading, set through the Builder; build passes on whatever withTvid
 * last set, which is null when withTvid was never called.
 */
package org.teldetix.video.feedprecache;

/** A video to preload, by its tv id. */
public class PreloadVideoData {
    private final String tvId;

    private PreloadVideoData(Builder builder) {
        tvId = builder.tvId;
    }

    public String getTvId() {
        return tvId;
    }

    public static class Builder {
        private String tvId;

        public Builder withTvid(String tvId) {
            this.tvId = tvId;
            return this;
        }

        public PreloadVideoData build() {
            return new PreloadVideoData(this);
        }
    }
}
