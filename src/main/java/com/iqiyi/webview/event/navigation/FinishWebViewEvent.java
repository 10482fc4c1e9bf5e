package com.iqiyi.webview.event.navigation;

import webview.ad.event.PageEvent;

/**
 * The outcome of the page's jump to another app: success when the app was started.
 */
public class FinishWebViewEvent implements PageEvent {
    private boolean success;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
