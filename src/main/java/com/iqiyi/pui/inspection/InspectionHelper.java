package com.iqiyi.pui.inspection;

import android.os.Bundle;

import com.iqiyi.pui.PassportUiHelper;

import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PUIPageActivity;

/** Where an action goes on once the account passed its security inspection by SMS code. */
public class InspectionHelper {

    /** Action 6 (set the primary device) goes on with the checked phone; the others end here. */
    public static void onInspectSuccess(PUIPageActivity activity, String hiddenPhone, int action, String phone,
                                        String areaCode, String extra, boolean fromMobile, String rpage) {
        activity.dismissLoadingBar();
        if (action == 6) {
            PassportUiHelper.getInstance().continueAfterVerify(activity, areaCode, phone);
        } else {
            activity.finish();
        }
    }

    /** After the second inspection, action 7 goes on to change the phone and action 2 to bind one. */
    public static void onSecondInspectSuccess(PUIPageActivity activity, String hiddenPhone, String phone, String areaCode,
                                              int action, boolean fromMobile, String rpage) {
        activity.dismissLoadingBar();
        Bundle bundle = new Bundle();
        bundle.putString("psdk_hidden_phoneNum", hiddenPhone);
        bundle.putInt("page_action_vcode", action);
        activity.openUIPage(action == 7 ? UiId.CHANGE_PHONE.ordinal() : UiId.BIND_PHONE_NUMBER.ordinal(), bundle);
    }
}
