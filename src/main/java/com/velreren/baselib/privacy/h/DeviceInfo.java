/*
 * Static wrappers over PrivacyApi that turn a null or empty identifier into an empty string, so
 * callers never receive null. getVersion always returns the fixed number 1.
 */
package com.velreren.baselib.privacy.h;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.privacy.PrivacyApi;

public class DeviceInfo {

    public DeviceInfo() {
    }

    public static int getVersion() {
        return 1;
    }

    public static String getDeviceId(Context context) {
        String cpuInfo = PrivacyApi.getDeviceId(context);
        if (TextUtils.isEmpty(cpuInfo)) {
            cpuInfo = "";
        }

        return cpuInfo;
    }

    public static String getDeviceSerial(Context context) {
        String deviceSerial = PrivacyApi.getDeviceSerial(context);
        if (TextUtils.isEmpty(deviceSerial)) {
            deviceSerial = "";
        }
        return deviceSerial;
    }
}
