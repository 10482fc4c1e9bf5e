/*
 * Each query reads the AuthProvider and LiveParams from LiveSdk at call time, so values set there
 * later are picked up. User values need both a provider and a logged-in state. Login and pay go to
 * the AccountHandler stored by init(), which has to run first for them to do anything. Many public
 * methods are aliases that forward to one another.
 */
package com.velreren.zt.live.room;

import android.content.Context;

import com.velreren.zt.live.base.LiveParams;
import com.velreren.zt.live.base.LiveSdk;
import com.velreren.zt.live.base.auth.AuthProvider;
import com.velreren.zt.live.base.auth.QLPayConfig;
import com.velreren.zt.live.base.auth.QLUserInfo;

/**
 * The live room's view of the host: login state and user from the AuthProvider held by LiveSdk,
 * app and device values from its LiveParams, and login/pay requests handed to the host's
 * AccountHandler.
 */
public final class LoginHelper {

    private static final String PLATFORM = "android";
    /**
     * Null until init(), so login requests are silently dropped and the handler's onConfig step is
     * skipped before then.
     */
    private static AccountHandler accountHandler;
    private static Context baseApp;

    private LoginHelper() {
    }

    static void init(Context app, AccountHandler handler) {
        // Storing the application context keeps the static field from holding the caller's
        // activity.
        baseApp = app.getApplicationContext();
        accountHandler = handler;
    }

    private static AuthProvider auth() {
        return LiveSdk.getInstance().getAuthProvider();
    }

    private static LiveParams params() {
        return LiveSdk.getInstance().getCallback();
    }

    private static QLUserInfo user() {
        AuthProvider provider = auth();
        // Asks the provider for user info only while it reports a login, so logged-out callers get
        // null.
        return provider == null || !provider.isLogin() ? null : provider.getUserInfo();
    }

    public static boolean isLogin() {
        AuthProvider provider = auth();
        return provider != null && provider.isLogin();
    }

    public static boolean isLoggedIn() {
        return isLogin();
    }

    public static void login(Context context) {
        if (accountHandler != null) {
            accountHandler.login(context);
        }
    }

    public static void toLogin(Context context) {
        login(context);
    }

    public static void launchLogin(Context context) {
        login(context);
    }

    public static boolean checkFingerLogin(Context context) {
        return false;
    }

    public static void pay(Context context, QLPayConfig config) {
        if (accountHandler != null) {
            // The handler may adjust the config, using the application context, before the
            // provider's pay sees it; without a handler, the config passes on unchanged.
            accountHandler.onConfig(context.getApplicationContext(), config);
        }
        AuthProvider provider = auth();
        if (provider != null) {
            provider.pay(context, config);
        }
    }

    public static void toPay(Context context, QLPayConfig config) {
        pay(context, config);
    }

    public static String getUserId() {
        QLUserInfo user = user();
        // A missing provider or a logged-out user gives an empty string; a user without a uid
        // passes its value through as is.
        return user == null ? "" : user.getUid();
    }

    public static String getUserName() {
        QLUserInfo user = user();
        return user == null ? "" : user.getNickname();
    }

    public static String getNickname() {
        return getUserName();
    }

    public static String getUserIcon() {
        QLUserInfo user = user();
        return user == null ? "" : user.getAvatar();
    }

    public static String getAuthCookie() {
        AuthProvider provider = auth();
        // The cookie is read only while logged in; a null cookie becomes an empty string.
        String cookie = provider == null || !provider.isLogin() ? null : provider.getAuthCookie();
        return cookie == null ? "" : cookie;
    }

    public static String getAuthToken() {
        return getAuthCookie();
    }

    public static String getCookie() {
        return getAuthCookie();
    }

    public static String getDeviceId() {
        LiveParams params = params();
        // The device id, did and qyId all come from the params token, so they are always equal.
        return params == null || params.getToken() == null ? "" : params.getToken();
    }

    public static String getDid() {
        return getDeviceId();
    }

    public static String getQyId() {
        return getDeviceId();
    }

    public static String getCid() {
        LiveParams params = params();
        // cid and bizId both come from the params app key.
        return params == null || params.getAppKey() == null ? "" : params.getAppKey();
    }

    public static String getBizId() {
        return getCid();
    }

    public static String getAppVersion() {
        LiveParams params = params();
        // Only missing params are replaced by an empty string; the value of getExtra is returned
        // as is.
        return params == null ? "" : params.getExtra();
    }

    public static String getVersion() {
        return getAppVersion();
    }

    public static String getLiveVersion() {
        LiveParams params = params();
        return params == null ? "" : params.getVersion();
    }

    public static String getPlatform() {
        return PLATFORM;
    }

    public static String getPlatformCode() {
        return PLATFORM;
    }

    public static String getAppName() {
        // The app's package name, which stays empty until init() has stored the context.
        return baseApp == null ? "" : baseApp.getPackageName();
    }

    public static String getBaseApp() {
        return getAppName();
    }
}
