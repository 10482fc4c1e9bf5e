package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

import org.teldetix.video.mode.PlayerGlobalStatus;

/** Plugins the kernel uses (the full ffmpeg), through the host's plugin-center adapter. */
public class PluginCenterAdapter {
    /** The plugin center belongs to the host app, which has set it up before the player starts. */
    public static void initPluginCenter() {
    }

    public static String getPluginFfmpegPath() {
        IPluginCenterAdapter adapter = PluginManager.getAdapter();
        return adapter != null ? adapter.getFfmpegPathFromPluginCenter() : "";
    }

    public static void requestPlugin(String pluginName) {
        IPluginCenterAdapter adapter = PluginManager.getAdapter();
        if (adapter != null) {
            adapter.downloadPlugin(PlayerGlobalStatus.playerGlobalContext, pluginName);
        }
    }

    public static int getMultiViewLiveSupport(Context context) {
        ICommonParameter parameter = CommonParameterManager.getAdapter();
        return parameter != null ? parameter.getSupportMultiViewLive(context) : 0;
    }
}
