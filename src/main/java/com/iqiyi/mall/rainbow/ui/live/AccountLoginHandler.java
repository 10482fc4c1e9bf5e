/*
 * Opens LiteAccountActivity with the argument 10 when the live room asks for login. A null context
 * is ignored, and any other context must be an Activity.
 */
package com.iqiyi.mall.rainbow.ui.live;

import android.app.Activity;
import android.content.Context;

import com.velreren.zt.live.room.AccountHandler;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * 账号登录
 */
public class AccountLoginHandler extends AccountHandler {
    @Override
    public void login(Context context) {
        if (context == null) {
            return;
        }
        LiteAccountActivity.show((Activity) context, 10);
    }
}
