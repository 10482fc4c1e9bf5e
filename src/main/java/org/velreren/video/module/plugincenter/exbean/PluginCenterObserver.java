package org.velreren.video.module.plugincenter.exbean;

/** Told when a plugin's state changes (downloaded, installed, failed). */
public interface PluginCenterObserver {
    void onPluginStateChanged(OnLineInstance instance);
}
