package com.iqiyi.psdk.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.iqiyi.passportsdk.listener.AuthCodeCallback;
import com.iqiyi.passportsdk.model.KeyboardStateListener;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.request.PassportRequester;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Login with a verified SMS token, and the soft keyboard watch the lite login pages use.
 */
public class LoginRequestHelper {
    private static final LoginRequestHelper INSTANCE = new LoginRequestHelper();
    private static final String SP_KEYBOARD = "psdk_keyboard";

    public static LoginRequestHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Logs in with the token from a checked SMS code. On success the server's user (with its
     * auth cookie P00001) becomes the current user.
     */
    public static void loginWithCode(String token, final AuthCodeCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        login("/passport/login/code", params, callback);
    }

    /**
     * Logs in with the auth code a third-party app (WeChat: type 29) handed back. On success the
     * server's user bound to that account becomes the current user.
     */
    public static void loginBySns(int type, String code, AuthCodeCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("code", code);
        login("/passport/login/sns", params, callback);
    }

    /** Logs in with the account's phone number (mainland China) and its password. */
    public static void loginWithPassword(String phone, String password, AuthCodeCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("area_code", "86");
        params.put("cellphoneNumber", phone);
        params.put("passwd", password);
        login("/passport/login/pwd", params, callback);
    }

    private static void login(String path, Map<String, String> params, final AuthCodeCallback callback) {
        PassportRequester.getInstance().request(path, params, new PassportRequester.Callback() {
            @Override
            public void onResponse(JSONObject response) {
                String code = response.optString("code");
                JSONObject data = response.optJSONObject("data");
                if (!"A00000".equals(code) || data == null) {
                    callback.onFailure(code, response.optString("msg"));
                    return;
                }
                UserInfo.LoginResponse r = new UserInfo.LoginResponse();
                r.uid = data.optString("uid");
                r.uname = data.optString("uname");
                r.icon = data.optString("icon");
                r.phone = data.optString("phone");
                r.area_code = data.optString("area_code");
                r.self_intro = data.optString("self_intro");
                r.cookie_qencry = data.optString("P00001");
                UserInfo user = new UserInfo();
                user.setLoginResponse(r);
                user.setNewUser(data.optBoolean("new_user"));
                user.setUserStatus(UserInfo.USER_STATUS.LOGIN);
                PassportBase.setCurrentUser(user);
                callback.onSuccess();
            }

            @Override
            public void onNetworkError() {
                callback.onNetworkError();
            }
        });
    }

    /** The last keyboard height seen on this device, 0 before any. */
    public int getKeyboardHeight(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getSharedPreferences(SP_KEYBOARD, Context.MODE_PRIVATE).getInt("height", 0);
    }

    /**
     * Watches the activity's visible frame: a bottom gap of more than a quarter of the screen is
     * taken as the keyboard.
     */
    public ViewTreeObserver.OnGlobalLayoutListener addKeyboardListener(final Activity activity, final KeyboardStateListener listener) {
        if (activity == null || listener == null) {
            return null;
        }
        final View root = activity.getWindow().getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener l = new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean visible;
            private int height;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                int screen = root.getRootView().getHeight();
                int gap = screen - r.bottom;
                boolean nowVisible = screen > 0 && gap > screen / 4;
                if (nowVisible && gap != height) {
                    height = gap;
                    activity.getSharedPreferences(SP_KEYBOARD, Context.MODE_PRIVATE).edit().putInt("height", gap).apply();
                    if (visible) {
                        listener.onKeyboardHeightChanged(gap);
                    }
                }
                if (nowVisible != visible) {
                    visible = nowVisible;
                    listener.onKeyboardVisibilityChanged(nowVisible);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(l);
        return l;
    }

    public void removeKeyboardListener(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (activity != null && listener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }
}
