package com.iqiyi.pui.login.finger;

import android.app.Activity;

import com.iqiyi.psdk.base.utils.PsdkLog;

/**
 * Offers fingerprint login after a login. The app has no fingerprint module, so there is nothing
 * to offer; the check is logged.
 */
public class FingerLoginHelper {
    public static void checkFingerLogin(Activity activity) {
        PsdkLog.log("FingerLoginHelper", "no fingerprint login to offer");
    }
}
