/*
 * Answers login requests from the page. Id 10000 starts a login and replies once the login status
 * changes; id 10001 replies at once with the current state, 1 when logged in and 0 otherwise.
 */
package com.velreren.zt.live.room.liveroom.tab.h5.jsbridge;

import android.webkit.WebView;

import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.Map;

import org.json.JSONObject;

public class LoginJsHandler extends BaseJsHandler implements NotificationCenter.NotificationObserver
{
    private String pendingCallbackId;

    @Override
    public boolean handle(int id, String callbackId, WebView ignore, JSONObject param) {
        if (id == 10000) {
            // Only one request is remembered: a second 10000 before the status changes replaces
            // the first callback id.
            this.pendingCallbackId = callbackId;
            NotificationCenter.getInstance().addObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
            LoginHelper.login(ignore.getContext());
            return true;
        } else if (id == 10001) {
            sendEvent(callbackId, LoginHelper.isLogin() ? "1" : "0");
            return true;
        }

        return false;
    }

    @Override
    public void destroy() {
        pendingCallbackId = null;
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> ignore) {
        if (id == R.id.NID_LOGIN_STATUS_CHANGE) {
            String value = LoginHelper.isLogin() ? "1" : "0";
            // Observation is one-shot: after replying, the id is cleared and the observer removed.
            sendEvent(pendingCallbackId, value);
            pendingCallbackId = null;
            NotificationCenter.getInstance().removeObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
        }
    }
}
