/*
 * Loads font files from the plugin context's assets and applies them to TextViews, keeping each
 * loaded Typeface in a static map keyed by file name.
 */
package com.velreren.zt.live.room.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import org.velreren.pluginlibrary.utils.ContextUtils;

import java.util.HashMap;
import java.util.Map;

public class TypefaceUtils {
    /**
     * Keyed only by file name, so the first context to load a name decides the Typeface all later
     * callers get.
     */
    private static Map<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    /**
     * load TypeFace file from assets, cached by file name
     */
    private synchronized static Typeface loadTypeface(String fileName, Context context) {
        if (fileName == null) {
            return null;
        }
        Typeface typeface = typefaceCache.get(fileName);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fileName);
            } catch (Exception e) {
                // A failed load is not cached, so the same file is retried on the next call.
                return null;
            }
            typefaceCache.put(fileName, typeface);
        }
        return typeface;
    }

    private static Typeface loadPluginTypeface(Context context, String fileName) {
        Context pluginContext = ContextUtils.getPluginContext(context);
        if (pluginContext != null) {
            return loadTypeface(fileName, pluginContext);
        }
        return null;
    }

    public static void setTypeface(Context context, TextView textView, String fileName) {
        Typeface typeface = loadPluginTypeface(context, fileName);
        // Without a plugin context or a loadable file, the TextView keeps its current typeface.
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
    }
}
