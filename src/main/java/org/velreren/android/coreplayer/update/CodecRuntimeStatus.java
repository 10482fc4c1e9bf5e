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
}
