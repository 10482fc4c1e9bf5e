package com.velreren.zt.live.player.util;

import android.content.Context;

import org.teldetix.video.mode.PlayerRate;

/** Names of bit rates and whether this device can play them. */
public class RateUtils {

    /** Capability bit: the device decodes H.265, which rates of type 1 need. */
    public static final int CAPABILITY_HEVC = 1;

    public static String getRateName(Context context, PlayerRate rate) {
        return DolbyUtils.getRateName(context, rate, false);
    }

    /**
     * Whether the user's VIP types let them play the rate: a rate that names no VIP types is free.
     */
    public static boolean hasRatePermission(PlayerRate rate, java.util.List<Integer> vipTypes) {
        int[] vut = rate.getVut();
        if (vut == null || vut.length == 0) {
            return true;
        }
        for (int type : vut) {
            if (vipTypes != null && vipTypes.contains(type)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRateSupported(PlayerRate rate, int capability) {
        return rate.getType() != 1 || (capability & CAPABILITY_HEVC) != 0;
    }
}
