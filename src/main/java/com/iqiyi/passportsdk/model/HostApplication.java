package com.iqiyi.passportsdk.model;

import android.app.Application;

/**
 * Holds the application the passport SDK runs in; the host sets it before PassportInit.init.
 */
public class HostApplication {
    public static Application application;
}
