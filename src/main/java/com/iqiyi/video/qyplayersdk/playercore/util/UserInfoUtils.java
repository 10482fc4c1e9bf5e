package com.iqiyi.video.qyplayersdk.playercore.util;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

/** Builds the core's user info from the host's passport. */
public final class UserInfoUtils {
    private UserInfoUtils() {
    }

    public static MctoPlayerUserInfo createUserInfo(IPassportAdapter passportAdapter) {
        return new MctoPlayerUserInfo();
    }
}
