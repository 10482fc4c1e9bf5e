package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.request.callback.RequestCallback;
import com.iqiyi.psdk.base.PassportBase;
import com.iqiyi.psdk.base.request.PassportRequester;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's devices and login protection on the passport server. A refused or
 * failed request gives onFailure (the server's message, or null).
 */
public class MdeviceApi {

    public static void requestProtectStatus(RequestCallback callback) {
        requestInfo("/passport/device/protect/status", callback);
    }

    public static void requestOnlineDevices(RequestCallback callback) {
        requestInfo("/passport/device/online", callback);
    }

    public static void requestDeviceRecords(RequestCallback callback) {
        requestInfo("/passport/device/records", callback);
    }

    public static void openProtect(RequestCallback callback) {
        request("/passport/device/protect/open", callback, false);
    }

    public static void closeProtect(RequestCallback callback) {
        request("/passport/device/protect/close", callback, false);
    }

    private static void requestInfo(String path, RequestCallback callback) {
        request(path, callback, true);
    }

    private static void request(String path, final RequestCallback callback, final boolean parse) {
        Map<String, String> params = new HashMap<>();
        UserInfo.LoginResponse user = PassportBase.getCurrentUser().getLoginResponse();
        params.put("authcookie", user == null ? "" : user.cookie_qencry);
        PassportRequester.getInstance().request(path, params, new PassportRequester.Callback() {
            @Override
            public void onResponse(JSONObject response) {
                if (!"A00000".equals(response.optString("code"))) {
                    callback.onFailure(response.optString("msg"));
                } else {
                    callback.onSuccess(parse ? parse(response.optJSONObject("data")) : null);
                }
            }

            @Override
            public void onNetworkError() {
                callback.onFailure(null);
            }
        });
    }

    private static OnlineDeviceInfo parse(JSONObject data) {
        if (data == null) {
            return null;
        }
        OnlineDeviceInfo info = new OnlineDeviceInfo();
        info.opened = data.optBoolean("opened");
        JSONObject num = data.optJSONObject("num");
        if (num != null) {
            info.numItem = new OnlineDeviceInfo.NumItem();
            info.numItem.firstNum = num.optInt("first");
            info.numItem.secondNum = num.optInt("second");
            info.numItem.thirdNum = num.optInt("third");
        }
        JSONArray devices = data.optJSONArray("devices");
        if (devices != null) {
            info.deviceList = new ArrayList<>();
            for (int i = 0; i < devices.length(); i++) {
                JSONObject d = devices.optJSONObject(i);
                OnlineDeviceInfo.Device device = new OnlineDeviceInfo.Device();
                device.deviceId = d.optString("deviceId");
                device.deviceName = d.optString("deviceName");
                device.platform = d.optString("platform");
                device.lastVisit = d.optString("lastVisit");
                device.isCurrent = d.optBoolean("isCurrent");
                info.deviceList.add(device);
            }
        }
        return info;
    }
}
