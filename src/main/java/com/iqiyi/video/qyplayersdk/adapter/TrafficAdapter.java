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

    /** Whether the operator's free data plan covers this phone's mobile data. */
    public static boolean isFreeTraffic() {
        IPlayerTraffic traffic = TrafficManager.getAdapter();
        return traffic != null && traffic.isFlowAvailable();
    }

    public static String getFlowType() {
        IPlayerTraffic traffic = TrafficManager.getAdapter();
        return traffic != null ? traffic.getDeliverTrafficType() : "";
    }
}
