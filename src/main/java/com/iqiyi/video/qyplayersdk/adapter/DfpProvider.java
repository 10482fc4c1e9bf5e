package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

/** The device fingerprint, from the host's device-info adapter. */
public class DfpProvider {
    private static final DfpProvider INSTANCE = new DfpProvider();

    public static DfpProvider getInstance() {
        return INSTANCE;
    }

    public String getDfp(Context context) {
        IDeviceInfoAdapter adapter = DeviceInfoManager.getAdapter();
        return adapter != null ? adapter.getDfp(context) : "";
    }
}
