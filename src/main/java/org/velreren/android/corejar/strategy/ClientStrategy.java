package org.velreren.android.corejar.strategy;

import java.util.HashMap;
import java.util.Map;

/**
 * How the embedding client runs the video SDK. This app embeds it as a plain (baseline) client:
 * no big player kernel, no ads, default timeouts and retries, extra kernel params empty.
 */
public class ClientStrategy {
    public static String emptyString = "";
    private static final ClientStrategy INSTANCE = new ClientStrategy();

    public final Map<String, String> params = new HashMap<>();

    public static ClientStrategy getInstance() {
        return INSTANCE;
    }

    public IQIYIClientType getClientType() {
        return IQIYIClientType.BASELINE;
    }

    public boolean isReady() {
        return true;
    }

    /** Whether the big player kernel is used. */
    public boolean isEnabled() {
        return false;
    }

    public boolean isAdEnabled() {
        return false;
    }

    public int getMode() {
        return 0;
    }

    public boolean isSkipButtonForced() {
        return false;
    }

    public boolean isMobileDataAllowed() {
        return true;
    }

    public boolean isHighQuality() {
        return false;
    }

    public boolean isEnable64BitLib() {
        return true;
    }

    public boolean isClientApp() {
        return false;
    }

    /** 0: the SDK's own timeout applies. */
    public int getTimeout() {
        return 0;
    }

    /** 0: the SDK's own retry count applies. */
    public int getRetryCount() {
        return 0;
    }

    public String getSessionKey() {
        return "";
    }
}
