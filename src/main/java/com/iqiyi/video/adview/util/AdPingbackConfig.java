/*
 * Reports whether player ad pingbacks should be sent, read from a stored boolean flag that
 * defaults to false.
 */
package com.iqiyi.video.adview.util;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

public class AdPingbackConfig {
    public static boolean isPingbackEnabled(Context context) {
        return SharedPreferencesFactory.getBoolean(context, "sp_key_send_player_ad_pingback", false);
    }

}
