package com.iqiyi.video.qyplayersdk.adapter.qoe;

/** The device's network-quality monitor, if the host app found one for it. */
public class QoeMonitorRegistry {
    private static IQoeMonitor sMonitor;

    public static void setMonitor(IQoeMonitor monitor) {
        sMonitor = monitor;
    }

    public static IQoeMonitor getMonitor() {
        return sMonitor;
    }
}
