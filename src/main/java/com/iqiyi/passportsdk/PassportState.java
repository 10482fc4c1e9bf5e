package com.iqiyi.passportsdk;

/**
 * In-memory passport state of this process: the way the user last logged in and how the login
 * pages were entered (1: opened by another module, which takes over after the login).
 */
public class PassportState {
    private static int loginType;
    private static int entryMode;

    public static void setLoginType(int type) {
        loginType = type;
    }

    public static int getEntryMode() {
        return entryMode;
    }
}
