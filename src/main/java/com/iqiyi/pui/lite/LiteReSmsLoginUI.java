/*
 * Re-login SMS dialog that pre-fills the phone field with a masked form of the remembered number
 * and reports under its own pingback ids. initExtraViews takes the saved phone, falling back to
 * the current user's phone number, then masks it and places the cursor at the end. getPhoneNumber
 * returns the unmasked saved number only while the field still holds exactly that masked text. Any
 * other input is read through the superclass.
 */
package com.iqiyi.pui.lite;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportHelper;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.pbui.util.ProtocolUtils;
import com.iqiyi.psdk.base.utils.PingbackUtils;
import com.iqiyi.psdk.base.utils.StringUtils;

public class LiteReSmsLoginUI extends LiteSmsLoginUI {

    /**
     * savedPhone is the real number; maskedPhone is what the field displays and is compared
     * against the input to detect edits.
     */
    private String savedPhone;
    private String maskedPhone;

    public static void show(FragmentActivity activity) {
        LiteReSmsLoginUI loginUI = new LiteReSmsLoginUI();
        loginUI.show(activity.getSupportFragmentManager(), "LiteSmsLoginUI");
    }

    /**
     * Same as show, but passes the given arguments to the new instance before it is shown.
     */
    public static void showWithArguments(FragmentActivity activity, Bundle arguments) {
        LiteReSmsLoginUI loginUI = new LiteReSmsLoginUI();
        loginUI.setArguments(arguments);
        loginUI.show(activity.getSupportFragmentManager(), "LiteSmsLoginUI");
    }

    @Override
    protected void initExtraViews() {
        savedPhone = PassportHelper.getSavedPhone();
        UserInfo info = PassportApi.getCurrentUser();
        if (StringUtils.isEmpty(savedPhone)) {
            savedPhone = info.getUserPhoneNum();
        }
        maskedPhone = ProtocolUtils.maskPhone("", savedPhone);
        phoneInput.setText(maskedPhone);
        // Puts the cursor after the masked text so the user can edit from the end.
        phoneInput.setSelection(maskedPhone.length());
    }

    @Override
    public String getPhoneNumber() {
        String userInput = phoneInput.getText().toString();
        // Input with "*" that differs from maskedPhone, for instance after one digit is changed,
        // also falls through to the superclass.
        if (!StringUtils.isEmpty(userInput) && userInput.contains("*")) {
            if (userInput.equals(maskedPhone)) {
                return savedPhone;
            }
        }
        return super.getPhoneNumber();
    }

    @Override
    public void reportPageShow() {
        PingbackUtils.sendBlockPingback("pssdkhf-ph2-ps", getPageId());
    }

    @Override
    public void reportOnClick() {
        PingbackUtils.sendBlockPingback("pssdkhf-ph2-oc", getPageId());
    }

    @Override
    public void reportFailed() {
        PingbackUtils.sendBlockPingback("pssdkhf-ph2-f", getPageId());
    }

    @Override
    public void reportSuccess() {
        PingbackUtils.sendShow("pssdkhf-ph2scs");
    }

    @Override
    public String getPageId() {
        return "pssdkhf-ph2";
    }

}
