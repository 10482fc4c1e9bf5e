package com.iqiyi.pui.inspection;

import android.os.Bundle;

import com.iqiyi.pui.base.PUIPage;

import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;

/** Opens the pages of a security inspection: the SMS code page and the inspect page. */
public class InspectionJumper {

    /** The SMS code page for the code just sent to the phone. */
    public static void toSmsVerifyPage(AccountBaseActivity activity, String phone, boolean inspectFlag) {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phone);
        bundle.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
        ((PUIPageActivity) activity).openUIPage(UiId.VERIFY_SMS_CODE.ordinal(), bundle);
    }

    /** The inspect page, which checks the user before the action goes on with the typed phone. */
    public static void toInspectVerifyPage(PUIPageActivity activity, String securePhone, String phone, String areaCode,
                                           int action, boolean inspectFlag, String rpage) {
        Bundle bundle = new Bundle();
        bundle.putString("securePhone", securePhone);
        bundle.putString("phoneNumber", phone);
        bundle.putString("areaCode", areaCode);
        bundle.putInt("page_action_vcode", action);
        bundle.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
        bundle.putString("rpage", rpage);
        activity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    /**
     * The security check the server asked for (P00223): the inspect page with its level and
     * token, for the code request of the biz type that was refused.
     */
    public static void startVerification(PUIPageActivity activity, PUIPage from, int level, String token, int bizType) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from == null ? null : from.getClass().getSimpleName());
        bundle.putInt("level", level);
        bundle.putString("token", token);
        bundle.putInt("page_action_vcode", bizType);
        activity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }
}
