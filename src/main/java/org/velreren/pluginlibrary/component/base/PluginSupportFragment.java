/*
 * Lets a v4 Fragment whose class comes from a plugin run inside a host FragmentActivity. On
 * attach, it finds the plugin package it belongs to. It then reflectively replaces the fragment's
 * host callback with a PluginFragmentHostCallback wrapping the activity together with that
 * plugin's PluginInfo. The package comes from the PluginClassLoader, or else from the
 * "target_package" argument. Before state is saved, plugin-loaded fragments hand their view to
 * ViewUtils2.
 */
package org.velreren.pluginlibrary.component.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentHostCallback;
import android.support.v4.app.PluginFragmentHostCallback;
import android.text.TextUtils;

import org.velreren.pluginlibrary.component.wraper.ActivityWrapper;
import org.velreren.pluginlibrary.loader.PluginClassLoader;
import org.velreren.pluginlibrary.pm.PluginInfo;
import org.velreren.pluginlibrary.pm.PluginRegistry;
import org.velreren.pluginlibrary.utils.ReflectUtils;
import org.velreren.pluginlibrary.utils.ViewUtils2;

/**
 * 支持在插件Fragment使用插件FragmentActivity际的SupportV4 Lib扩展
 */
public class PluginSupportFragment extends Fragment {

    private boolean fromPluginLoader;

    private String pluginPackage;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A plugin fragment's class is loaded by a different class loader than the attaching
        // context's, so a mismatch marks this instance as plugin code.
        fromPluginLoader = getClass().getClassLoader() != context.getClassLoader();

        if (fromPluginLoader) {
            // Must run before replaceHostCallback, which does nothing while pluginPackage is still
            // null.
            resolvePluginPackage();
            replaceHostCallback();
        }
    }

    /**
     * 将mHost替换成插件的PluginFragmentHostCallback
     */
    private void replaceHostCallback() {
        if (pluginPackage != null) {
            PluginInfo info = PluginRegistry.getPluginInfo(pluginPackage);
            if (info != null) {
                ReflectUtils currentFragmentObj = ReflectUtils.on(this);
                Object host = currentFragmentObj.get("mHost");
                // Skips a host that is already plugin-aware, so attaching again does not wrap a
                // wrapper.
                if (!(host instanceof PluginFragmentHostCallback)) {
                    // The original host's private mActivity field supplies the real activity to
                    // wrap.
                    FragmentActivity activity = (FragmentActivity) ReflectUtils.on(host).get("mActivity");
                    ActivityWrapper wrapper = new ActivityWrapper(activity, info);
                    PluginFragmentHostCallback fragmentHostCallback =
                            new PluginFragmentHostCallback((FragmentHostCallback) host, wrapper);
                    currentFragmentObj.set("mHost", fragmentHostCallback);
                }
            }
        }
    }

    private void resolvePluginPackage() {
        ClassLoader pluginClassLoader = getClass().getClassLoader();
        if (pluginClassLoader instanceof PluginClassLoader) {
            pluginPackage = ((PluginClassLoader) pluginClassLoader).getPackageName();
        }
        // Falls back to the arguments only when the class loader gave no package name.
        if (TextUtils.isEmpty(pluginPackage) && getArguments() != null) {
            pluginPackage = getArguments().getString("target_package");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (fromPluginLoader) {
            // Runs before super.onSaveInstanceState, so the view is prepared before the base class
            // saves state.
            ViewUtils2.prepareSaveState(getView());
        }
        super.onSaveInstanceState(outState);
    }
}
