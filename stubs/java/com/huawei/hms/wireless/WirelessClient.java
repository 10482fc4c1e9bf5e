/* Stand-in for Huawei HMS Wireless Kit (com.huawei.hms:wireless, served only from Huawei's own repository). */
package com.huawei.hms.wireless;

import android.content.Context;

public class WirelessClient {
    public static NetworkQoeClient getNetworkQoeClient(Context context) {
        return new NetworkQoeClient();
    }
}
