package com.iqiyi.video.qyplayersdk.player.data.model;

/**
 * What the core tells of the stream it plays: its dynamic-range (HDR) type and panorama type
 * (0 and 1 are flat video). The system core plays flat SDR video.
 */
public class QYVideoInfo {
    public int getHdrType() {
        return 0;
    }

    public int getPanoramaType() {
        return 0;
    }
}
