package com.velreren.liveshow.webplugin;

/** Asks the host to change its own views while a plugin is in use. */
public interface WebPluginLifecycle {
    void onRequestHidePlayController();
}
