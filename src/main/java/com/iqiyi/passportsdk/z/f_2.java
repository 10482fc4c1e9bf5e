package com.iqiyi.passportsdk.z;

/**
 * The host's listener for passport login state, handed to PassportInit.init.
 */
public interface f_2 {
    /** The logged-in user's info changed. */
    void a();

    /** A user logged in. */
    void b();

    void onLogout();
}
