package org.velreren.context.back;

/**
 * Holds the back-to-caller button of a visit that another app started. This app is not opened by
 * other apps with a back target, so there is none until one is set.
 */
public class BackPopupManager {
    private static final BackPopupManager INSTANCE = new BackPopupManager();
    private BackPopupInfo backPopupInfo;

    public static BackPopupManager getInstance() {
        return INSTANCE;
    }

    public BackPopupInfo getBackPopupInfo() {
        return backPopupInfo;
    }

    public void setBackInfo(BackPopupInfo info) {
        backPopupInfo = info;
    }
}
