package com.velreren.baselib.utils.res;

import android.content.Context;
import android.content.res.Resources;

public class ResourcesUtils {

    /** The application's resources, for a context that has none of its own yet. */
    public static Resources getResources(Context context) {
        return context.getApplicationContext().getResources();
    }

    /** The app's drawable of this name, 0 when it has none. */
    public static int getResourceId(String name) {
        Context context = org.velreren.context.QyContext.getAppContext();
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
