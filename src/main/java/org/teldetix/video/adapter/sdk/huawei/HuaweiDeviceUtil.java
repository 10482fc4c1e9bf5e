/*
 * Decides whether this device and a stored switch allow the wireless QoE monitor to be created.
 */
package org.teldetix.video.adapter.sdk.huawei;

import android.os.Build;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class HuaweiDeviceUtil {

    public static boolean isHuaweiDevice() {
        // A null build field just compares false, so any one matching field is enough.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER)
                || "huawei".equalsIgnoreCase(Build.BRAND)
                || "honor".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * 华为通讯优化相关功能仅在android 5.0及以上支持
     */
    public static boolean supportsHuaweiWirelessKit() {
        // An absent preference reads as 0, so the feature stays off until the value stored is 1.
        return isHuaweiDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && SharedPreferencesFactory.get(QyContext.getAppContext(), "huawei_wiress_kit", 0) == 1;
    }
}
