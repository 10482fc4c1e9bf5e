/*
 * Keeps the device's signed-in accounts as one JSON array under "accounts" in the
 * psdk_switch_accounts preference file. getDataList parses it into AccountItems and marks as
 * checked the entry whose id is UserData's current user; setDataList serializes and overwrites the
 * whole array. fetchUserData gets the current user's key from the passport server and puts the
 * user back in place through that read-modify-write pair. saveLastLogoutUser copies the current
 * user's stored entry to that user's own preference file.
 */
package com.iqiyi.psdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.iqiyi.passportsdk.external.callback.DataCallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PassportBase;
import com.iqiyi.psdk.base.UserData;
import com.iqiyi.psdk.base.data.AccountItem;
import com.iqiyi.psdk.base.request.PassportRequester;
import com.iqiyi.psdk.base.storage.SpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The accounts this device has signed in with (kept past logout), each with the key that logs it
 * in again; the account signed in now is the checked one.
 */
public class UserDataManager {
    /**
     * The shared instance the account pages use.
     */
    public static final UserDataManager instance = new UserDataManager();
    private static final String SP_NAME = "psdk_switch_accounts";

    /**
     * Set by setLoading and cleared whenever fetchUserData's request returns, on success or
     * failure.
     */
    private boolean loading;

    /**
     * Gives an empty list when there is no context or nothing is stored. The catch is outside the
     * loop, so a bad entry stops parsing and keeps the entries read before it.
     */
    public List<AccountItem> getDataList() {
        List<AccountItem> list = new ArrayList<>();
        Context ctx = PassportBase.getContext();
        if (ctx == null) {
            return list;
        }
        String currentUid = UserData.getUserId();
        try {
            JSONArray array = new JSONArray(ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("accounts", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                String uid = o.optString("user_id");
                // optString gives "" for a missing id, so equals never throws. Only the entry
                // matching UserData.getUserId() is checked, and none is when that id is null; the
                // other flag is always false on read.
                list.add(new AccountItem(o.optString("user_icon"), o.optString("user_name"), o.optString("user_phone_num"),
                        o.optString("user_vip_level"), uid, o.optString("user_token"), o.optLong("user_add_time"),
                        o.optLong("user_expire_time"), false, uid.equals(currentUid)));
            }
        } catch (JSONException e) {
            PsdkLog.log("UserDataManager", "bad account list: " + e);
        }
        return list;
    }

    /**
     * Replaces the stored list as a whole. If an item fails to serialize, the items before it are
     * still saved and the rest are dropped.
     */
    public void setDataList(List<AccountItem> dataList) {
        Context ctx = PassportBase.getContext();
        if (ctx == null) {
            return;
        }
        JSONArray array = new JSONArray();
        try {
            for (AccountItem item : dataList) {
                array.put(toJson(item));
            }
        } catch (JSONException e) {
            PsdkLog.log("UserDataManager", "account not saved: " + e);
        }
        SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString("accounts", array.toString()).apply();
    }

    /**
     * Uses the same keys getDataList reads. The checked flag is not stored, because it is worked
     * out again on each read.
     */
    private static JSONObject toJson(AccountItem item) throws JSONException {
        return new JSONObject().put("user_icon", item.getIconUrl()).put("user_name", item.getUserName())
                .put("user_phone_num", item.getPhoneNum()).put("user_vip_level", item.getVipLevel())
                .put("user_id", item.getUserId()).put("user_token", item.getOptKey())
                .put("user_add_time", item.getAddTime()).put("user_expire_time", item.getExpireTime());
    }

    /**
     * Keeps the account that logs out now, with its key, in the user's own preference file (named
     * by MiscUtils.deriveKey), so that the no-verify login page can offer it again.
     */
    public void saveLastLogoutUser() {
        // Nothing is saved unless the current user is in the stored list. The id goes to the
        // shared preference file, while the entry (marked checked) and the "1" flag go to the file
        // named by the id's hash.
        String uid = UserData.getUserId();
        for (AccountItem item : getDataList()) {
            if (item.getUserId().equals(uid)) {
                try {
                    SpUtils.putValue("LOGOUT_UID_LAST_SAVE", uid, "com.iqiyi.passportsdk.SharedPreferences");
                    SpUtils.putValue("LOGOUT_USER_INFO_LAST_SAVE", toJson(item).put("user_is_checked", true).toString(),
                            MiscUtils.deriveKey(uid));
                    SpUtils.putValue("LOGOUT_LAST_SAVE_CHECKED", "1", MiscUtils.deriveKey(uid));
                } catch (JSONException e) {
                    PsdkLog.log("UserDataManager", "last account not saved: " + e);
                }
            }
        }
    }

    /** A switch to another account is under way. */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Asks the passport server for the signed-in user's key and puts the user in the list (in its
     * old place if it is there). The callback (may be null) hears of it on the main thread.
     */
    public void fetchUserData(UserInfo userInfo, final DataCallback<String> callback) {
        // Without a login response carrying a non-empty cookie_qencry, onFailed(null) is called at
        // once, on the caller's thread, and no request is made.
        final UserInfo.LoginResponse r = userInfo == null ? null : userInfo.getLoginResponse();
        if (r == null || PsdkUtils.isEmpty(r.cookie_qencry)) {
            if (callback != null) {
                callback.onFailed(null);
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("authcookie", r.cookie_qencry);
        PassportRequester.getInstance().request("/passport/optkey", params, new PassportRequester.Callback() {
            @Override
            public void onResponse(JSONObject response) {
                loading = false;
                JSONObject data = response.optJSONObject("data");
                // A refusal or a missing data object gives onFailed with the server code, which is
                // "" when the code is absent.
                if (!"A00000".equals(response.optString("code")) || data == null) {
                    if (callback != null) {
                        callback.onFailed(response.optString("code"));
                    }
                    return;
                }
                // The new item comes from the login response, with its add time set to now, the
                // expiry from the server and an empty VIP level; it is marked checked.
                AccountItem item = new AccountItem(r.icon, r.uname, r.phone, "", r.uid, data.optString("opt_key"),
                        System.currentTimeMillis(), data.optLong("expire"), false, true);
                List<AccountItem> list = getDataList();
                // The item replaces the user's old entry in the same place: [A, B, C] with B
                // signed in gives [A, B', C]. An unlisted user is appended at the end.
                int at = list.size();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getUserId().equals(r.uid)) {
                        at = i;
                        list.remove(i);
                        break;
                    }
                }
                list.add(at, item);
                setDataList(list);
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onNetworkError() {
                // Clears the switching flag so that a failed fetch does not leave it set.
                loading = false;
                if (callback != null) {
                    callback.onFailed(null);
                }
            }
        });
    }
}
