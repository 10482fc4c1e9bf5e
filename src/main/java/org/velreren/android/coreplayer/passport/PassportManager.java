/*
 * Static access point to a login adapter installed with setAdapter. Until it is set, each query
 * returns a fallback: an empty string for VIP types, null for the cookie and user id, false for
 * the flags, and "21" for the agent type.
 */
package org.velreren.android.coreplayer.passport;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;

public class PassportManager {
    /**
     * Shared by all callers; setAdapter replaces it outright and nothing here clears it.
     */
    private static IPassportAdapter adapter;

    public static void setAdapter(@NonNull IPassportAdapter adapter) {
        PassportManager.adapter = adapter;
    }

    public static String getAllVipTypes() {
        return adapter != null ? adapter.getAllVipTypes() : "";
    }

    public static String getAuthCookie() {
        return adapter != null ? adapter.getAuthCookie() : null;
    }

    public static IPassportAdapter getAdapter() {
        return adapter;
    }

    public static String getUserId() {
        return adapter != null ? adapter.getUserId() : null;
    }

    public static boolean isLogin() {
        return adapter != null && adapter.isLogin();
    }

    public static boolean isSilverVip() {
        return adapter != null && adapter.isSilverVip();
    }

    public static boolean isVip() {
        return adapter != null && adapter.isVip();
    }

    public static String getAgentType() {
        return adapter != null ? adapter.getAgentType() : "21";
    }
}
