package com.iqiyi.passportsdk.z;

/**
 * The host's listener for passport login state, handed to PassportInit.init.
 */
public interface LoginStateListener {
    /** The logged-in user's info changed. */
    void onLoginUserInfoChanged();

    /** A user logged in. */
    void onLogin();

    void onLogout();
}
