package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;

/**
 * The device pages' last answers: the protection info, the online devices, the device records,
 * and the protection status (1 on, 2 just closed, 3 off).
 */
public class MdeviceCache {
    private static final MdeviceCache INSTANCE = new MdeviceCache();

    private OnlineDeviceInfo protectInfo;
    private OnlineDeviceInfo onlineDevices;
    private OnlineDeviceInfo deviceRecords;
    private int protectStatus;

    public static MdeviceCache getInstance() {
        return INSTANCE;
    }

    public OnlineDeviceInfo getProtectInfo() {
        return protectInfo;
    }

    public void setProtectInfo(OnlineDeviceInfo protectInfo) {
        this.protectInfo = protectInfo;
    }

    public OnlineDeviceInfo getOnlineDevices() {
        return onlineDevices;
    }

    public void setOnlineDevices(OnlineDeviceInfo onlineDevices) {
        this.onlineDevices = onlineDevices;
    }

    public void setDeviceRecords(OnlineDeviceInfo deviceRecords) {
        this.deviceRecords = deviceRecords;
    }

    public int getProtectStatus() {
        return protectStatus;
    }

    public void setProtectStatus(int protectStatus) {
        this.protectStatus = protectStatus;
    }
}
