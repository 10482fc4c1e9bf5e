package com.iqiyi.video.qyplayersdk.adapter;

import org.velreren.context.mode.AreaModeHelper;

/** Traffic state the kernel is told about, from the host's traffic adapter and area mode. */
public class PlayerTrafficAdapter {
    public static boolean isOversea() {
        return AreaModeHelper.isForeignMode();
    }

    public static String getTfStatus() {
        IPlayerTraffic traffic = TrafficManager.getAdapter();
        return traffic != null ? traffic.getTfStatus() : "";
    }

    /** The operator's free-data state; the main process reads it as a VIP-aware value. */
    public static String getFlowState(boolean mainProcess) {
        IPlayerTraffic traffic = TrafficManager.getAdapter();
        return traffic != null ? traffic.getTrafficParamsForPlayer(mainProcess) : "-1";
    }
}
