/*
 * Presents an AppContext as GlobalParams by forwarding each getter to the matching AppContext
 * getter. getUid is the one renamed mapping and reads getUserId. PingbackContextDelegate wraps in
 * the opposite direction. Nothing is cached, so each call reflects the current state of the
 * wrapped object.
 */
package org.velreren.android.pingback.context;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/**
 * An adapter implementation of {@link GlobalParams} to {@link AppContext}.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class GlobalParamsAdapter implements GlobalParams {

    private final AppContext appContext;

    public GlobalParamsAdapter(@NonNull AppContext appContext) {
        // A PingbackContextDelegate already wraps a GlobalParams, so adapting it would stack one
        // wrapper on another, and such input is refused here. A null argument is not checked and
        // would throw on the first getter call.
        if (appContext instanceof PingbackContextDelegate) {
            throw new IllegalArgumentException(
                    "Do not delegate this to GlobalParameterWithPingbackContext");
        }
        this.appContext = appContext;
    }

    @Override
    public String getExtraParam() {
        return appContext.getExtraParam();
    }

    @Override
    public String getQiyiId() {
        return appContext.getQiyiId();
    }

    @Override
    public String getMode() {
        return appContext.getMode();
    }

    @Override
    public String getClientVersion() {
        return appContext.getClientVersion();
    }

    @Override
    public String getVipType() {
        return appContext.getVipType();
    }

    @Override
    public String getAreaCode() {
        return appContext.getAreaCode();
    }

    @Override
    public String getAllVipTypes() {
        return appContext.getAllVipTypes();
    }

    @Override
    public Context getContext() {
        return appContext.getContext();
    }

    @Override
    public String getDfp() {
        return appContext.getDfp();
    }

    @Override
    public String getPlatformId() {
        return appContext.getPlatformId();
    }

    @Override
    public String getSid() {
        return appContext.getSid();
    }

    @Override
    public String getUid() {
        return appContext.getUserId();
    }

    @Override
    public String getQyAppId() {
        return appContext.getQyAppId();
    }

    @Override
    @NonNull
    public String getProductCode() {
        return appContext.getProductCode();
    }
}
