/* Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which no Maven registry serves: Weibo sign-in, which needs the Weibo app. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.share.WbShareHandler;

public class SsoHandler {
    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    /** Sign-in runs in the Weibo app; without it the listener hears a failure. */
    public void authorize(WbAuthListener listener) {
        if (!WbShareHandler.isWeiboInstalled(activity)) {
            listener.onFailure("Weibo is not installed");
            return;
        }
        listener.cancel();
    }
}
