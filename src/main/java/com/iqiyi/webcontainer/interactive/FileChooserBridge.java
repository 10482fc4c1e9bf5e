/*
 * Connects page JavaScript to an UploadWebChromeClient: the page asks whether a custom chooser is
 * supported and passes accept types. A state that can change only once from 0 decides which calls
 * reach the chooser.
 */
package com.iqiyi.webcontainer.interactive;

import android.webkit.JavascriptInterface;

public class FileChooserBridge {
    private int state = 0;
    private final Object stateLock = new Object();
    private UploadWebChromeClient chooser = null;

    public FileChooserBridge(UploadWebChromeClient chooser) {
        this.chooser = chooser;
    }

    public void trySetState(int state) {
        synchronized (stateLock) {
            if (getState() == 0)
                this.state = state;
        }
    }

    @JavascriptInterface
    public boolean isSupport() {
        return getState() == 1;
    }

    @JavascriptInterface
    public void openCustomFileChooser() {
        openCustomFileChooser("image/*", null);
    }

    @JavascriptInterface
    public void openCustomFileChooser(String acceptType, String capture) {
        // A state still at 0 becomes -1 here. Only a state already set to 1 makes the call return
        // before the chooser is told.
        trySetState(-1);
        if (isSupport()) return;
        if (chooser != null)
            chooser.setAcceptType(acceptType, capture);
    }

    public int getState() {
        return state;
    }
}
