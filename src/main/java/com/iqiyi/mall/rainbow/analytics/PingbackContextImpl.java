/*
 * Supplies the pingback library with the fields it stamps on each report. Several are fixed
 * strings, and the rest are read on every call from the shared app context, the app config, the
 * fingerprint helper and the user store. The context passed in by PingbackBootstrap is held for
 * the object's whole life.
 */
package com.iqiyi.mall.rainbow.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

import com.iqiyi.mall.common.config.AppConfig;
import com.iqiyi.mall.common.config.UserInfoGetter;

import org.velreren.context.QyContext;

public class PingbackContextImpl extends org.velreren.android.pingback.context.BasePingbackContext {
    private Context context;

    PingbackContextImpl(Context context) {
        this.context = context;
    }

    @Override
    @NonNull
    public String getQyAppId() {
        return "main";
    }

    @Override
    public String getSid() {
        return QyContext.getSid(context);
    }

    @Override
    public String getPlatformId() {
        return "02023851010000000000";
    }

    @Override
    public String getQiyiId() {
        return QyContext.getQiyiId(context);
    }

    @Override
    public String getProductCode() {
        return AppConfig.getInstance().getP1();
    }

    @Override
    public String getDfp() {
        return com.velreren.security.fp.util.FingerprintHelper.getDfp(context);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    @NonNull
    public String getVipType() {
        // The VIP fields are fixed at "-1" and the area code is empty for every report, whoever is
        // logged in.
        return "-1";
    }

    @Override
    public String getAllVipTypes() {
        return "-1";
    }

    @Override
    public String getAreaCode() {
        return "";
    }

    @Override
    public String getMode() {
        return org.velreren.context.mode.AreaModeHelper.getMode();
    }

    @Override
    public String getClientVersion() {
        return QyContext.getClientVersion(context);
    }

    @Override
    public String getUserId() {
        // The user store can return null, for example with no one logged in, and this maps that to
        // an empty string so the user field is never null.
        String uid = UserInfoGetter.getInstance().getUserId();
        return uid != null ? uid : "";
    }

}
