package org.velreren.android.pingback.context;

import android.content.Context;

import java.util.Locale;

/**
 * What the app tells the pingback SDK about itself and its user; its values go into every pingback.
 */
public interface AppContext {
    String getAreaCode();

    String getAllVipTypes();

    String getVipType();

    String getProductCode();

    String getUserId();

    String getSid();

    String getClientVersion();

    String getPlatformId();

    String getDfp();

    String getMode();

    Context getContext();

    String getSdkVersion();

    String getDeviceType();

    String getQyAppId();

    String getQiyiId();

    default String getExtraParam() {
        return "";
    }

    default String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
