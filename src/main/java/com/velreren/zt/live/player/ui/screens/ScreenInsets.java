/*
 * Four float insets filled through a builder; a side that is never set stays 0. The fields are
 * public and non-final, so they can still be changed after build.
 */
package com.velreren.zt.live.player.ui.screens;

public final class ScreenInsets {
    public float left = 0f;
    public float top = 0f;
    public float right = 0f;
    public float bottom = 0f;

    /**
     * The float values are copied, so later builder calls don't change an instance that was
     * already built.
     */
    private ScreenInsets(Builder builder) {
        left = builder.left;
        top = builder.top;
        right = builder.right;
        bottom = builder.bottom;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each setter returns the builder for chaining, and every build call creates a separate
     * instance.
     */
    public static final class Builder {
        private float left;
        private float top;
        private float right;
        private float bottom;

        private Builder() {
        }

        public Builder left(float left) {
            this.left = left;
            return this;
        }

        public Builder top(float top) {
            this.top = top;
            return this;
        }

        public Builder right(float right) {
            this.right = right;
            return this;
        }

        public Builder bottom(float bottom) {
            this.bottom = bottom;
            return this;
        }

        public ScreenInsets build() {
            return new ScreenInsets(this);
        }
    }
}
