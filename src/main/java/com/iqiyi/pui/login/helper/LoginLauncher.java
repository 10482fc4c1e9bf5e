package com.iqiyi.pui.login.helper;

import android.app.Activity;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * Opens the login page; in this app that is the lite phone + SMS login.
 */
public class LoginLauncher {
    private static final LoginLauncher INSTANCE = new LoginLauncher();

    public static LoginLauncher getInstance() {
        return INSTANCE;
    }

    public void launch(Activity activity) {
        LiteAccountActivity.show(activity, 10);
    }
}
