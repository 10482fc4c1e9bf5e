/*
 * Holds an image's width and height, built directly or through a Builder whose unset sizes stay 0.
 */
package com.iqiyi.video.adview.view.img;

/** A loaded ad image's size. */
public class ImageLoadResult {
    private final int width;
    private final int height;

    public ImageLoadResult(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static class Builder {
        private int width;
        private int height;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * Each build makes a new result from the current values, so one Builder can make several.
         */
        public ImageLoadResult build() {
            return new ImageLoadResult(width, height);
        }
    }

    @Override
    public String toString() {
        // Prints the size as width, x, height, for example 640x360.
        return width + "x" + height;
    }
}
