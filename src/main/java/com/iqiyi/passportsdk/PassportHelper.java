package com.iqiyi.passportsdk;

import android.content.Context;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.listener.PhoneCheckCallback;
import com.iqiyi.passportsdk.request.callback.RequestCallback;
import com.iqiyi.psdk.base.PassportBase;
import com.iqiyi.psdk.base.iface.PassportApi;
import com.iqiyi.psdk.base.request.PassportRequester;

/**
 * The phone number of the last login on this device (it outlives the logout, so the re-login page
 * can offer it again), the signed-in user's phone and email, and which account features the
 * passport offers; and the check of a login code that tells whether the phone is new.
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

    /**
     * Checks the code sent to the phone for the scene; onSuccess gets the token that logs in and
     * whether the phone had no account yet (the login will make one).
     */
    public static void checkPhoneCode(final int scene, final String areaCode, final String phone, final String code,
                                      final PhoneCheckCallback callback) {
        PassportApi.checkPhone(areaCode, phone, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(final Boolean registered) {
                PassportRequester.getInstance().sendAuthCode(scene, areaCode, phone, code, new PhoneCheckCallback() {
                    @Override
                    public void onSuccess(String token, boolean verified) {
                        callback.onSuccess(token, !Boolean.TRUE.equals(registered));
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        callback.onFailure(errorMsg);
                    }

                    @Override
                    public void onError(String error) {
                        callback.onError(error);
                    }

                    @Override
                    public void onNetworkError() {
                        callback.onNetworkError();
                    }
                });
            }

            @Override
            public void onFailure(Object error) {
                if (error instanceof String) {
                    callback.onFailure((String) error);
                } else {
                    callback.onNetworkError();
                }
            }
        });
    }
}
