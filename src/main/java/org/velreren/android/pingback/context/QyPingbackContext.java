/*
 * AppContext that pulls most values from QyContext and PingbackParameters on each call and caches
 * nothing itself. getContext seeds PingbackContextHolder from QyContext when the holder is empty,
 * and every getter that needs a context goes through it. Two values are fixed: platform id is
 * "10", and device type is "2" on HD devices, otherwise "1". The extra parameter is the
 * source-type string from PingbackParameters.getSourceType.
 */
package org.velreren.android.pingback.context;

import android.content.Context;

import androidx.annotation.NonNull;

import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;

/**
 * {@link AppContext} backed by {@link QyContext} and the passport and fingerprint modules.
 */
public class QyPingbackContext extends BasePingbackContext {

    @Override
    public String getQyAppId() {
        return QyContext.getQyAppId(getContext());
    }

    @Override
    @NonNull
    public String getProductCode() {
        return QyContext.getProductCode();
    }

    @Override
    public String getQiyiId() {
        return QyContext.getQiyiId(getContext());
    }

    @Override
    public String getUserId() {
        return PingbackParameters.getUserId();
    }

    @Override
    public String getSid() {
        return QyContext.getSid(getContext());
    }

    @Override
    public String getClientVersion() {
        return QyContext.getClientVersion(getContext());
    }

    @Override
    public String getPlatformId() {
        return "10";
    }

    @Override
    public String getDfp() {
        return PingbackParameters.getFingerprint(getContext());
    }

    @Override
    public String getMode() {
        return PingbackParameters.getMode();
    }

    @Override
    @NonNull
    public Context getContext() {
        Context context = PingbackContextHolder.getAppContext();
        if (context == null) {
            // After this runs once, other readers of PingbackContextHolder.getAppContext, such as
            // the SendPolicy checks in ScheduleHandler, see a context. The holder stores the
            // application context derived from QyContext's context, while this call returns
            // QyContext's context directly.
            PingbackContextHolder.setAppContext(QyContext.getAppContext());
            context = QyContext.getAppContext();
        }
        return context;
    }

    @Override
    public String getVipType() {
        return PingbackParameters.getVipType();
    }

    @Override
    public String getSdkVersion() {
        return QyContext.getSdkVersion();
    }

    @Override
    public String getDeviceType() {
        return PlatformUtil.isHdDevice(getContext()) ? "2" : "1";
    }

    @Override
    public String getExtraParam() {
        return PingbackParameters.getSourceType(getContext());
    }

    @Override
    public String getAreaCode() {
        return PingbackParameters.getAreaCode(getContext());
    }

    @Override
    public String getAllVipTypes() {
        return PingbackParameters.getAllVipTypes();
    }
}
