package com.velreren.liveshow.webplugin;

/** What the plugin pages ask of the host. */
public interface WebPluginCallback {
    void onPluginAction(String action, int code, String jsonParams);

    Object onPluginRequest(int type, String data);
}
