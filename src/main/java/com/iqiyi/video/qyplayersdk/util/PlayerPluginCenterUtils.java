package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.video.qyplayersdk.adapter.PluginManager;

import java.util.HashMap;

/**
 * Static facade over the host app's plugin-center adapter (PluginManager). It adds no checks of its own, so
 * null handling and threading follow the adapter.
 */
public class PlayerPluginCenterUtils {

    private static final String TAG = "PlayerPluginCenterUtils";

    public static void launchPluginWithIntent(Context context, Intent intent) {
        PluginManager.getAdapter().startPluginWithIntent(context, intent);
    }

    public static void launchPluginWithScheme(Context context, String scheme) {
        PluginManager.getAdapter().jumpToPluginByRoute(context, scheme, "");
    }

    /**
     * adsType and rpage are passed through as given.
     */
    public static void playerCoorperationWithShow(Context context, String adsType, String rpage) {
        PluginManager.getAdapter().jumpToPluginByRoute(context, adsType, rpage);
    }

    /**
     * load the plugin
     */
    public static void loadPlugin(Context context, String pluginName) {
        PluginManager.getAdapter().downloadPlugin(context, pluginName);
    }

    /**
     * check plugin is installed
     * @return true if the plugin is installed
     */
    public static boolean pluginIsInstalled(Context context, String pluginName) {
        // The result comes straight from the adapter. No caching happens here, so each call asks
        // again.
        return PluginManager.getAdapter().isPluginInstalled(context, pluginName);
    }


    /**
     * check whether the plugin have offline
     * @return true means the plugin have offline
     */
    public static boolean isPluginHasOffline(Context context, String pluginName) {
        return !PluginManager.getAdapter().isPluginAvailable(context, pluginName);
    }

    /**
     * get the plugin size
     */
    public static long getPluginSize(Context context, String pluginName) {
        return PluginManager.getAdapter().getPluginLongData(context, pluginName);
    }

    /**
     * The pingback map is handed to the adapter as the same instance. Changes made to it after the
     * call are not isolated here.
     */
    public static void jumpToPluginWithAdRegistration(Context context, String pluginName,
                                                String action, HashMap<String, String> pingbackHashMap) {
        PluginManager.getAdapter().jumpToPluginWithAdRegistration(context, pluginName, action, pingbackHashMap);
    }

    /**
     * register an observer for plugins
     */
    public static void registerObserverForPlugin(PlayerToPluginParams observer) {
        // The observer is registered through the adapter. This class keeps no reference to it.
        PluginManager.getAdapter().registerPluginStateObserver(observer);
    }
}
