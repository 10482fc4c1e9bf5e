package com.iqiyi.video.qyplayersdk.playercore.bridge;

/** A core's direct line to its native player, for callers that drive the native core themselves; the system core has none. */
public interface CoreBridge {
}
