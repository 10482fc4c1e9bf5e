/*
 * Returns a Huawei QoE monitor only when device and switch checks pass, else null, which callers
 * must handle.
 */
package org.teldetix.video.adapter.sdk.huawei;

import androidx.annotation.Nullable;

public class QoeMonitorFactory {
    @Nullable
    public QoeMonitor createMonitor() {
        if (HuaweiDeviceUtil.isHuaweiDevice() && HuaweiDeviceUtil.supportsHuaweiWirelessKit()) {
            return new HuaweiQoeMonitor();
        }
        return null;
    }
}
