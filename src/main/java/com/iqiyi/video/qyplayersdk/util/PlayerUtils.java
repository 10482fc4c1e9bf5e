package com.iqiyi.video.qyplayersdk.util;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.context.utils.PlatformUtil;

/** Player helpers: the platform code the player's requests and movies carry. */
public final class PlayerUtils {
    private PlayerUtils() {
    }

    public static String getPlatform() {
        return PlatformUtil.getPlatformCode(PlayerGlobalStatus.playerGlobalContext);
    }
}
