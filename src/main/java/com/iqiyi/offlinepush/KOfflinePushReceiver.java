/*
 * Collects push tokens delivered as broadcasts and uploads the token of the negotiated push
 * channel to the offline-push host. Each token arrives under one action, with the token in the
 * "msg" extra and its channel type in the "type" extra. Every non-empty token is cached in a
 * static map that getRegId reads. An upload happens only when PushChannelManager already holds a
 * push param and a push type, the token's type equals that type, and the HCSDK config has a unique
 * id and an "offline_push_host" entry; the upload then runs on its own thread.
 */
package com.iqiyi.offlinepush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.commom.log.LogUtils;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.pushservice.BasicPushParam;
import com.iqiyi.pushservice.PushType;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class KOfflinePushReceiver extends BroadcastReceiver {

    // Received tokens, keyed by the push type value
    private static ConcurrentHashMap<String, String> regIds = new ConcurrentHashMap<>();

    /**
     * Builds the key with String.valueOf of the type's value so it matches the decimal strings
     * stored by onReceive. Returns null until a token for that type has arrived.
     */
    public static String  getRegId(PushType pushType){
        return regIds.get(String.valueOf(pushType.value()));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null || intent.getAction() == null) return;

        LogUtils.debug("KOfflinePushReceiver", " onReceive action = " + intent.getAction());
        final String msg = intent.getStringExtra("msg");
        String _sdkType = intent.getStringExtra("type");
        LogUtils.info("KOfflinePushReceiver", " onReceive msg = " + msg);
        LogUtils.debug("KOfflinePushReceiver", " onReceive sdkType = " + _sdkType);

        // Read once here and handed to the upload, so the upload reports the enabled state at the
        // time of receipt.
        final boolean flag = PushChannelManager.getInstance().isPushEnabled(context);

        String action = intent.getAction();
        switch (action) {
            case "com.iqiyi.pushsdk.OFFLINE_TOKEN_MSG":
                LogUtils.info("KOfflinePushReceiver", " token regId received " + msg);
                if (!TextUtils.isEmpty(msg)) {
                    // Stored before the negotiation checks, so tokens of channels that are not
                    // negotiated can still be read through getRegId.
                    regIds.put(_sdkType, msg);
                    final BasicPushParam pushParam = PushChannelManager.getInstance().getPushParam();
                    final PushType pushType = PushChannelManager.getInstance().getPushType();
                    if (pushParam == null || pushType == null) {
                        LogUtils.info("KOfflinePushReceiver", "Haven't negotiated channel yet.");
                        return;
                    }

                    // Only the negotiated channel's token is uploaded
                    if (Integer.valueOf(_sdkType) != pushType.value()) {
                        LogUtils.info("KOfflinePushReceiver", "Token is not negotiate channel's token.");
                        return;
                    }
                    // A one-element list, so getChannelId works out the id for the negotiated type
                    // alone.
                    final List<PushType> pushTypes = Arrays.asList(pushType);
                    final int _channelId = PushChannelManager.getInstance().getChannelId(pushTypes);

                    if (null == HCSDK.INSTANCE.getConfig()) {
                        LogUtils.error("It's an error for not initialize HCSDK config");
                        return;
                    }
                    if (null == HCSDK.INSTANCE.getConfig().getUniqueId()) {
                        LogUtils.error("It's an error for not setting deviceId");
                        return;
                    }
                    if (null == HCSDK.INSTANCE.getConfig().getHostMap() || TextUtils.isEmpty(HCSDK.INSTANCE.getConfig().getHostMap().get("offline_push_host"))) {
                        LogUtils.error("It's an error for not setting OFFLINE_PUSH_HOST in hostMap()");
                        return;
                    }
                    // Copied into final locals so the anonymous Runnable below can capture them.
                    final String _deviceId = HCSDK.INSTANCE.getConfig().getUniqueId();
                    final String offlinHpush_Host = HCSDK.INSTANCE.getConfig().getHostMap().get("offline_push_host");
                    // The network upload runs on a separate named thread, not on the thread that
                    // calls onReceive.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            OfflinePushUploader.upload(offlinHpush_Host, _deviceId, _channelId, msg, pushParam.getPlatform(), pushParam.getAppVer(), pushParam.getAppId(), flag, pushParam.getSignKey());
                        }
                    }, "KOffline-Receiver-upload"
                    ).start();
                }
                break;
            default:
                break;
        }

    }
}
