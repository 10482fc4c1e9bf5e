/*
 * Phone-number-and-password variant of the lite password login dialog. The superclass builds the
 * page and calls configureInput to set up the account field, which here gets a phone-number hint.
 * The field also gets numeric input, so a number keypad is shown. show() opens a new instance
 * through the support fragment manager.
 */
package com.iqiyi.pui.lite;

import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.widget.EditText;

import org.velreren.android.video.ui.account.R;

public class LitePhonePwdLoginUI extends AbsLiteSuperPwdLoginUI {

    public static void show(FragmentActivity activity) {
        LitePhonePwdLoginUI loginUI = new LitePhonePwdLoginUI();
        loginUI.show(activity.getSupportFragmentManager(), "LitePhonePwdLoginUI");
    }

    @Override
    protected void configureInput(EditText uiNoDataWarn) {
        uiNoDataWarn.setHint(activity.getString(R.string.psdk_please_enter_phone_hint));
        uiNoDataWarn.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    protected String getPageTag() {
        return "LitePhonePwdLoginUI";
    }
}
