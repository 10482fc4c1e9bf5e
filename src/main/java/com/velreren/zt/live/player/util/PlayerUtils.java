package com.velreren.zt.live.player.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velreren.zt.live.base.auth.QLPayConfig;
import com.velreren.zt.live.room.util.PreferenceUtils;
import com.velreren.zt.live.room.LoginHelper;

import org.velreren.context.QyContext;

/**
 * The player's view of the account (login, VIP) and of carrier free-flow offers. Free flow is a
 * carrier service the app has no contract for, so it is never open and has no tip or page.
 */
public class PlayerUtils {
    private static final String KEY_AUTO_PLAY = "com.velreren.zt.live.player.AUTO_PLAY_ON_MOBILE";

    /** What the device can decode (RateUtils capability bits). */
    public static int getCapability() {
        for (android.media.MediaCodecInfo info : new android.media.MediaCodecList(android.media.MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if ("video/hevc".equalsIgnoreCase(type)) {
                    return RateUtils.CAPABILITY_HEVC;
                }
            }
        }
        return 0;
    }

    public static boolean isLogin() {
        return LoginHelper.isLogin();
    }

    public static void toLogin(Context context) {
        LoginHelper.toLogin(context);
    }

    public static void toCashier(Context context, QLPayConfig config) {
        LoginHelper.toPay(context, config);
    }

    public static boolean isVip() {
        return false;
    }

    /**
     * The VIP types the user holds: none, as the app sells no VIP.
     */
    public static java.util.List<Integer> getVipTypes() {
        return java.util.Collections.emptyList();
    }

    public static boolean isFreeFlowOpen() {
        return false;
    }

    public static boolean hasFreeFlowTip() {
        return false;
    }

    public static String getFreeFlowTip() {
        return null;
    }

    public static String getFreeFlowUrl() {
        return null;
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void saveAutoPlay() {
        PreferenceUtils.putBoolean(QyContext.getAppContext(), KEY_AUTO_PLAY, true);
    }
}
