package org.velreren.android.pingback.context;

import android.content.Context;

/**
 * The older form of {@link AppContext}: parameters common to all pingbacks.
 */
public interface GlobalParams {
    Context getContext();

    String getAllVipTypes();

    String getAreaCode();

    String getClientVersion();

    String getDfp();

    String getExtraParam();

    String getMode();

    String getPlatformId();

    String getProductCode();

    String getQiyiId();

    String getQyAppId();

    String getSid();

    String getUid();

    String getVipType();
}
