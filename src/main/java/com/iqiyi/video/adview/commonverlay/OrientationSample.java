/*
 * Holds one timestamped orientation reading, a degree plus a tilt, used by the rotation history.
 */
package com.iqiyi.video.adview.commonverlay;

public class OrientationSample {
    public long timestamp;
    public float degree;
    public float tilt;

    public OrientationSample(long timestamp, float degree, float tilt) {
        this.timestamp = timestamp;
        this.degree = degree;
        this.tilt = tilt;
    }
}
