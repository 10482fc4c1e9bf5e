package org.velreren.android.coreplayer.update;

/**
 * What the device's decoders support (HDR, Dolby Vision, DRM kinds, multi-bitrate), as the kernel
 * is told; all off until a codec check fills them. mSystemCoreReason says why the system player
 * is used (5: the kernel failed to load).
 */
public class CodecRuntimeStatus {
    public int hdr;
    public int mIqiyiHdr;
    public int mDolbyVision;
    public int widevine;
    public int widevineHdr10;
    public int widevineDolbyVision;
    public int intertrustHdr10;
    public int intertrustDolbyVision;
    public int chinadrmHdr10;
    public int chinadrmDolbyVision;
    public int supportMultiBit;
    public String mDownloadRate = "";
    public int mSystemCoreReason;
    /** 1 when the device plays Dolby sound, as the native core tells it. */
    public int dolbyShow;
    /** The rates the device's decoders play, as the native core tells them; empty on the system core. */
    public java.util.List<org.teldetix.video.mode.PlayerRate> mRateList = new java.util.ArrayList<>();
}
