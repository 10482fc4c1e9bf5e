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

    public boolean isHDR10() {
        return false;
    }

    public boolean isEDR() {
        return false;
    }

    public boolean isDolbyVision() {
        return false;
    }

    /** Whether the stream is Widevine-protected; the system core plays no DRM stream here. */
    public boolean isWideVine() {
        return false;
    }

    /** The stream's size as the core reports it; the system core reports none here. */
    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }
}
