/*
 * Broadcast receiver that registers the WXShareUtil app ID with the WeChat API every time it
 * receives a broadcast.
 */
package com.iqiyi.mall.share.wx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 收到广播时将应用注册到微信。
 */

public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // No app ID is given at creation; registerApp below supplies it.
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null, false);

        wxApi.registerApp(WXShareUtil.APP_ID);
    }
}
