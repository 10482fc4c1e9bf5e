/*
 * Stand-in for the QQ Connect SDK (com.tencent.tauth.Tencent), which no Maven registry serves.
 * shareToQQ(activity, params, listener) is the share to QQ / QZone: it hands the share to the QQ app when
 * one is installed, and otherwise reports the error to the listener; login(activity, scope, listener)
 * hands the login to the QQ app the same way.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(QQ_PACKAGE);
        if (intent == null) {
            if (listener != null) {
                listener.onError(new UiError(-6, "QQ is not installed", "QQ未安装"));
            }
            return;
        }
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtras(params);
        intent.putExtra("appid", appId);
        activity.startActivity(intent);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(QQ_PACKAGE);
        if (intent == null) {
            listener.onError(new UiError(-6, "QQ is not installed", "QQ未安装"));
            return;
        }
        intent.putExtra("scope", scope);
        intent.putExtra("appid", appId);
        activity.startActivity(intent);
    }
}
