package com.iqiyi.mall.rainbow.sdks.push;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.impush.receiver.ImPushServiceReceiver;
import com.iqiyi.offlinepush.PushChannelManager;
import com.iqiyi.pushservice.BasicPushParam;
import com.iqiyi.pushservice.PushType;

import org.velreren.context.QyContext;

import java.util.HashMap;
import java.util.Map;

import app.push.vivo.VivoPushServiceManager;

/**
 * Starts offline push for the app: gives the push SDK the device id and the push service host,
 * negotiates the vendor channel (vivo, the one this build carries) and turns it on; its token
 * then reaches KOfflinePushReceiver, which registers it with the push service. ImPushServiceReceiver
 * then starts the IM push service.
 */
public class IQPush {
    private static final int APP_ID = 1;
    private static final int PLATFORM_ANDROID = 1;

    public static void startPush(Context context) {
        if (context == null) return;
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Map<String, String> hosts = new HashMap<>();
        hosts.put("offline_push_host", System.getProperty("rbw.server.url", "http://127.0.0.1:18080") + "/apis/push");
        HCSDK.INSTANCE.init(new HCSDK.Config(QyContext.getQiyiId(app), hosts));
        BasicPushParam param = new BasicPushParam.Builder(app)
                .setAppId(APP_ID)
                .setAppVer(QyContext.getClientVersion(app))
                .setPackageName(app.getPackageName())
                .setPlatform(PLATFORM_ANDROID)
                .setSignKey(app.getPackageName())
                .build();
        PushChannelManager.getInstance().negotiate(param, PushType.VIVO_PUSH);
        VivoPushServiceManager.startPush(app);
        app.sendBroadcast(new Intent("com.iqiyi.impush.START").setClass(app, ImPushServiceReceiver.class));
    }
}
