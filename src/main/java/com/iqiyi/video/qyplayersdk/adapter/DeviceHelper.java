package com.iqiyi.video.qyplayersdk.adapter;

import com.velreren.baselib.utils.device.DeviceUtil;

import org.velreren.android.corejar.strategy.ClientStrategy;

/** Device and client values the play statistics send, read from the host's adapters. */
public class DeviceHelper {
    public static String getPlatformId() {
        ICommonParameter adapter = CommonParameterManager.getAdapter();
        String id = adapter != null ? adapter.getPlatformId() : null;
        return id == null ? "" : id;
    }

    /** The device's model. */
    public static String getDeviceType() {
        return DeviceUtil.getDeviceModel();
    }

    /** The phone number of a carrier data plan; the app offers no such plan. */
    public static String getFakeNum() {
        return "";
    }

    /** The carrier of a carrier data plan; none. */
    public static String getPnoper() {
        return "";
    }

    public static boolean isMobileDataAllowed() {
        return ClientStrategy.getInstance().isMobileDataAllowed();
    }
}
