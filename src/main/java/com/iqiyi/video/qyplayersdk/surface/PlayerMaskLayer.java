package com.iqiyi.video.qyplayersdk.surface;

/**
 * Layer settings of the native core's surface; the system core has none.
 */
public class PlayerMaskLayer {
}
