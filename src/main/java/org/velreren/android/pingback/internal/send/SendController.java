/*
 * Singleton holding one volatile on/off flag that starts on. A setEnabled on any thread is seen by
 * the next isEnabled.
 */
package org.velreren.android.pingback.internal.send;

/**
 * Global switch of sending: when off, pingbacks are dropped.
 */
public final class SendController {
    private static final SendController INSTANCE = new SendController();
    private volatile boolean enabled = true;

    public static SendController getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
