package com.iqiyi.passportsdk.mdevice.model;

import java.util.List;

/**
 * The user's devices as the passport server lists them, with the login protection state
 * (opened) and its limits (numItem).
 */
public class OnlineDeviceInfo {
    public boolean opened;
    public NumItem numItem;
    public List<Device> deviceList;

    /** The protection's limits the open tip names. */
    public static class NumItem {
        public int firstNum;
        public int secondNum;
        public int thirdNum;
    }

    public static class Device {
        public String deviceId;
        public String deviceName;
        public String platform;
        public String lastVisit;
        public boolean isCurrent;
    }
}
