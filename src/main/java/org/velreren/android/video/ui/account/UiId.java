package org.velreren.android.video.ui.account;

/**
 * The full account pages; a page's id is its ordinal (the "actionid" the account screen is
 * started with, and the id the pages open each other by).
 */
public enum UiId {
    UNDERLOGIN,
    LOGIN_PHONE,
    LOGIN_SMS,
    REGISTER,
    VERIFY_SMS_CODE,
    VERIFY_SMS_CODE2,
    VERIFY_DEVICE,
    VERIFY_DEVICE_H5,
    VERIFY_QR_CODE,
    VERIFICATION_PHONE_ENTRANCE,
    INSPECT_SAFE_PAGE,
    MODIFY_PWD_ENTRANCE,
    MODIFY_PWD_APPLY,
    BIND_PHONE_NUMBER,
    BIND_PHONE_H5,
    CHANGE_PHONE,
    PRIMARYDEVICE,
    TRUST_DEVICE,
    ACCOUNT_PROTECT,
    EDIT_PERSONAL_INFO
}
