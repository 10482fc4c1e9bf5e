/*
 * Host-filled plugin center access: download, install, state queries and launching plugins.
 * PluginCenterAdapter reads it from PluginManager. Its requestPlugin passes
 * PlayerGlobalStatus.playerGlobalContext as the Context, and getPluginFfmpegPath returns "" when
 * no adapter is set.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;
import android.content.Intent;
import com.iqiyi.video.qyplayersdk.util.PlayerToPluginParams;
import java.util.HashMap;

/** Player SDK adapter slot that the host app fills (see PlayerPluginCenterAdapter). */
public interface IPluginCenterAdapter {
    void downloadPlugin(Context context, String pluginName);

    boolean isPluginInstalled(Context context, String assignPackageName);

    long getPluginLongData(Context context, String packageName);

    void installPluginFile(Context context, String pluginZipFileDir);

    boolean isPluginAvailable(Context context, String assginPackageName);

    /**
     * ICommonParameter declares the same method, but PluginCenterAdapter reads this one.
     */
    String getFfmpegPathFromPluginCenter();

    void registerPluginStateObserver(PlayerToPluginParams pluginParams);

    void jumpToPluginByRoute(Context context, String uri, String receiver);

    void startPluginWithIntent(Context context, Intent launchIntent);

    void jumpToPluginWithAdRegistration(Context context, String packageName, String componentName, HashMap<String, String> params);

}
