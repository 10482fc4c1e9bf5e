package com.iqiyi.mall.rainbow;

import com.iqiyi.mall.common.util.AppPrefs;

import java.io.IOException;

import localserver.LocalServer;

/**
 * The app on a launch after the user's consent: the consent flag is saved and the local server
 * runs before the Application starts, so RBWApplication starts every SDK as it does on a device.
 */
public class ConsentedApp extends RBWApplication {
    @Override
    public void onCreate() {
        INSTANCE = this;
        AppPrefs.getInstance().putBoolean("KEY_FIRST_LAUNCH", false);
        try {
            LocalServer.ensureStarted();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        beforeStart();
        super.onCreate();
    }

    /** Server state a test needs before the SDKs start. */
    protected void beforeStart() {
    }
}
