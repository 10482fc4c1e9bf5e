package com.iqiyi.mall.rainbow.net;

import android.content.Context;

import com.iqiyi.mall.common.util.AppPrefs;
import com.iqiyi.mall.common.util.ToastUtils;
import com.iqiyi.mall.rainbow.BuildFlags;

/**
 * Switches the mall server between the release and the test environment (debug builds only).
 * Both environments are reached through the server setting of RBWNetConfig.
 */
public class RBWNetEnvironment {
    private static final String KEY_ENV = "KEY_RBW_NET_ENV";
    public static final String ENV_RELEASE = "release";
    public static final String ENV_TEST = "test";

    public static String current() {
        return AppPrefs.getInstance().getString(KEY_ENV, ENV_RELEASE);
    }

    public static void switchNow(Context context) {
        if (!BuildFlags.DEBUG_ENABLED) return;
        String next = ENV_RELEASE.equals(current()) ? ENV_TEST : ENV_RELEASE;
        AppPrefs.getInstance().putString(KEY_ENV, next);
        RBWNetConfig.mBaseUrl = RBWNetConfig.SERVER_URL;
        RBWNetApiManager.getInstance().clearApiCache();
        ToastUtils.showText(context, "server: " + next + " " + RBWNetConfig.mBaseUrl);
    }
}
