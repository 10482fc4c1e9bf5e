package com.iqiyi.video.qyplayersdk.util;

import android.os.Handler;

/** What the player hands the plugin center to hear of a plugin's state: message 0 installed, 1 failed. */
public class PlayerToPluginParams {
    private final Handler handler;

    public PlayerToPluginParams(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }
}
