/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which no Maven registry serves: hands a
 * share to the Weibo app when it is installed, and reads the result the app sends back.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public static boolean isWeiboInstalled(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(WEIBO_PACKAGE) != null;
    }

    public boolean registerApp() {
        registered = isWeiboInstalled(activity);
        return registered;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (!registered) {
            return;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(WEIBO_PACKAGE);
        intent.setAction(Intent.ACTION_SEND);
        if (message.textObject != null) {
            intent.putExtra(Intent.EXTRA_TEXT, message.textObject.text);
        }
        activity.startActivityForResult(intent, 765);
    }

    /** The Weibo app's answer: _weibo_resp_errcode 0 success, 1 cancel, anything else failure. */
    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (data == null || callback == null) {
            return;
        }
        int code = data.getIntExtra("_weibo_resp_errcode", -1);
        if (code == 0) {
            callback.onWbShareSuccess();
        } else if (code == 1) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
