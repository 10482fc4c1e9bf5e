package org.teldetix.video.watermark;

/** Hears the watermark move to another corner (its index: 1 top, 2 bottom). */
public interface WaterMarkIndexCallback {
    void onWaterMarkIndexChange(int index);
}
