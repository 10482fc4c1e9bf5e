package com.iqiyi.video.qyplayersdk.cupid.data.model;

/** The creative of an interactive-video (IVG) ad, as the ad engine's slot JSON gives it. */
public class IvgAdData {
}
