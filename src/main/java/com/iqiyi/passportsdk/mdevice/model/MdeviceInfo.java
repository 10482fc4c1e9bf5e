package com.iqiyi.passportsdk.mdevice.model;

/**
 * The account's primary device as the passport server sees it from this device: relation 1 when
 * this is the account's primary device, 2 when it is another account's; mdeviceStatus 2 when the
 * account has one elsewhere; the operation under way (status 1 setting, 2 changing, 3 unbinding).
 */
public class MdeviceInfo {
    public String areaCode;
    public int relation;
    public int mdeviceStatus;
    public AccountInProcess accountInProcess;

    public static class AccountInProcess {
        public int status;
    }
}
