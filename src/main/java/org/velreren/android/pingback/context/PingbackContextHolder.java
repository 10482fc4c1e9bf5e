/*
 * Static holder for the application Context. setAppContext keeps only getApplicationContext() of
 * its argument, and null clears the stored value.
 */
package org.velreren.android.pingback.context;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.Nullable;

/**
 * Singleton of application context.
 */
public final class PingbackContextHolder {


    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    public static void setAppContext(Context context) {
        PingbackContextHolder.appContext = context == null ? null : context.getApplicationContext();
    }

    @Nullable
    public static Context getAppContext() {
        return appContext;
    }

}
