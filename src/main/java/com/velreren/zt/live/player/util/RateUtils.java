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

    public static boolean isRateSupported(PlayerRate rate, int capability) {
        return rate.getType() != 1 || (capability & CAPABILITY_HEVC) != 0;
    }
}
