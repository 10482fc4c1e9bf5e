package com.iqiyi.pui.login.finger;

import android.app.Activity;

import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.pbui.lite.SmsHandler;
import com.iqiyi.pui.base.AccountBaseUIPage;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;

/**
 * The fingerprint login steps that go through the SMS-code page (check the code, then register,
 * bind, change or log in with the fingerprint). The app has no fingerprint module: each step ends
 * the wait and tells the user fingerprint login is not available here.
 */
public class FingerHelper {

    /** The login is done; with no fingerprint login to offer, the account screen closes. */
    public static void startFingerLogin(Activity activity) {
        FingerLoginHelper.checkFingerLogin(activity);
        activity.finish();
    }

    /** No fingerprint verification is kept on this device, so there is none to clear. */
    public static void clearVerifyInfo(String userId, String token) {
    }

    public static void checkSmsCode(PBActivity activity, String code, AccountBaseUIPage page, SmsHandler handler) {
        notAvailable(activity, handler);
    }

    public static void verifyCodeAndRegister(PBActivity activity, String code, AccountBaseUIPage page, SmsHandler handler) {
        notAvailable(activity, handler);
    }

    public static void verifyCodeAndLogin(PBActivity activity, String code, AccountBaseUIPage page, SmsHandler handler) {
        notAvailable(activity, handler);
    }

    public static void verifyCodeWithToken(PBActivity activity, String token, String code, AccountBaseUIPage page,
                                           SmsHandler handler) {
        notAvailable(activity, handler);
    }

    public static void verifyBindCode(PBActivity activity, String code, AccountBaseUIPage page, SmsHandler handler) {
        notAvailable(activity, handler);
    }

    public static void verifyChangeCode(PBActivity activity, String code, AccountBaseUIPage page, SmsHandler handler) {
        notAvailable(activity, handler);
    }

    private static void notAvailable(PBActivity activity, SmsHandler handler) {
        activity.dismissLoadingBar();
        handler.sendEmptyMessage(2);
        ToastUtils2.show(activity, R.string.psdk_finger_not_available);
    }
}
