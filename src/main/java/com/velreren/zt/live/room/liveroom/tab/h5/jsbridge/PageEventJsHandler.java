/*
 * Handles page subscriptions and settings. The page registers callback ids per event type,
 * declares the message types it wants, toggles horizontal scrolling, asks for the player log and
 * requests a multi-vision unlock. Login status changes, and the active state that JsBridgeManager
 * passes in, go to the callbacks registered for loginStatus and active. Login changes are observed
 * from construction until destroy.
 */
package com.velreren.zt.live.room.liveroom.tab.h5.jsbridge;

import android.text.TextUtils;
import android.webkit.WebView;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageEventJsHandler extends BaseJsHandler implements NotificationCenter.NotificationObserver
{
    /**
     * Maps an event type to the callback id that receives it; a later subscription for the same
     * type replaces the earlier one.
     */
    private final Map<String, String> eventValues = new HashMap<String, String>();
    private ArrayList<String> msgTypes = new ArrayList<String>();
    private boolean horizontalScrollEnabled;

    public PageEventJsHandler() {
        NotificationCenter.getInstance().addObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
    }

    @Override
    public boolean handle(int id, String callbackId, final WebView webView, JSONObject param) {
        if (id == 21005) {
            // Boolean.parseBoolean accepts only true, ignoring case, so a missing or any other
            // value turns horizontal scrolling off.
            horizontalScrollEnabled = Boolean.parseBoolean(param.optString("enable_hscroll"));
            return true;
        } else if (id == 30000) {
            String eventType = param.optString("eventType");
            // An empty eventType is not handled and falls through to the final return false.
            if (!TextUtils.isEmpty(eventType)) {
                synchronized (eventValues) {
                    eventValues.put(eventType, callbackId);
                }

                return true;
            }
        } else if (id == 31102) {
            // 小h5 请求的消息类型
            JSONArray jsonArray = param.optJSONArray("msg_types");
            // A missing array leaves the previous types in place. An empty array clears them,
            // because the list is cleared before new entries are added.
            if (jsonArray != null) {
                ArrayList<String> msgTypArray = new ArrayList<String>();
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    msgTypArray.add(jsonArray.optString(i));
                }

                msgTypes.clear();

                if (msgTypArray.size() > 0) {
                    msgTypes.addAll(msgTypArray);
                }
            }

            return true;
        } else if (id == 32000) {
            // 获取播放器日志
            sendEvent(callbackId, QYVideoView.getPlayerLog());
            return true;
        } else if (id == 34000) {
            // 小h5 请求解锁多视角
            int visionid = param.optInt("visionid");
            NotificationCenter.getInstance().postNotification(R.id.NID_UNLOCK_MULTI_VISION, Integer.valueOf(visionid));
            return true;
        }

        return false;
    }

    public ArrayList<String> getMsgTypes() {
        return msgTypes;
    }

    public boolean isHorizontalScrollEnabled() {
        return horizontalScrollEnabled;
    }

    @Override
    public void destroy() {
        eventValues.clear();
        msgTypes.clear();
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> map) {
        if (id == R.id.NID_LOGIN_STATUS_CHANGE) {
            String callbackId = eventValues.get("loginStatus");
            if (!TextUtils.isEmpty(callbackId)) {
                String status = LoginHelper.isLogin() ? "" : "";
                sendEvent(callbackId, status);
            }
        }
    }

    public void sendActiveState(boolean active) {
        // Nothing is sent unless the page subscribed to active through message 30000.
        String callbackId = eventValues.get("active");
        if (!TextUtils.isEmpty(callbackId)) {
            String status = active ? "" : "";
            sendEvent(callbackId, status);
        }
    }
}
