package com.iqiyi.passportsdk.helper;

/**
 * The primary-device state of the signed-in account as the primary-device page last saw it:
 * "1" a primary device is set, "2" none is.
 */
public class MdeviceStatusHolder {
    private static final MdeviceStatusHolder INSTANCE = new MdeviceStatusHolder();
    private String mdeviceStatus;

    public static MdeviceStatusHolder getInstance() {
        return INSTANCE;
    }

    public void setMdeviceStatus(String mdeviceStatus) {
        this.mdeviceStatus = mdeviceStatus;
    }
}
