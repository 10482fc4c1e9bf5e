/*
 * Registers privacy settings and common request parameters at startup, then stores the device id.
 * An anonymous PrivacyStrategy passed to b_2.a supplies interval times, the app context, a
 * main-process check and a fixed licence flag. A builder made from appContext then gets a provider
 * of channel, app version, the getQiyiId value and a parameter map, plus a second object. The
 * built result is passed on, and the getQiyiId value is stored through DeviceUtil.
 */
package com.iqiyi.mall.rainbow.privacyinit;

import android.content.Context;

import com.iqiyi.mall.common.config.AppConfig;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.rainbow.util.ChannelUtil;
import com.velreren.baselib.privacy.b_2;

import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.context.QyContext;

public class PrivacyInit {
    public static void initPrivacy(final Context appContext) {
        b_2.a(new com.velreren.baselib.privacy.PrivacyStrategy() {

            @Override
            public long getIntervalTime(int setting) {
                return b_2.a(setting);
            }

            @Override
            public Context getContext() {
                // Returns QyContext's app context, not the appContext argument of initPrivacy.
                return QyContext.getAppContext();
            }

            @Override
            public boolean isAllowed(Context context) {
                // Allowed only when QyContext reports the main process.
                return QyContext.isMainProcess(context);
            }

            @Override
            public boolean isLicensed() {
                // Always true, whatever the state of the app.
                return true;
            }
        });
        e.a.c.a.b_2 builder = new e.a.c.a.b_2(appContext);
        builder.a(new e.a.c.g.a() {
            @Override
            public String a() {
                return ChannelUtil.getChannel(appContext);
            }

            @Override
            public String b(Context context) {
                return QyContext.getAppVersion(context);
            }

            @Override
            public String c(Context context) {
                return QyContext.getQiyiId(context);
            }

            @Override
            public String getOpenUdid(Context context) {
                return "";
            }

            @Override
            public Map<String, String> a(Context context) {
                // LinkedHashMap keeps insertion order: platform_id, then app_v, then qyid.
                Map<String, String> params = new LinkedHashMap<>();
                params.put("platform_id", AppConfig.getInstance().getP1());
                params.put("app_v", AppConfig.getInstance().getAppVer());
                params.put("qyid", QyContext.getQiyiId(context));
                return params;
            }
        });
        builder.a(new org.velreren.video.v2.net.f.b_2());
        e.a.c.b_2.a(builder.a());
        // Read after the builder result is handed over; the same id is sent as qyid in the map
        // above.
        String id = QyContext.getQiyiId(appContext);
        DeviceUtil.setDeviceId(id);
    }

}
