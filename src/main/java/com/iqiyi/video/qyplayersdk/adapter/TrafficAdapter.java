package com.iqiyi.video.qyplayersdk.adapter;

/** Free-data (operator) state for the kernel's pingbacks, from the host's traffic adapter. */
public class TrafficAdapter {
    public static String getOperator() {
        IPlayerTraffic traffic = TrafficManager.getAdapter();
        return traffic != null ? traffic.getOperatorPingbackValue() : "";
    }

    public static boolean isTrafficExhausted() {
        IPlayerTraffic traffic = TrafficManager.getAdapter();
        return traffic != null && !traffic.isTrafficLeft();
    }

    public static String getTrafficParams(boolean isVip) {
        IPlayerTraffic traffic = TrafficManager.getAdapter();
        return traffic != null ? traffic.getTrafficParamsForPlayer(isVip) : "";
    }

    public static String getFlowType() {
        IPlayerTraffic traffic = TrafficManager.getAdapter();
        return traffic != null ? traffic.getDeliverTrafficType() : "";
    }
}
