package com.iqiyi.webview.event.navigation;

import webview.ad.event.AdComponent;

/**
 * The page resolved a link to another app and is about to jump to it.
 */
public class StartExternalAppEvent implements AdComponent {
    private boolean jumping;

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    public boolean isJumping() {
        return jumping;
    }
}
