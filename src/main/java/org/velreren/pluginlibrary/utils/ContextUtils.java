package org.velreren.pluginlibrary.utils;

import android.content.Context;
import android.content.ContextWrapper;

/** Contexts handed out by plugins wrap the host's; the original is the innermost one. */
public class ContextUtils {
    public static Context getOriginalContext(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper && ((ContextWrapper) current).getBaseContext() != null
                && !(current instanceof android.app.Application) && !(current instanceof android.app.Activity)) {
            current = ((ContextWrapper) current).getBaseContext();
        }
        return current;
    }

    /** Plugins run inside the app here, so a plugin's resources and assets are the application's. */
    public static Context getPluginContext(Context context) {
        return context != null ? context.getApplicationContext() : null;
    }
}
