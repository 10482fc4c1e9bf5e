package com.iqiyi.passportsdk.multiaccount;

/** Whether the phone just logged in with holds several accounts, and its main one. */
public class MultiAccountResult {
    public boolean isMultiAccount;
    public AccountInfo mainAccount;

    public static class AccountInfo {
        public String uid;
        public String userName;
        public String phoneNumber;
    }
}
