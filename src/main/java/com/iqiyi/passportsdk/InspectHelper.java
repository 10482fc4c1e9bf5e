package com.iqiyi.passportsdk;

import com.iqiyi.passportsdk.listener.AuthCodeCallback;
import com.iqiyi.passportsdk.manager.PassportRequestManager;
import com.iqiyi.passportsdk.manager.SmsCodeCallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.sms.SmsVerifyManager;
import com.iqiyi.psdk.base.PassportBase;

/**
 * The security inspection of the signed-in account: a code sent under the inspection's token,
 * and the check of the code sent to the account's own phone.
 */
public class InspectHelper {

    public static void sendSmsCode(String phone, String token, int scene, String areaCode, SmsCodeCallback callback) {
        PassportRequestManager.getInstance().requestSmsCodeWithToken(scene, phone, areaCode, token, callback);
    }

    /** Checks the code the account's phone got. */
    public static void verifySmsCode(String code, AuthCodeCallback callback) {
        UserInfo.LoginResponse user = PassportBase.getCurrentUser().getLoginResponse();
        SmsVerifyManager.getInstance().verifySmsCode(user.area_code, code, user.phone, 4, callback);
    }
}
