/*
 * Presents a GlobalParams as AppContext by forwarding each getter, with getUserId mapped to
 * getUid. A null argument is replaced by DefaultPingbackContext, so calls then report the missing
 * setup. DEFAULT is a shared delegate over that fallback. getSdkVersion and getDeviceType are not
 * forwarded; they come from BasePingbackContext and return "".
 */
package org.velreren.android.pingback.context;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * {@link AppContext} that wraps a {@link GlobalParams} object.
 */
public final class PingbackContextDelegate extends BasePingbackContext {

    public static final AppContext DEFAULT = new PingbackContextDelegate(DefaultPingbackContext.getInstance());

    private final GlobalParams globalParams;

    public PingbackContextDelegate(GlobalParams globalParams) {
        // Because of this fallback, getGlobalParams never returns null. GlobalParamsAdapter
        // refuses to wrap instances of this class.
        this.globalParams = globalParams == null ? DefaultPingbackContext.getInstance() : globalParams;
    }

    @Override
    public String getQyAppId() {
        return globalParams.getQyAppId();
    }

    @Override
    @NonNull
    public String getProductCode() {
        return globalParams.getProductCode();
    }

    @Override
    @NonNull
    public String getSid() {
        return globalParams.getSid();
    }

    @Override
    @NonNull
    public String getDfp() {
        return globalParams.getDfp();
    }

    @Override
    @NonNull
    public String getMode() {
        return globalParams.getMode();
    }

    @Override
    @NonNull
    public String getVipType() {
        return globalParams.getVipType();
    }

    @Override
    @NonNull
    public String getAllVipTypes() {
        // Forwarded rather than derived from getVipType, so the wrapped object decides both values
        // independently.
        return globalParams.getAllVipTypes();
    }

    @Override
    public Context getContext() {
        return globalParams.getContext();
    }

    @Override
    public String getPlatformId() {
        return globalParams.getPlatformId();
    }

    @Override
    @NonNull
    public String getQiyiId() {
        return globalParams.getQiyiId();
    }

    @Override
    @NonNull
    public String getUserId() {
        return globalParams.getUid();
    }

    @Override
    public String getExtraParam() {
        return globalParams.getExtraParam();
    }

    @Override
    @NonNull
    public String getAreaCode() {
        return globalParams.getAreaCode();
    }

    public GlobalParams getGlobalParams() {
        return globalParams;
    }

    @Override
    public String getClientVersion() {
        return globalParams.getClientVersion();
    }
}
