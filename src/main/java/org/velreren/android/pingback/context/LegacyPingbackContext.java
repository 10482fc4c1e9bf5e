/*
 * Deprecated abstract GlobalParams base holding two settable strings, extra param and platform id,
 * both "" until set. The other values are fixed: "" area code, "-1" vip type, sid and client
 * version from AppInfo, and the holder's context. getAllVipTypes delegates to getVipType, so
 * overriding getVipType covers both.
 */
package org.velreren.android.pingback.context;

import android.content.Context;

import org.velreren.android.pingback.util.AppInfo;

/**
 * Deprecated base implementation of {@link GlobalParams}.
 */
@Deprecated
public abstract class LegacyPingbackContext implements GlobalParams {

    private String extraParam = "";
    private String platformId = "";

    /**
     * The value is stored as given, including null.
     */
    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    @Override
    public String getAreaCode() {
        return "";
    }

    @Override
    public String getClientVersion() {
        return AppInfo.getClientVersion();
    }

    @Override
    public String getAllVipTypes() {
        return getVipType();
    }

    @Override
    public Context getContext() {
        return PingbackContextHolder.getAppContext();
    }

    @Override
    public String getPlatformId() {
        return platformId;
    }

    @Override
    public String getSid() {
        return AppInfo.getSid();
    }

    @Override
    public String getExtraParam() {
        return extraParam;
    }

    @Override
    public String getVipType() {
        return "-1";
    }
}
