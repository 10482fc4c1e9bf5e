/*
 * Fallback GlobalParams singleton for when no pingback context was supplied. Its identity getters
 * return "" and report the missing setup. Each of those calls hands an IllegalArgumentException to
 * ExceptionHandler, while the ErrorReporter report is sent once only, guarded by sdkInitChecked.
 * getContext still returns the holder's context, and it reports only when PingbackLog.isDebug() is
 * false.
 */
package org.velreren.android.pingback.context;

import android.content.Context;

import androidx.annotation.NonNull;

import org.velreren.android.pingback.internal.log.PingbackLog;
import org.velreren.android.pingback.internal.utils.ErrorReporter;
import org.velreren.android.pingback.internal.utils.ExceptionHandler;

/**
 * Default {@link GlobalParams} used when no pingback context has been set.
 */
public final class DefaultPingbackContext extends LegacyPingbackContext {

    private static final String TAG = "PingbackManager";
    private static final String SDK_INIT_ERROR_KEY = "PM_PingbackContext_Uninitialized";

    private static final GlobalParams instance = new DefaultPingbackContext();

    /**
     * Set after the first ErrorReporter report and never cleared, so later calls go only through
     * ExceptionHandler.
     */
    private boolean sdkInitChecked = false;

    private DefaultPingbackContext() {}

    public static GlobalParams getInstance() {
        return instance;
    }

    private String reportUninitialized() {
        ExceptionHandler.handle(TAG, new IllegalArgumentException("PingbackContext is NOT SET!"));
        if (!sdkInitChecked) {
            ErrorReporter.report(SDK_INIT_ERROR_KEY,
                    "Default PingbackContext is used.",
                    100);
            sdkInitChecked = true;
        }
        return "";
    }

    @Override
    public String getQiyiId() {
        return reportUninitialized();
    }

    @Override
    public String getMode() {
        return reportUninitialized();
    }

    @Override
    public Context getContext() {
        // In debug mode this path neither reports nor sets the flag, so the next identity getter
        // still sends the one-time report.
        if (!PingbackLog.isDebug() && !sdkInitChecked) {
            ErrorReporter.report(SDK_INIT_ERROR_KEY,
                    "Default PingbackContext is used.",
                    100);
            sdkInitChecked = true;
        }
        return PingbackContextHolder.getAppContext();
    }


    @Override
    public String getDfp() {
        return reportUninitialized();
    }

    @Override
    public String getUid() {
        return reportUninitialized();
    }

    @Override
    public String getQyAppId() {
        return reportUninitialized();
    }

    @Override
    @NonNull
    public String getProductCode() {
        return reportUninitialized();
    }
}
