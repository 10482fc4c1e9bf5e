package org.velreren.android.video.ui.account.util;

import android.app.Activity;

import com.iqiyi.passportsdk.sms.SmsCodeManager;
import com.iqiyi.psdk.base.utils.PsdkLog;
import com.iqiyi.pui.base.PUIPage;
import com.iqiyi.pui.inspection.InspectionJumper;

import org.velreren.android.video.ui.account.base.PUIPageActivity;

/** What the full account pages ask of the account service beyond the pages: appeal, security check, phone conflict. */
public class PsdkUtils {

    /** An appeal needs the service's online appeal page, which this app does not have. */
    public static boolean canAppeal() {
        return false;
    }

    public static void openAppeal() {
        PsdkLog.log("PsdkUtils", "no appeal page in this app");
    }

    /** The security check of the level the server asked for, with its token. */
    public static void openVerifyPage(PUIPageActivity activity, PUIPage from, int level) {
        InspectionJumper.startVerification(activity, from, level, SmsCodeManager.getInstance().getAuthToken(), 0);
    }

    /** The new phone belongs to another account: it stays there; nothing changes on this device. */
    public static void handlePhoneConflict(Activity activity) {
        PsdkLog.log("PsdkUtils", "phone bound to another account");
    }
}
