/*
 * Static entry point that resolves the default business key and passes most calls to the
 * PingbackManager registered under that key in PingbackManagerRegistry. Until a key is set the
 * name "default" is used, and the first key set stays in force. An initializer calls
 * markInitialized after creating a manager, and checkReady uses a registry lookup to report
 * whether setup has happened. An optional checker is run by initDefault every time and by
 * initIfNeeded only while initialization is not yet marked.
 */
package org.velreren.android.pingback;

import androidx.annotation.NonNull;

import org.velreren.android.pingback.context.AppContext;
import org.velreren.android.pingback.context.GlobalParams;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.internal.SdkInfo;
import org.velreren.android.pingback.internal.config.PingbackConfig;
import org.velreren.android.pingback.internal.log.EventRecorder;
import org.velreren.android.pingback.internal.log.PingbackLog;
import org.velreren.android.pingback.internal.utils.ExceptionUtils;

/**
 * Entrance of Pingback SDK.
 */
public class DefaultPingback {
    private static String defaultBizKey;
    private static PingbackInitChecker checker;
    private static volatile boolean initialized = false;

    static {
        // EventRecorder is initialized when the class loads, before any key can be recorded.
        EventRecorder.init();
    }

    private DefaultPingback() {
    }

    public static void setDefaultBizKey(String bizKey) {
        // Setting the same key again takes the else branch and records it again. A different key
        // after the first is reported and ignored, so setting "base" and then "other" keeps
        // "base".
        if (defaultBizKey != null && !defaultBizKey.equals(bizKey)) {
            ExceptionUtils.handle("PingbackManager", new UnsupportedOperationException("DefaultBizKey already set! " + defaultBizKey));
            EventRecorder.record("setKeyAgain", bizKey);
        } else {
            defaultBizKey = bizKey;
            EventRecorder.record("setKey", bizKey);
        }
    }

    public static void initDefault() {
        if (checker == null) return;

        PingbackLog.debug("PingbackManager", "Init default with checker.");
        checker.check();
    }

    public static void initIfNeeded() {
        if (checker == null) return;

        if (!initialized) {
            boolean doInit = false;
            synchronized (DefaultPingback.class) {
                if (!initialized) {
                    doInit = true;
                }
            }
            if (doInit) {
                PingbackLog.debug("PingbackManager", "Initializing with checker.");
                checker.check();
            }
        }
    }

    public static String getSdkVersion() {
        return SdkInfo.getVersion();
    }

    @NonNull
    static PingbackManager getManager() {
        // Resolves the manager for the current default key, which is "default" until
        // setDefaultBizKey runs.
        return PingbackManagerRegistry.get(getDefaultBizKey());
    }

    public static String getDefaultBizKey() {
        return defaultBizKey == null ? "default" : defaultBizKey;
    }

    public static AppContext getContextConfig() {
        return getManager().getPingbackContext();
    }

    @Deprecated
    public static GlobalParams getDelegate() {
        return getManager().getParameterDelegate();
    }

    public static String getSdkRelease() {
        return SdkInfo.getVersion();
    }

    public static boolean isRegistered() {
        // find may return null, so registration is tested without going through the non-null
        // lookup that getManager uses.
        return PingbackManagerRegistry.find(getDefaultBizKey()) != null;
    }

    static void markInitialized() {
        synchronized (DefaultPingback.class) {
            // Guarded by the class lock, so the flag flips and logs only once even when several
            // initializers finish together.
            if (!initialized) {
                PingbackLog.debug("PingbackManager", "Initialized");
                initialized = true;
            }
        }
    }

    public static void start() {
        getManager().start();
    }

    public static void setCheckEnabled(boolean enabled) {
        PingbackConfig.setDebug(enabled);
    }

    public static boolean checkReady() {
        // Gives the checker a chance to initialize before registration of the default key is
        // tested.
        initIfNeeded();

        if (!isRegistered()) {
            ExceptionUtils.handle("PingbackManager", new PingbackRuntimeException("PingbackManager has NOT bean INITIALIZED!"));
            PingbackLog.error("PingbackManager", new PingbackRuntimeException("PingbackManager has NOT bean INITIALIZED!"));
            return false;
        } else {
            return true;
        }
    }
}
