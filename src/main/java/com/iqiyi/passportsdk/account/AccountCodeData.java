package com.iqiyi.passportsdk.account;

/** An account the login offered to sign in to by a code (loginType 4). */
public class AccountCodeData {
    public static class AccountInfo {
        public String accountKey;
        public String accountName;
    }
}
