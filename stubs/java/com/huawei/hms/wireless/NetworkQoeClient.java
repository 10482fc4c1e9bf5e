/* Stand-in for Huawei HMS Wireless Kit (com.huawei.hms:wireless, served only from Huawei's own repository). */
package com.huawei.hms.wireless;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

/** Without HMS Core on the device the QoE service cannot be found, so the task fails. */
public class NetworkQoeClient {
    public Task<WirelessResult> getNetworkQoeServiceIntent() {
        return new Task<>(null, new ApiException(907135000, "HMS Core is not installed"));
    }
}
