package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;

/**
 * The device pages' last answers: the protection info, the online devices, the device records,
 * the protection status (1 on, 2 just closed, 3 off) and the primary device; and who waits for the
 * primary-device page's outcome (nothing in this app does).
 */
public class MdeviceCache {
    private static final MdeviceCache INSTANCE = new MdeviceCache();

    private OnlineDeviceInfo protectInfo;
    private OnlineDeviceInfo onlineDevices;
    private OnlineDeviceInfo deviceRecords;
    private int protectStatus;
    private MdeviceInfo mdeviceInfo;
    private MdeviceResultCallback resultCallback;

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

    public void setMdeviceInfo(MdeviceInfo mdeviceInfo) {
        this.mdeviceInfo = mdeviceInfo;
    }

    public MdeviceResultCallback getResultCallback() {
        return resultCallback;
    }
}
