package org.velreren.basecore.utils;

import android.content.Context;

/** Cloud switch between the new and the old online customer service pages. */
public class OnlineServiceSwitch {

    /** True unless the cloud config stored "online_service_new" = false in the web view switches. */
    public static boolean isNewServiceEnabled(Context context) {
        return SharedPreferencesFactory.getBoolean(context, "online_service_new", true, "webview_sp");
    }
}
