package org.velreren.context.back;

/** The "back to the app that opened us" button: where it leads and whether it shows. */
public class BackPopupInfo {
    public String source;
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
