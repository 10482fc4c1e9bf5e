package com.iqiyi.passportsdk;

import android.content.Context;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PassportBase;

/**
 * The phone number of the last login on this device (it outlives the logout, so the re-login page
 * can offer it again), the signed-in user's phone and email, and which account features the
 * passport offers.
 */
public class PassportHelper {
    private static final String SP_NAME = "psdk_saved_phone";

    public static String getSavedPhone() {
        return PassportBase.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("phone", "");
    }

    public static void savePhone(Context context, String phone) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString("phone", phone).apply();
    }

    /**
     * The address of the QR code image for the token, size pixels wide, on the passport server
     * (the one set by rbw.server.url).
     */
    public static String buildQrUrl(String size, String token, int loginType) {
        return System.getProperty("rbw.server.url", "http://127.0.0.1:18080") + "/passport/qr/image?width=" + size
                + "&token=" + token + "&type=" + loginType;
    }

    public static String getUserPhone() {
        UserInfo.LoginResponse r = PassportBase.getCurrentUser().getLoginResponse();
        return r == null ? null : r.phone;
    }

    public static String getUserEmail() {
        UserInfo.LoginResponse r = PassportBase.getCurrentUser().getLoginResponse();
        return r == null ? null : r.email;
    }

    /** The app's passport config turns none of the account features off. */
    public static boolean isChangePhoneEnabled() {
        return true;
    }

    public static boolean isChangePwdEnabled() {
        return true;
    }

    public static boolean isManageDeviceEnabled() {
        return true;
    }
}
