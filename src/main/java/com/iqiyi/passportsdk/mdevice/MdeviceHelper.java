package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.PassportHelper;

/** What the account's primary device may do without a further check. */
public class MdeviceHelper {

    public static boolean canChangePhone() {
        return PassportHelper.isChangePhoneEnabled();
    }

    public static boolean canChangePwd() {
        return PassportHelper.isChangePwdEnabled();
    }
}
