/*
 * Calls the passport server's device and primary-device endpoints for the signed-in user, each
 * through one private request method that adds the user's authcookie, treats only code A00000 as
 * success and hands the response's data object to an optional parser. The info requests parse into
 * an OnlineDeviceInfo and getMdeviceInfo into an MdeviceInfo, while the open, close, unbind and
 * cancel actions pass null to onSuccess.
 */
package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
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
import java.util.function.Function;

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

    /**
     * With no parser, onSuccess always gets null, so the caller learns only that the server
     * accepted.
     */
    public static void openProtect(RequestCallback callback) {
        request("/passport/device/protect/open", callback, null);
    }

    public static void closeProtect(RequestCallback callback) {
        request("/passport/device/protect/close", callback, null);
    }

    /** The account's primary device as seen from this device (an MdeviceInfo). */
    public static void getMdeviceInfo(RequestCallback callback) {
        // parseMdevice maps, for example, data {relation:1, mdevice_status:2} to relation 1 and
        // mdeviceStatus 2, with areaCode empty.
        request("/passport/mdevice/info", callback, MdeviceApi::parseMdevice);
    }

    /** Starts unbinding this device, the account's primary device. */
    public static void unbindMdevice(RequestCallback callback) {
        request("/passport/mdevice/unbind", callback, null);
    }

    /** Cancels the primary-device operation under way. */
    public static void cancelMdeviceOperation(RequestCallback callback) {
        request("/passport/mdevice/cancel", callback, null);
    }

    private static void requestInfo(String path, RequestCallback callback) {
        request(path, callback, MdeviceApi::parse);
    }

    /**
     * A null parser means the caller needs only success or failure; a parser gets the data object,
     * which may be null, and both parse and parseMdevice then return null.
     */
    private static void request(String path, final RequestCallback callback, final Function<JSONObject, Object> parser) {
        Map<String, String> params = new HashMap<>();
        UserInfo.LoginResponse user = PassportBase.getCurrentUser().getLoginResponse();
        // When the user has no login response, an empty authcookie is sent rather than
        // dereferencing null.
        params.put("authcookie", user == null ? "" : user.cookie_qencry);
        PassportRequester.getInstance().request(path, params, new PassportRequester.Callback() {
            @Override
            public void onResponse(JSONObject response) {
                // Any code but A00000 fails with the server's msg, which is empty when the
                // response has none; a network failure gives null instead, so callers can tell the
                // two apart.
                if (!"A00000".equals(response.optString("code"))) {
                    callback.onFailure(response.optString("msg"));
                } else {
                    callback.onSuccess(parser == null ? null : parser.apply(response.optJSONObject("data")));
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
        // num is optional: without it numItem stays null, and first, second or third read as 0
        // when absent.
        JSONObject num = data.optJSONObject("num");
        if (num != null) {
            info.numItem = new OnlineDeviceInfo.NumItem();
            info.numItem.firstNum = num.optInt("first");
            info.numItem.secondNum = num.optInt("second");
            info.numItem.thirdNum = num.optInt("third");
        }
        JSONArray devices = data.optJSONArray("devices");
        // Without a devices array deviceList stays null, not empty; each entry maps field by
        // field, in the server's order.
        if (devices != null) {
            info.deviceList = new ArrayList<>();
            for (int i = 0; i < devices.length(); i++) {
                JSONObject d = devices.optJSONObject(i);
                OnlineDeviceInfo.Device device = new OnlineDeviceInfo.Device();
                device.deviceId = d.optString("deviceId");
                device.deviceName = d.optString("deviceName");
                device.platform = d.optString("platform");
                device.lastVisit = d.optString("lastVisit");
                // isCurrent marks this device in the list; a missing boolean reads as false.
                device.isCurrent = d.optBoolean("isCurrent");
                info.deviceList.add(device);
            }
        }
        return info;
    }

    private static MdeviceInfo parseMdevice(JSONObject data) {
        if (data == null) {
            return null;
        }
        MdeviceInfo info = new MdeviceInfo();
        info.areaCode = data.optString("area_code");
        info.relation = data.optInt("relation");
        info.mdeviceStatus = data.optInt("mdevice_status");
        // Without account_in_process, accountInProcess stays null; a missing relation or
        // mdevice_status reads as 0.
        JSONObject process = data.optJSONObject("account_in_process");
        if (process != null) {
            info.accountInProcess = new MdeviceInfo.AccountInProcess();
            info.accountInProcess.status = process.optInt("status");
        }
        return info;
    }
}
