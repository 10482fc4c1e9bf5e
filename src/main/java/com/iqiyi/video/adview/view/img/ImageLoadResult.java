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

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
