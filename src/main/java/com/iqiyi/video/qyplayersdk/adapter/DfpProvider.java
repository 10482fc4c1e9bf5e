package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

/** The device fingerprint, from the host's device-info adapter. */
public class DfpProvider {
    private static final DfpProvider INSTANCE = new DfpProvider();

    public static DfpProvider getInstance() {
        return INSTANCE;
    }

    /** The fingerprint for the player's own context. */
    public static String getDfp() {
        return INSTANCE.getDfp(org.teldetix.video.mode.PlayerGlobalStatus.playerGlobalContext);
    }

    public String getDfp(Context context) {
        IDeviceInfoAdapter adapter = DeviceInfoManager.getAdapter();
        return adapter != null ? adapter.getDfp(context) : "";
    }
}
