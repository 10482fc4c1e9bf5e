/*
 * Returns DeviceInfoManager's adapter, which is null until one is set.
 */
package com.iqiyi.video.qyplayersdk.adapter;

public class DeviceAdapterProvider {
    public static IDeviceInfoAdapter getAdapter() {
        return DeviceInfoManager.getAdapter();
    }
}
