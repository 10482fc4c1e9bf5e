/*
 * Supplies default AppContext values for subclasses to override. Most fields are empty strings,
 * vip type is "-1", sid and client version come from AppInfo, and the context comes from
 * PingbackContextHolder, which is null until it has been set. getAllVipTypes calls getVipType, so
 * a subclass that overrides only getVipType changes both results.
 */
package org.velreren.android.pingback.context;

import android.content.Context;

import org.velreren.android.pingback.util.AppInfo;

/**
 * Base {@link AppContext} providing default values.
 */
public abstract class BasePingbackContext implements AppContext {

    protected BasePingbackContext() {}

    @Override
    public String getAreaCode() {
        return "";
    }

    @Override
    public String getAllVipTypes() {
        return getVipType();
    }

    @Override
    public String getVipType() {
        return "-1";
    }

    @Override
    public String getProductCode() {
        return "";
    }

    @Override
    public String getUserId() {
        return "";
    }

    @Override
    public String getSid() {
        return AppInfo.getSid();
    }

    @Override
    public String getClientVersion() {
        return AppInfo.getClientVersion();
    }

    @Override
    public String getPlatformId() {
        return "";
    }

    @Override
    public String getDfp() {
        return "";
    }

    @Override
    public String getMode() {
        return "";
    }

    @Override
    public Context getContext() {
        return PingbackContextHolder.getAppContext();
    }

    @Override
    public String getSdkVersion() {
        return "";
    }

    @Override
    public String getDeviceType() {
        return "";
    }

    @Override
    public String getQyAppId() {
        return "";
    }
}
