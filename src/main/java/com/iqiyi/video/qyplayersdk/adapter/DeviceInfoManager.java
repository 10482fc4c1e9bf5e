package com.iqiyi.video.qyplayersdk.adapter;

/** Holds the host app's IDeviceInfoAdapter, set once at start by SdkAdapterInitor. */
public class DeviceInfoManager {
    private static IDeviceInfoAdapter sAdapter;

    public static void setAdapter(IDeviceInfoAdapter adapter) {
        sAdapter = adapter;
    }

    public static IDeviceInfoAdapter getAdapter() {
        return sAdapter;
    }
}
