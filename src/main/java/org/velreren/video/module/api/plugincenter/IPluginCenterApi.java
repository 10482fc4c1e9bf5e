/*
 * Declares plugin management keyed by a partKey string. It covers launching or routing into a
 * plugin, downloading or uninstalling a given version, querying install, run, offline and audit
 * state, and toggling a per-plugin custom service flag.
 */
package org.velreren.video.module.api.plugincenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import org.velreren.video.module.plugincenter.exbean.PluginCenterObserver;
import org.velreren.video.module.plugincenter.exbean.state.BasePluginState;

@Keep
public interface IPluginCenterApi {

    /**
     * A plugin can be entered by Intent, by a registration action with a Bundle, or by a schema
     * string.
     */
    void startPlugin(@NonNull Context context, String partKey, Intent intent);
    void goToPluginByReg(@NonNull Context activity, String partKey, String serviceAction, Bundle bundle);
    void goToPluginBySchema(@NonNull Context context, String schema);
    void downloadPlugin(String partKey, String version);
    /**
     * Observers are added here and removed only through unregisterObserver, which takes the same
     * type.
     */
    void registerObserver(PluginCenterObserver observer);
    void unregisterObserver(PluginCenterObserver observer);
    boolean isPluginInstalled(String partKey);
    void uninstallPlugin(String partKey, String version);
    boolean isPluginRunning(String partKey);
    BasePluginState getPluginState(String partKey);
    boolean isPluginOffline(String partKey);
    long getPluginPackageSize(String partKey);
    String getPluginGrayVersion(String partKey);
    boolean isPluginInAudit(String partKey);
    String getPluginLibPath(String partKey, String libName);
    String getPluginVersion(String partKey);
    boolean isCustomServiceDisabled(String partKey);
    void setCustomServiceStatus(String partKey, boolean enabled);
}
