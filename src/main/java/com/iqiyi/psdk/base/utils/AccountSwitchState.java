package com.iqiyi.psdk.base.utils;

/** Whether the login page was opened from the switch-account screen, while that screen lives. */
public class AccountSwitchState {
    private static volatile boolean switching;

    public static void setSwitching(boolean value) {
        switching = value;
    }
}
