/*
 * Implements the passport API by sending each call on to login state holders, user and VIP
 * helpers, the passport_extra module or a login activity, and much of it is one-line delegation.
 * Methods that open a login screen first give a LoginCallback to the LoginFlow singleton and then
 * start the screen, so the caller's Callback is wrapped around the screen's outcome. Asynchronous
 * requests wrap the caller's Callback in RequestCallback or DataCallback adapters. These turn
 * success, server failure and network error into onSuccess or onFail. Two local broadcast
 * receivers are kept in instance fields together with their callbacks. They carry results back
 * from the mini-program login and the WeChat subscribe flows. The webview cookie check chains an
 * auth-cookie login, a possible local logout and a cookie sync into a single JSON reply.
 */
package com.iqiyi.passportsdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.webkit.CookieManager;

import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.account.AccountApi;
import com.iqiyi.passportsdk.core.LoginResult;
import com.iqiyi.passportsdk.core.PassportEventListener;
import com.iqiyi.passportsdk.core.callback.PassportObserver;
import com.iqiyi.passportsdk.core.callback.ResultCallback;
import com.iqiyi.passportsdk.external.DataCallback;
import com.iqiyi.passportsdk.external.DeviceManager;
import com.iqiyi.passportsdk.external.RequestCallback;
import com.iqiyi.passportsdk.interflow.api.InterflowApi;
import com.iqiyi.passportsdk.login.LoginCallback;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.login.LoginStateCallback;
import com.iqiyi.passportsdk.login.UserInfoManager;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.security.ParamsSigner;
import com.iqiyi.passportsdk.sync.SyncHelper;
import com.iqiyi.passportsdk.sync.task.SyncTask;
import com.iqiyi.passportsdk.thirdparty.MobileAuthHelper;
import com.iqiyi.passportsdk.thirdparty.config.ThirdPartyConfig;
import com.iqiyi.passportsdk.utils.AuthChecker;
import com.iqiyi.passportsdk.utils.FileCacheUtils;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportStatusUtils;
import com.iqiyi.passportsdk.utils.ThirdLoginUtils;
import com.iqiyi.psdk.base.PassportBase;
import com.iqiyi.psdk.base.UserData;
import com.iqiyi.psdk.base.manager.CookieCallback;
import com.iqiyi.psdk.base.manager.LoginFlowManager;
import com.iqiyi.psdk.base.manager.WebCookieManager;
import com.iqiyi.psdk.base.utils.ExceptionUtils;
import com.iqiyi.psdk.base.utils.LoginInfoRecorder;
import com.iqiyi.psdk.base.utils.LoginWayUtils;
import com.iqiyi.psdk.base.utils.PsdkLog;
import com.iqiyi.psdk.base.utils.PsdkSp;
import com.iqiyi.psdk.base.utils.PsdkStat;
import com.iqiyi.psdk.base.utils.PsdkTraceLog;
import com.iqiyi.psdk.base.utils.PsdkUtils;
import com.iqiyi.psdk.base.utils.UserSwitchPrefs;
import com.iqiyi.pui.login.finger.FingerLoginHelper;
import com.iqiyi.pui.login.mobile.MobileLoginHelper;
import com.iqiyi.pui.login.onekey.OneKeyLoginHelper;

import java.util.LinkedList;
import java.util.TreeMap;

import lite.login.entry.helper.LiteLoginHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.dialog.GuideReLoginActivity;
import org.velreren.android.video.ui.account.helper.PassportHelper;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.login.finger.PassportFingerLoginActivity;
import org.velreren.video.module.api.passport.PassportCallbackApi;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

public class PassportModuleV2 extends PassportApi {
    /**
     * Set by openMiniProgramLogin and replaced on each call. MiniProgramLoginReceiver acts only
     * while this field is non-null, and the unregistration calls target this field.
     */
    private MiniProgramLoginReceiver miniProgramReceiver;
    /**
     * The caller's callback for the mini-program flow. It receives the login type carried by the
     * broadcast. openMiniProgramLogin also uses it for its login-success route.
     */
    private Callback miniProgramCallback;
    /**
     * Registered by setWxSubscribeCallback, and only when a callback is given and the auth cookie
     * passes the validity check. WxSubscribeReceiver acts only while this field is non-null.
     */
    private WxSubscribeReceiver wxSubscribeReceiver;
    /**
     * Receives the WeChat subscribe result as a JSON string built from the broadcast extras.
     */
    private Callback<String> wxSubscribeCallback;

    /**
     * Forwards the KEY_LOGIN_TYPE extra of a mini-program login broadcast to miniProgramCallback.
     * It then unregisters whatever receiver miniProgramReceiver holds at that moment.
     */
    private class MiniProgramLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The unregistration runs even when no callback is set. A broadcast that arrives while
            // only the receiver is held still ends the registration.
            if (miniProgramReceiver != null) {
                if (miniProgramCallback != null) {
                    String loginType = intent.getStringExtra("KEY_LOGIN_TYPE");
                    miniProgramCallback.onSuccess(loginType);
                    PassportLog.log("PassportModuleV2-->", "openLoginForMiniProgram callback , loginType is " + loginType);
                }
                LocalBroadcastManager.getInstance(context).unregisterReceiver(miniProgramReceiver);
            }
        }
    }

    /**
     * PassportApi event hooks that this module leaves empty. Status changes, login events and
     * login results cause no action here.
     */
    @Override
    public void onStatusChanged(Context context, String eventAction, String eventModule,
                                int taskType, String taskName) {

    }

    @Override
    public void onLoginEvent(Context context, int actionType, String eventAction, String taskName) {

    }

    @Override
    public void onLoginResult(Context context, LoginResult resultCode, PassportEventListener callback) {

    }

    @Override
    @Deprecated
    public void onActivityAttached(Activity activity) {

    }

    /**
     * Clear, logout and expiry notifications are also ignored by this module.
     */
    @Override
    public void onPassportCleared() {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onLoginExpired() {

    }

    /**
     * Packs the openId, templateID, action, reserved and scene extras of a subscribe broadcast
     * into JSON for wxSubscribeCallback. It then unregisters the receiver held in
     * wxSubscribeReceiver, so each registration handles one result.
     */
    private class WxSubscribeReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            if (wxSubscribeReceiver != null) {
                if (wxSubscribeCallback != null) {
                    String openId = intent.getStringExtra("openId");
                    String templateId = intent.getStringExtra("templateID");
                    String action = intent.getStringExtra("action");
                    String reserved = intent.getStringExtra("reserved");
                    // A missing scene extra reads as the default -1 and is then left out of the
                    // JSON. For example, scene 2 gives "scene":2, and a broadcast with no scene
                    // extra gives no scene key at all.
                    int scene = intent.getIntExtra("scene",-1);
                    JSONObject jsonObject = new JSONObject();
                    // For org.json, put with a null value removes the key. A missing string extra
                    // such as reserved is therefore simply absent from the JSON, not written as
                    // null.
                    try {
                        jsonObject.put("openId",openId);
                        jsonObject.put("templateID",templateId);
                        jsonObject.put("action",action);
                        jsonObject.put("reserved",reserved);
                        if (scene != -1) {
                            jsonObject.put("scene",scene);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (wxSubscribeCallback != null) {
                        wxSubscribeCallback.onSuccess(jsonObject.toString());
                    }
                }
                // Unregistering here makes the subscription one-shot. A later subscribe result
                // needs another setWxSubscribeCallback call to register a new receiver.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(wxSubscribeReceiver);
            }
        }
    }

    /**
     * Looks up the passport_extra module through ModuleManager on every call. All the extra-module
     * methods below forward to whatever this lookup returns, with no null check.
     */
    private PassportCallbackApi getPassportExtraModule() {
        return ModuleManager.getModule("passport_extra", PassportCallbackApi.class);
    }

    /**
     * Each query writes one log line. The value itself comes straight from PassportBase.isLogin.
     */
    @Override
    public boolean isLogin() {
        boolean loginStatus = PassportBase.isLogin();
        PassportLog.log("PassportModuleV2-->", "user login status is : " + loginStatus);
        return loginStatus;
    }

    /**
     * Same as openLoginPageWithCallback with a null callback. The page therefore opens with action
     * type 1 (or the bundle's actionid) and with the auto-login flag true.
     */
    @Override
    public void openLoginPage(Context context, Bundle bundle) {
        openLoginPageWithCallback(context, bundle, null);
    }

    /**
     * The record call takes key, app type and rich text, in an order that differs from the
     * parameter order. The token is kept apart and goes only to the trace log.
     */
    @Override
    public void recordLoginInfo(String token, String richText, String key, String appType) {
        LoginInfoRecorder.getInstance().record(key, appType, richText);
        PsdkTraceLog.save(token);
    }

    /**
     * The VIP and profile getters that follow read through UserInfoHelper and add no logic of
     * their own.
     */
    @Override
    public boolean isFunVip() {
        return UserInfoHelper.isFunVip();
    }

    @Override
    public boolean isSportVip() {
        return UserInfoHelper.isSportVip();
    }

    @Override
    public long getVipExpireTime() {
        return UserInfoHelper.getVipExpireTime();
    }

    @Override
    public String getVipDataByKey(String key) {
        return UserInfoHelper.getVipDataByKey(key);
    }

    @Override
    public String getVipLevel() {
        return UserInfoHelper.getVipLevel();
    }

    @Override
    public String getVipLevelTitle() {
        return UserInfoHelper.getVipLevelTitle();
    }

    @Override
    public String getVipDeadline() {
        return UserInfoHelper.getVipDeadline();
    }

    /**
     * Login-method flags and account fields such as this one come from UserData.
     */
    @Override
    public boolean isPhoneLogin() {
        return UserData.isPhoneLogin();
    }

    @Override
    public boolean isVipLoginUser() {
        return UserData.isVipLoginUser();
    }

    @Override
    public String getUserAccount() {
        return UserData.getUserAccount();
    }

    @Override
    public String getUserRegion() {
        return UserInfoHelper.getUserRegion();
    }

    @Override
    public String getUserNickname() {
        return UserInfoHelper.getUserNickname();
    }

    @Override
    public String getUserEmail() {
        return UserInfoHelper.getUserEmail();
    }

    @Override
    public boolean isPhoneBound() {
        return UserInfoHelper.isPhoneBound();
    }

    @Override
    public String getMaskedPhone() {
        return UserInfoHelper.getMaskedPhone();
    }

    @Override
    public int getVipStatus() {
        return UserInfoHelper.getVipStatus();
    }

    /**
     * Without a callback the login runs with none and nothing is reported. With one, success hands
     * back the login response of the user who is current when the reply arrives. A network error
     * sends a fresh PassportExBean with no response. A server failure sends a bean whose
     * loginResponse carries the code and message.
     */
    @Override
    public void loginWithAuthCookie(String authCookie, Callback simpleCallback) {
        if (simpleCallback == null) {
            PassportBase.loginByAuthCookie(authCookie, null);
        } else {
            PassportBase.loginByAuthCookie(authCookie, new RequestCallback() {
                @Override
                public void onSuccess() {
                    // The current user is read at callback time, after loginByAuthCookie has
                    // reported success, not when the request starts.
                    simpleCallback.onSuccess(PassportBase.getCurrentUser().getLoginResponse());
                }

                @Override
                public void onNetworkError() {
                    PassportExBean passportBean = PassportExBean.obtain();
                    simpleCallback.onFail(passportBean);
                }

                @Override
                public void onFailed(String code, String msg) {
                    // The response built here holds only code and msg. Callers that read other
                    // LoginResponse fields on failure find their defaults.
                    PassportExBean cancelBean = PassportExBean.obtain();
                    UserInfo.LoginResponse response = new UserInfo.LoginResponse();
                    response.code = code;
                    response.msg = msg;
                    cancelBean.loginResponse = response;
                    simpleCallback.onFail(cancelBean);
                }
            });
        }
    }

    /**
     * The action type is 17 when a callback is given and 1 otherwise. For example, a null callback
     * opens with type 1 and, in openLoginActivity, with the auto-login flag true.
     */
    @Override
    public void openLoginPageWithCallback(Context context, Bundle requestBundle, Callback callback) {
        int actionType = callback != null ? 17 : 1;

        if (callback != null) {
            // The callback is installed before the screen opens. Success reports an empty string
            // and then sets the LoginFlow callback to null. Cancel reports onFail(null) and does
            // not clear it.
            LoginFlow.getInstance().setLoginCallback(new LoginCallback() {
                @Override
                public void onSuccess() {
                    callback.onSuccess("");
                    LoginFlow.getInstance().setLoginCallback((LoginCallback) null);
                }

                @Override
                public void onCancel() {
                    callback.onFail(null);
                }
            });
        }
        // With a bundle, actionType is not used further. openLoginActivity takes the action id
        // from the bundle instead.
        openLoginActivity(context, requestBundle, callback, actionType);

    }

    /**
     * Differs from openLoginPageWithCallback in how it reports results. Both outcomes arrive
     * through onSuccess, as the string "success" or "cancel", so a caller must test the string and
     * cannot rely on onFail.
     */
    @Override
    public void openLoginWithBundle(Context context, Bundle requestBundle, Callback callback) {
        int actionType = callback != null ? 17 : 1;
        if (callback != null) {
            LoginFlow.getInstance().setLoginCallback(new LoginCallback() {
                @Override
                public void onSuccess() {
                    callback.onSuccess("success");
                    LoginFlow.getInstance().setLoginCallback((LoginCallback) null);
                }

                @Override
                public void onCancel() {
                    callback.onSuccess("cancel");
                }
            });
        }
        openLoginActivity(context, requestBundle, callback, actionType);
    }

    /**
     * A null context falls back to the PassportBase context. isAutoLogin is true only when no
     * callback was given. With a bundle, the action id, title, rpage, rseat, block, skip-auth and
     * landscape values come from it. Without a bundle, the given actionType is used with an empty
     * title.
     */
    private void openLoginActivity(Context context, Bundle bundle, Callback callback, int actionType) {
        if (context == null) {
            context = PassportBase.getContext();
        }
        boolean isAutoLogin = callback == null;

        if (bundle != null) {
            // actionid defaults to 1 when the bundle lacks it, the same value a callback-less
            // caller would get.
            int actionid = bundle.getInt("actionid", 1);
            String title = bundle.getString("title");
            String rpage = bundle.getString("rpage");
            String rseat = bundle.getString("rseat");
            String block = bundle.getString("block");
            boolean isSkipIqiyiAuth = PsdkUtils.getBoolean(bundle, "key_skip_iqiyi_auth", false);
            boolean isLandscape = bundle.getBoolean("key_landscape",false);

            // The edit-info jump flag is written to LoginFlowManager before the activity starts. A
            // bundle without the key writes false and clears an earlier true.
            boolean jumpPageToEditInfo = bundle.getBoolean("KEY_PAGE_JUMP_EDIT_INFO", false);
            LoginFlowManager.getInstance().setJumpToEditInfo(jumpPageToEditInfo);

            LiteAccountActivity.showWithParams(context, isLandscape, title, actionid, rpage, block, rseat, isAutoLogin, isSkipIqiyiAuth);
        } else {
            LiteAccountActivity.showWithTitle(context, "", actionType, isAutoLogin);
        }
    }

    /**
     * With custom login turned on, the client's login handler opens login with 3 and no extra
     * data. Otherwise the user status flag is set to false and the lite activity is shown with
     * action 1.
     */
    @Override
    public void openLiteLogin() {
        if (PsdkSp.useCustomLogin()) {
            PassportBase.getClient().getLoginHandler().openLogin(3, null);
        } else {
            // This is the same flag that setUserStatus writes inverted. Writing false here matches
            // setUserStatus(true).
            PassportBase.setUserStatusFlag(false);
            LiteAccountActivity.show(PassportBase.getContext(), 1);
        }
    }

    @Override
    public void clearLoginCache() {
        UserInfoHelper.clearLoginCache();
    }

    @Override
    public void openAccountPage(Context context, Callback callback) {
        PassportHelper.openAccountPage(context, callback);
    }

    /**
     * Uses the same rule as the other login openers: 17 with a callback, 1 without. However, it
     * always passes true as the auto-login flag, even when a callback is given. Success is not
     * followed by clearing the LoginFlow callback.
     */
    @Override
    public void openLiteLoginPage(Context context, Callback<String> callback) {
        int actionType = callback != null ? 17 : 1;
        if (callback != null) {
            LoginFlow.getInstance().setLoginCallback(new LoginCallback() {
                @Override
                public void onSuccess() {
                    callback.onSuccess("");
                }

                @Override
                public void onCancel() {
                    callback.onFail(null);
                }
            });
        }
        LiteAccountActivity.showWithTitle(context == null ? PassportBase.getContext() : context, "", actionType, true);
    }

    /**
     * Takes the caller's title and action type as given and always passes false as the auto-login
     * flag, whatever the callback.
     */
    @Override
    public void openLiteLoginWithType(Context context, String title, int actionType, Callback<String> callback) {
        if (callback != null) {
            LoginFlow.getInstance().setLoginCallback(new LoginCallback() {
                @Override
                public void onSuccess() {
                    callback.onSuccess("");
                }

                @Override
                public void onCancel() {
                    callback.onFail(null);
                }
            });
        }

        // The context fallback runs after the callback is installed. A null context still opens
        // the activity on the PassportBase context.
        if (context == null) {
            context = PassportBase.getContext();
        }
        LiteAccountActivity.showWithTitle(context, title, actionType, false);
    }

    /**
     * Extra-module operations such as this one pass their arguments unchanged to the
     * passport_extra module.
     */
    @Override
    public void openExtraPageWithBundle(Bundle bundle, Callback callback) {
        getPassportExtraModule().openExtraPageWithBundle(bundle, callback);
    }

    @Override
    public void requestExtraWithBean(PassportExBean bean, Callback callback) {
        getPassportExtraModule().requestExtraWithBean(bean, callback);
    }

    @Override
    public void verifyExtraToken(String module, Callback callback) {
        getPassportExtraModule().verifyExtraToken(module, callback);
    }

    /**
     * Reads the H5 auth cookie through UserInfoHelper. getCookieOrDefault below instead reads the
     * webview CookieManager.
     */
    @Override
    public String getAuthCookieForH5() {
        return UserInfoHelper.getAuthCookieForH5();
    }

    @Override
    public void getAuthCookieCallback(Callback<String> callback) {
        AuthHelper.getAuthCookieCallback(callback);
    }

    /**
     * A cached VIP status of 1 answers at once, with no request and no state notification.
     * Otherwise state 0 is notified, VIP info is refreshed, and state 1 follows every reply. On
     * success the status is read again. A value of 1 adds state 5 and calls onSuccess. Any other
     * value calls onFail and then notifies state 2 when goToAccountPage is set, or 6 when it is
     * not.
     */
    @Override
    public void checkVipAndLogin(boolean goToAccountPage, Callback callback) {
        if (UserInfoHelper.getVipStatus() == 1) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }

        PassportHelper.notifyVipCheckState(0, null);
        UserInfoManager.getInstance().refreshVipInfo(new RequestCallback() {
            @Override
            public void onSuccess() {
                PassportHelper.notifyVipCheckState(1, null);
                // The status is read again after the refresh. The earlier check saw a value other
                // than 1, and the refresh may have changed it.
                if (UserInfoHelper.getVipStatus() == 1) {
                    PassportHelper.notifyVipCheckState(5, null);
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } else {
                    if (goToAccountPage) {
                        if (callback != null) {
                            callback.onFail(null);
                        }
                        PassportHelper.notifyVipCheckState(2, null);
                    } else {
                        if (callback != null) {
                            callback.onFail(null);
                        }
                        PassportHelper.notifyVipCheckState(6, null);
                    }
                }
            }

            // Server failures only notify states. Code A00101 maps to state 3, and any other code
            // maps to state 4 together with the message.
            @Override
            public void onFailed(String code, String msg) {
                PassportHelper.notifyVipCheckState(1, null);
                if ("A00101".equals(code)) {
                    PassportHelper.notifyVipCheckState(3, null);
                } else {
                    PassportHelper.notifyVipCheckState(4, msg);
                }
            }

            // A network error ends in state 4 with no message, the same state a server failure
            // with an unknown code reaches.
            @Override
            public void onNetworkError() {
                PassportHelper.notifyVipCheckState(1, null);
                PassportHelper.notifyVipCheckState(4, null);
            }
        });
    }

    /**
     * Sends a login SMS through the DeviceManager singleton for the given area code.
     */
    @Override
    public void sendLoginSms(String areaCode) {
        DeviceManager.getInstance().sendLoginSms(areaCode);
    }

    /**
     * When not logged in, the listener fails at once with null. Otherwise updateVipInfo gets the
     * current login response. On success, the vip and tennisVip codes are read from that same
     * response object. A00301 in either field gives onFail("A00301"), and anything else gives
     * onSuccess(null).
     */
    @Override
    @Deprecated
    public void verifyVipAccount(Callback onQRFinishListener) {
        if (!PassportBase.isLogin()) {
            onQRFinishListener.onFail(null);
            return;
        }
        final UserInfo.LoginResponse loginResponse = PassportBase.getCurrentUser().getLoginResponse();
        UserInfoManager.getInstance().updateVipInfo(loginResponse, true, null, new RequestCallback() {
            @Override
            public void onSuccess() {
                if ("A00301".equals(loginResponse.vip.code) ||
                        "A00301".equals(loginResponse.tennisVip.code)) {
                    onQRFinishListener.onFail("A00301");
                } else {
                    onQRFinishListener.onSuccess(null);
                }
            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onFailed(String s1, String s2) {

            }
        });
    }

    /**
     * Passes the fingerprint-guide flag straight to OneKeyLoginHelper.
     */
    @Override
    @Deprecated
    public void setFingerprintGuide(boolean isFingerprintGuide) {
        OneKeyLoginHelper.setFingerprintGuide(isFingerprintGuide);
    }

    /**
     * Registers a one-shot login-state callback. Its first event reports onSuccess(null) and then
     * sets the LoginFlow state callback to null. listenLoginState below does the same.
     */
    @Override
    public void syncLoginState(final Callback<Void> callback) {
        final LoginFlow passportManager = LoginFlow.getInstance();
        passportManager.setLoginStateCallback(new LoginStateCallback() {
            @Override
            public void onSuccess(Object o) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
                passportManager.setLoginStateCallback((LoginStateCallback) null);
            }
        });
    }

    /**
     * Replays the stored auth cookie through loginByAuthCookie without a callback, so the caller
     * gets no report of the outcome.
     */
    @Override
    public void logoutWithAuthCookie() {
        PassportBase.loginByAuthCookie(UserData.getAuthcookie(), null);
    }

    @Override
    public void clearSession() {
        // Clears the session through SessionHelper with no login check first.
        SessionHelper.clearSession();
    }

    /**
     * Stores the given auth cookie together with the user id through AuthHelper.
     */
    @Override
    public void saveAuthCookie(final String authCookie, final String userId) {
        AuthHelper.saveAuthCookie(authCookie, userId);
    }

    @Override
    public void requestExtraByBean(PassportExBean bean, Callback<String> svcodeCallback) {
        getPassportExtraModule().requestExtraByBean(bean, svcodeCallback);
    }

    /**
     * Runs the status check only when a user is logged in. When logged out this does nothing.
     * checkAndRefreshLogin calls this method.
     */
    @Override
    public void logoutSilently() {
        if (PassportBase.isLogin()) {
            PassportStatusUtils.checkLoginStatus();
        }
    }

    /**
     * When status sync is enabled, a main device reports 1 and any other device reports 2, with no
     * callback. When sync is disabled nothing is sent.
     */
    @Override
    public void updateLoginStatus() {
        if (ThirdPartyConfig.isLoginStatusSyncEnabled()) {
            int loginType = DeviceManager.getInstance().isMainDevice() ? 1 : 2;
            DeviceManager.getInstance().syncDeviceStatus(loginType, null);
        }
    }

    @Override
    public void openPassportExtra() {
        getPassportExtraModule().openPassportExtra();
    }

    /**
     * With device checks turned off, the caller gets onSuccess(null) at once. With them on, the
     * caller gets one of the string codes from checkDeviceStatus, also through onSuccess.
     */
    @Override
    public void notifyFingerprintState(final Callback callback) {
        if (ThirdPartyConfig.isDeviceCheckEnabled()) {
            checkDeviceStatus(callback);
        } else {
            if (callback != null) {
                callback.onSuccess(null);
            }
        }
    }

    @Override
    public UserInfo.VipListBean getVipInfo() {
        return UserInfoHelper.getVipInfo();
    }

    /**
     * WeChat binding, guest mode and similar flags come from PsdkSp preferences, not from the live
     * login response.
     */
    @Override
    public boolean isWeChatBound() {
        return PsdkSp.isWeChatBound();
    }

    @Override
    public boolean isAutoLoginEnabled() {
        return UserInfoHelper.isAutoLoginEnabled();
    }

    @Override
    public boolean isGuestMode() {
        return PsdkSp.isGuestMode();
    }

    @Override
    public boolean isVipProtected() {
        return UserInfoHelper.isVipProtected();
    }

    @Override
    public boolean isLoggedInFromCache() {
        return UserInfoHelper.isLoggedInFromCache();
    }

    @Override
    public boolean isVipNotified() {
        return UserInfoHelper.isVipNotified();
    }

    @Override
    public boolean isStudentVip() {
        return UserInfoHelper.isStudentVip();
    }

    @Override
    public boolean isGoldVip() {
        return UserInfoHelper.isGoldVip();
    }

    @Override
    public boolean isTennisVip() {
        return UserInfoHelper.isTennisVip();
    }

    @Override
    public boolean isAutoRenewEnabled() {
        return UserInfoHelper.isAutoRenewEnabled();
    }

    @Override
    public boolean isDeviceBound() {
        return UserInfoHelper.isDeviceBound();
    }

    /**
     * Returns early once the guide has been shown. A registered fingerprint starts the finger
     * login activity with request code 1001 on the PassportBase context, not on the given
     * activity. Otherwise the account page opens, and when it reports success a guide-cancel
     * broadcast goes out and setUserStatus(true) sets the user status flag to false.
     */
    @Override
    public void guideFingerprintRegister(Activity activity) {
        if (PassportHelper.isFingerGuideShown()) {
            return;
        }
        if (FingerLoginHelper.isFingerRegistered()) {
            PassportFingerLoginActivity.start(PassportBase.getContext(), 1001);
        } else {
            openAccountPage(activity, new Callback<Void>() {
                @Override
                public void onSuccess(Void v) {
                    // The broadcast goes through the application context of the activity, so it
                    // uses the same LocalBroadcastManager instance as receivers registered on any
                    // other context.
                    LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(new Intent("PASSPORT_FINGER_REGISTER_GUIDE_CANCEL"));
                    setUserStatus(true);
                }
            });
        }
    }

    @Override
    public void fetchAuthorizedPhone(Callback<String> callback) {
        AuthHelper.fetchAuthorizedPhone(callback);
    }

    @Override
    public void clearCacheFiles() {
        FileCacheUtils.clear();
    }

    /**
     * Only the finger and SMS login ways, matched by their stored names, or a re-third-party login
     * count as valid. For example, an empty way returns false and LoginBySMSUI returns true. Any
     * other non-empty way returns whatever isReThirdLogin reports.
     */
    @Override
    public boolean isLastLoginValid() {
        String lastLoginway = LoginWayUtils.getLastLoginWay();
        if (PsdkUtils.isEmpty(lastLoginway)) {
            PassportLog.log("PassportModuleV2-->", "lastLoginway is empty");
            return false;
        }
        if ("login_last_by_finger".equals(lastLoginway) || "LoginBySMSUI".equals(lastLoginway)) {
            PassportLog.log("PassportModuleV2-->", "lastLoginway is finger or sms");
            return true;
        }

        if (ThirdLoginUtils.isReThirdLogin()) {
            PassportLog.log("PassportModuleV2-->", "lastLoginway is reThirdLogin way");
            return true;
        }

        PassportLog.log("PassportModuleV2-->", "last login way is empty");
        return false;
    }

    @Override
    public boolean isPhoneVerified() {
        return UserInfoHelper.isPhoneVerified();
    }

    @Override
    public boolean isEmailBound() {
        return UserInfoHelper.isEmailBound();
    }

    /**
     * Normalises the input. 1 stays 1, and every other value, including 2 or a negative number,
     * becomes 0.
     */
    @Override
    public void setLoginType(int type) {
        if (type == 1) {
            UserInfoManager.getInstance().setLoginType(1);
        } else {
            UserInfoManager.getInstance().setLoginType(0);
        }
    }

    /**
     * Delegates to UserInfoHelper, passing the phone-login flag through.
     */
    @Override
    public String getUserStatus(boolean isPhoneLogin) {
        return UserInfoHelper.getUserStatus(isPhoneLogin);
    }

    @Override
    public boolean isSmsLoginAllowed() {
        return UserInfoHelper.isSmsLoginAllowed();
    }

    @Override
    public UserInfo getCachedUserInfo() {
        return PassportBase.getCachedUserInfo();
    }

    @Override
    public String getAuthToken() {
        return UserData.getAuthToken();
    }

    @Override
    public boolean isLoginWayAllowed(String loginWay) {
        return UserData.isLoginWayAllowed(loginWay);
    }

    @Override
    public String getAppDeviceInfo() {
        return AuthHelper.getAppDeviceInfo();
    }

    @Override
    public long getLastLoginTime() {
        return UserData.getLastLoginTime();
    }

    /**
     * Returns an empty string when logged out. Otherwise it builds an object with is_new_user and
     * reg_time. reg_time is the login response's jointime only for a new user, and 0 for others or
     * when the user or response is missing. For example, a returning user gives
     * {"is_new_user":false,"reg_time":0}.
     */
    @Override
    public String getLoginExtraJson() {
        if (!isLogin()) {
            return "";
        }
        final boolean isNewUser = PsdkSp.isNewUser();
        long jointime = 0;
        if (isNewUser) {
            UserInfo userInfo = PassportBase.getCurrentUser();
            if (userInfo != null && userInfo.getLoginResponse() != null) {
                jointime = userInfo.getLoginResponse().jointime;
            }
        }
        JSONObject extra = new JSONObject();
        try {
            extra.put("is_new_user", isNewUser);
            extra.put("reg_time", jointime);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        // String.valueOf on a JSONObject calls its toString, which gives compact JSON text.
        return String.valueOf(extra);
    }

    /**
     * Listener registration and removal both go through LoginFlowManager, so a listener is removed
     * by passing the same instance that was added.
     */
    @Override
    public void addEventListener(PassportEventListener callback) {
        LoginFlowManager.getInstance().addEventListener(callback);
    }

    @Override
    public void removeEventListener(PassportEventListener callback) {
        LoginFlowManager.getInstance().removeEventListener(callback);
    }

    @Override
    public void flushUserCache() {
        PassportBase.getClient().getLoginHandler().flushUserCache();
    }

    @Override
    public UserInfo.VipListBean getVipListByKey(String key) {
        return UserData.getVipListByKey(key);
    }

    @Override
    @Deprecated
    public void setAccountPhone(String phone) {
        LoginFlow.getInstance().setAccountPhone(phone);
    }

    @Override
    public String getLoginNickname() {
        return LoginFlow.getInstance().getLoginNickname();
    }

    /**
     * Outside the main process, an empty UserData value falls back to UserInfoHelper.getVipTypes.
     * In the main process the UserData value is returned as it is, even when empty.
     */
    @Override
    public String getAllVipTypes() {
        if (!PsdkUtils.isMainProcess(PassportBase.getContext())) {
            String allVipTypes = UserData.getAllVipTypes();
            if (PsdkUtils.isEmpty(allVipTypes)) {
                allVipTypes = UserInfoHelper.getVipTypes();
            }
            return allVipTypes;
        }
        return UserData.getAllVipTypes();
    }

    @Override
    public boolean isVipOfType(String vipType) {
        return UserInfoHelper.isVipOfType(vipType);
    }

    @Override
    public String getVipUserId() {
        return UserInfoHelper.getVipUserId();
    }

    /**
     * The last login token, request code, login-from and entry values all live on the LoginFlow
     * singleton.
     */
    @Override
    public String getLastLoginToken() {
        return LoginFlow.getInstance().getLastLoginToken();
    }

    @Override
    public boolean isOneKeyLoginSupported() {
        return OneKeyLoginHelper.isOneKeyLoginSupported(PassportBase.getContext());
    }

    @Override
    @Deprecated
    public void reportStatistics(int actionType, String actionName, int taskType, int channelType) {
        PsdkStat.report(actionType, taskType, channelType, actionName);
    }

    @Override
    public String getCookieStatus(boolean isWriteH5Failed) {
        return UserInfoHelper.getCookieStatus(isWriteH5Failed);
    }

    @Override
    public boolean isVipSuspended() {
        return UserInfoHelper.isVipSuspended();
    }

    /**
     * Passes the bind info or the raw error object through unchanged. A null callback drops both.
     */
    @Override
    public void getUserBindInfo(final Callback callback) {
        AccountHelper.getUserBindInfo(new ResultCallback<UserBindInfo>() {
            @Override
            public void onSuccess(UserBindInfo userBindInfo) {
                if (callback != null)
                    callback.onSuccess(userBindInfo);
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null)
                    callback.onFail(error);
            }
        });
    }

    @Override
    public boolean isKidsVip() {
        return UserInfoHelper.isKidsVip();
    }

    @Override
    public boolean isVipPending() {
        return UserInfoHelper.isVipPending();
    }

    @Override
    public boolean isAgreementAccepted() {
        return UserInfoHelper.isAgreementAccepted();
    }

    @Override
    public boolean isVipRenewable() {
        return UserInfoHelper.isVipRenewable();
    }

    @Override
    public String getAgentName() {
        return PassportBase.getAgentInfo().getAgentName();
    }

    @Override
    public JSONObject getAccountInfoJson() {
        return PassportHelper.getAccountInfoJson();
    }

    @Override
    public boolean isVipBlocked() {
        return UserInfoHelper.isVipBlocked();
    }

    @Override
    public boolean isPwdExpired() {
        return UserInfoHelper.isPwdExpired();
    }

    @Override
    public boolean isPhoneBoundTo(String maskedPhone) {
        return UserInfoHelper.isPhoneBoundTo(maskedPhone);
    }

    /**
     * Returns an empty string when logged out, when the area code is empty, or when the phone
     * fails isPhoneNumber. Only with both values present does it return the text formatted by
     * LiteLoginHelper.
     */
    @Override
    public String getAreaPhoneNumber() {
        if (!PassportBase.isLogin()) {
            return "";
        }
        UserInfo userInfo = PassportBase.getCurrentUser();
        String phoneNumber = userInfo.getUserPhoneNum();
        String areaCode = userInfo.getAreaCode();
        if (!PsdkUtils.isEmpty(areaCode) && PsdkUtils.isPhoneNumber(phoneNumber)) {
            return LiteLoginHelper.formatAreaPhone(areaCode, phoneNumber);
        }
        return "";
    }

    @Override
    public boolean isSecurityPhoneBound() {
        return UserInfoHelper.isSecurityPhoneBound();
    }

    @Override
    public boolean isVipValid() {
        return UserData.isVipValid();
    }

    @Override
    public boolean isThirdPartyAuthorized() {
        return ThirdPartyConfig.isThirdPartyAuthorized();
    }

    @Override
    public boolean isWeChatInstalled() {
        return ThirdPartyConfig.isWeChatInstalled();
    }

    @Override
    public boolean isOpenIdValid(String openId) {
        return UserInfoHelper.isOpenIdValid(openId);
    }

    @Override
    public boolean isAuthorized() {
        return UserInfoHelper.isAuthorized();
    }

    @Override
    public String getUserName() {
        return UserData.getUserName();
    }

    @Override
    public boolean isVipLoginValid() {
        return UserInfoHelper.isVipLoginValid();
    }

    @Override
    public boolean isDeviceLinked() {
        return UserInfoHelper.isDeviceLinked();
    }

    @Override
    public boolean isVipProtectedFlag() {
        return UserInfoHelper.isVipProtectedFlag();
    }

    @Override
    public String getSecureToken(boolean isPhoneLogin) {
        return UserInfoHelper.getSecureToken(isPhoneLogin);
    }

    @Override
    public long getAccountCreateTime() {
        return UserData.getAccountCreateTime();
    }

    @Override
    public boolean isPwdSet() {
        return UserInfoHelper.isPwdSet();
    }

    /**
     * Returns 0 when logged out, so AuthHelper is consulted only for a logged-in user.
     */
    @Override
    public int getLoginStatus() {
        if (!isLogin()) {
            return 0;
        }
        return AuthHelper.getLoginStatus();
    }

    /**
     * This compares the response code against "A00301". A missing user or response counts as not
     * locked.
     */
    @Override
    public boolean isAccountLocked() {
        UserInfo userInfo = PassportBase.getCurrentUser();
        return userInfo != null && userInfo.getLoginResponse() != null
                && "A00301".equals(userInfo.getLoginResponse().code);
    }

    /**
     * Only success reaches the listener, as null. Failure and network error replies are not
     * forwarded to it.
     */
    @Override
    public void refreshUserInfo(final Callback listener) {
        AccountHelper.refreshUserInfo(new RequestCallback() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess(null);
                }
            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onFailed(String s1, String s2) {

            }
        });
    }

    @Override
    public boolean isLoginVerified() {
        return LoginFlow.getInstance().isLoginVerified();
    }

    /**
     * Encrypts the parameter string with ParamsSigner. signParams below works on a sorted map
     * instead.
     */
    @Override
    public String encryptParams(String paramStr) {
        return ParamsSigner.encryptParams(paramStr);
    }

    /**
     * With a valid one-key token and a non-empty cached token, the cached token goes to the
     * callback and no prefetch runs. If the cached token is empty or the callback is null, a
     * prefetch runs with the same callback.
     */
    @Override
    public void openLoginPageInternal(Context context, Callback callback) {
        if (OneKeyLoginHelper.hasValidToken()) {
            String token = LoginFlow.getInstance().getCachedToken();
            if (!PsdkUtils.isEmpty(token) && callback != null) {
                callback.onSuccess(token);
                return;
            }
        }
        OneKeyLoginHelper.prefetchToken(context, callback);
    }

    /**
     * Maps insecure_account to a boolean: exactly 1 means true, and 0 or any other value means
     * false. Nothing is written when logged out.
     */
    @Override
    public void setInsecureAccount() {
        if (PassportBase.isLogin()) {
            LoginFlow.getInstance().setInsecureAccount(PassportBase.getCurrentUser().getLoginResponse().insecure_account == 1);
        }
    }

    @Override
    public void openRegisterPage(Context context, Callback callback) {
        MobileLoginHelper.getInstance().openRegisterPage(context, callback);
    }

    /**
     * A logged-in user gets the logged-in page, and anyone else gets the login page, both through
     * MobileLoginHelper.
     */
    @Override
    public void openAccountCenter(Context context) {
        if (PassportBase.isLogin()) {
            MobileLoginHelper.getInstance().openLoggedInPage(context);
        } else {
            MobileLoginHelper.getInstance().openLoginPage(context);
        }
    }

    /**
     * Asks the client to open the url in a webview through a bundle with action webview and a null
     * title.
     */
    @Override
    public void openWebPage(String type, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "webview");
        bundle.putString("title", null);
        bundle.putString("url", url);
        PassportBase.getClient().openPage(bundle);
    }

    @Override
    public boolean checkExtraModule(String module) {
        return getPassportExtraModule().checkExtraModule(module);
    }

    /**
     * Installs a LoginCallback built with null and 50000L. Only success is overridden here, and it
     * reports null to the listener.
     */
    @Override
    public void loginWithTimeout(final Callback listener) {
        LoginFlow.getInstance().setLoginCallback(new LoginCallback<Object>(null, 50000L) {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess(null);
                }
            }
        });
    }

    @Override
    public void checkAuthTicket(Callback callback) {
        getPassportExtraModule().checkAuthTicket(callback);
    }

    @Override
    public void getMobileAuthToken(Callback<String> callback) {
        getPassportExtraModule().getMobileAuthToken(callback);
    }

    @Override
    public void bindPhoneNumber(String token, Callback<String> callback) {
        getPassportExtraModule().bindPhoneNumber(token, callback);
    }

    @Override
    public void getWxAccessToken(Callback<String> callback) {
        getPassportExtraModule().getWxAccessToken(callback);
    }

    /**
     * Passes true to verifyAccount, where recheckPassportAccount passes false. On failure, s1 is
     * stored as the verify fail code in LoginFlow before s2 reaches the listener. A network error
     * is not reported.
     */
    @Override
    public void verifyPassportAccount(final Callback<PassportExBean> listener) {
        PassportBase.verifyAccount(true, new RequestCallback() {
            @Override
            public void onNetworkError() {
            }

            @Override
            public void onSuccess() {
                listener.onSuccess(null);
            }

            @Override
            public void onFailed(String s1, String s2) {
                LoginFlow.getInstance().setVerifyFailCode(s1);
                listener.onFail(s2);
            }
        });
    }

    /**
     * Both failure kinds end in onFail. A server failure passes only the message, and an error
     * passes the error object.
     */
    @Override
    public void getUserInfoJson(final Callback<JSONObject> callback) {
        AccountApi.getUserInfoJson(new DataCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                if (callback != null) {
                    callback.onFail(msg);
                }
            }

            @Override
            public void onError(Object error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        });
    }

    /**
     * Uses the same action type rule as the other openers, 17 with a callback and 1 without, but
     * opens through LiteLoginHelper instead of LiteAccountActivity.
     */
    @Override
    public void openLoginViaBridge(Context context, Callback<String> callback) {
        int actionType = callback != null ? 17 : 1;
        if (callback != null) {
            LoginFlow.getInstance().setLoginCallback(new LoginCallback() {
                @Override
                public void onSuccess() {
                    callback.onSuccess("");
                }

                @Override
                public void onCancel() {
                    callback.onFail(null);
                }
            });
        }
        LiteLoginHelper.openLogin(context == null ? PassportBase.getContext() : context, actionType);
    }

    /**
     * When logged out it returns an empty string without touching CookieManager. When the webview
     * holds no cookie for the url, default cookies from the current login response are written and
     * the cookie is read again. That second read is returned as it is.
     */
    @Override
    public String getCookieOrDefault(String url) {
        if (!PassportBase.isLogin()) {
            PsdkLog.d("PassportModuleV2-->", "logout, so return");
            return "";
        }
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie(url);
        if (PsdkUtils.isEmpty(cookie)) {
            WebCookieManager.getInstance().writeDefaultCookie(PassportBase.getCurrentUser().getLoginResponse());
            PsdkLog.d("PassportModuleV2-->", "write default h5 cookie");
            return cookieManager.getCookie(url);
        } else {
            return cookie;
        }
    }

    @Override
    public void checkAndRefreshLogin() {
        logoutSilently();
    }

    @Override
    public void fetchPhoneNumber(Callback<String> maskPhoneCallback) {
        AuthHelper.fetchPhoneNumber(maskPhoneCallback);
    }

    @Override
    public void fetchExtraToken(Callback<String> callback) {
        getPassportExtraModule().fetchExtraToken(callback);
    }

    @Override
    public void sendSmsCode(String areaCode, Callback callback) {
        getPassportExtraModule().sendSmsCode(areaCode, callback);
    }

    /**
     * Replies through onSuccess with a JSON string in every branch that has a callback.
     * login_status is 2 when logged out or when no auth cookie is stored, 3 after an auth failure,
     * and 1 otherwise. In the last case authCookie_status comes from reportAuthCookieResult. For
     * example, a network error gives login_status 1 and authCookie_status 3.
     */
    @Override
    public void checkWebviewCookie(final String webviewCookie, final Callback<String> simpleCallback) {
        // Only whether the webview cookie is empty is logged, not the cookie itself.
        PsdkLog.d("PassportModuleV2-->", "checkWebviewCookie webviewCookie is empty : " + PsdkUtils.isEmpty(webviewCookie));
        final JSONObject jsonObject = new JSONObject();
        if (!PassportBase.isLogin()) {
            PsdkLog.d("PassportModuleV2-->", "checkWebviewCookie is logout ,so return");
            if (simpleCallback != null) {
                JsonUtils.put(jsonObject, "login_status", (Object) "2");
                JsonUtils.put(jsonObject, "authCookie_status", (Object) "2");
                JsonUtils.put(jsonObject, "authCookie", (Object) "");
                simpleCallback.onSuccess(jsonObject.toString());
            }
            return;
        }

        // An empty stored cookie is answered like a logged-out state, with login_status 2, and no
        // request is made.
        final String localAuthcookie = UserData.getAuthcookie();
        if (PsdkUtils.isEmpty(localAuthcookie)) {
            PsdkLog.d("PassportModuleV2-->", "checkWebviewCookie local authcookie is empty ,so return");
            if (simpleCallback != null) {
                JsonUtils.put(jsonObject, "login_status", (Object) "2");
                JsonUtils.put(jsonObject, "authCookie_status", (Object) "2");
                JsonUtils.put(jsonObject, "authCookie", (Object) "");
                simpleCallback.onSuccess(jsonObject.toString());
            }
            return;
        }

        // The stored cookie is checked by logging in with it. Success and any failure that is not
        // an auth failure both continue with checkResult true.
        PassportBase.loginByAuthCookie(localAuthcookie, new RequestCallback() {
            @Override
            public void onSuccess() {
                PsdkLog.d("PassportModuleV2-->", "checkWebviewCookie result is success");
                reportAuthCookieResult(webviewCookie, localAuthcookie, true, simpleCallback);
            }

            @Override
            public void onFailed(String code, String msg) {
                PsdkLog.d("PassportModuleV2-->", "checkWebviewCookie result is : " + msg);
                // Only an auth failure code clears the session here. It yields login_status "3".
                // The local logout runs whether or not a callback was supplied. Any other failure
                // code is treated like success and goes on to the cookie comparison.
                if (AuthChecker.isAuthFailed(code)) {
                    PassportBase.logoutLocally();
                    if (simpleCallback != null) {
                        JsonUtils.put(jsonObject, "login_status", (Object) "3");
                        JsonUtils.put(jsonObject, "authCookie_status", (Object) "2");
                        JsonUtils.put(jsonObject, "authCookie", (Object) "");
                        simpleCallback.onSuccess(jsonObject.toString());
                    }
                } else {
                    reportAuthCookieResult(webviewCookie, localAuthcookie, true, simpleCallback);
                }
            }

            // A network error leaves the check unresolved, so checkResult false produces
            // authCookie_status 3 with no cookie comparison.
            @Override
            public void onNetworkError() {
                PsdkLog.d("PassportModuleV2-->", "checkWebviewCookie result onNetworkError");
                reportAuthCookieResult(webviewCookie, localAuthcookie, false, simpleCallback);
            }
        });
    }

    /**
     * optString returns an empty string for a missing key, so a missing access_token or phone
     * counts the same as an empty one. Either case calls this wrapper's own onFailed with the
     * string "null", which logs and then calls onFail.
     */
    @Override
    public void fetchAtokenAndPhone(final Callback simpleCallback) {
        MobileAuthHelper.getAtokenAndPhone(new ResultCallback<JSONObject>() {
            @Override
            public void onFailed(Object error) {
                PassportLog.log("getAtokenAndPhone onFailed:", String.valueOf(error));
                simpleCallback.onFail(error);
            }

            @Override
            public void onSuccess(JSONObject data) {
                PsdkLog.d("PassportModuleV2-->", "getAtokenAndPhone result received");
                String atoken = data.optString("access_token");
                String phone = data.optString("phone");
                if (PsdkUtils.isEmpty(atoken) || PsdkUtils.isEmpty(phone)) {
                    onFailed("null");
                } else {
                    simpleCallback.onSuccess(data);
                }
            }
        });
    }

    /**
     * A server failure passes only errMsg, and an error passes the error object. A null callback
     * drops every outcome.
     */
    @Override
    public void getWechatAuthInfo(String wxCode, final Callback<JSONObject> simpleCallback) {
        AccountApi.getWechatAuthInfo(wxCode, new DataCallback<JSONObject>() {
            @Override
            public void onFailed(String errCode, String errMsg) {
                if (simpleCallback != null) {
                    simpleCallback.onFail(errMsg);
                }
            }

            @Override
            public void onError(Object error) {
                if (simpleCallback != null) {
                    simpleCallback.onFail(error);
                }
            }

            @Override
            public void onSuccess(JSONObject data) {
                if (simpleCallback != null) {
                    simpleCallback.onSuccess(data);
                }
            }
        });
    }

    @Override
    public void checkExtraStatus(String mobile, Callback simpleCallback) {
        getPassportExtraModule().checkExtraStatus(mobile, simpleCallback);
    }

    /**
     * The wx-subscribe flag in LoginFlow is set even when the cookie is invalid or no callback is
     * given. With a callback and a valid cookie, any earlier receiver is unregistered and a new
     * one is registered for BROADCAST_FOR_WX_SUBSCRIBE_CALLBACK. With an invalid cookie the
     * callback gets onFail("").
     */
    @Override
    public void setWxSubscribeCallback(String authCookie, Callback<String> simpleCallback) {
        boolean isValidAuthCookie = AuthHelper.isValidAuthCookie(authCookie);
        LoginFlow.getInstance().setFromWxSubscribe(true);
        if (simpleCallback != null) {
            if (isValidAuthCookie) {
                if (wxSubscribeReceiver != null) {
                    LocalBroadcastManager.getInstance(PassportBase.getContext()).unregisterReceiver(wxSubscribeReceiver);
                }
                wxSubscribeReceiver = new WxSubscribeReceiver();
                LocalBroadcastManager.getInstance(PassportBase.getContext()).registerReceiver(wxSubscribeReceiver, new IntentFilter("BROADCAST_FOR_WX_SUBSCRIBE_CALLBACK"));
                // The callback is stored just after registration. WxSubscribeReceiver reads both
                // fields, and it sends nothing while this callback is null.
                wxSubscribeCallback = simpleCallback;
            } else {
                simpleCallback.onFail("");
            }
        }
    }

    @Override
    public boolean isValidAuthCookie(String authCookie) {
        return AuthHelper.isValidAuthCookie(authCookie);
    }

    @Override
    public void cancelQrAuth(String qrToken) {
        // Cancels the QR authorisation for the given token through AccountHelper, then logs the
        // cancel.
        AccountHelper.cancelQrAuth(qrToken);
        PassportLog.log("passportModule", "cancel auth from QR scan");
    }

    /**
     * Two routes report back. The login callback forwards the last login way on success, and the
     * broadcast receiver forwards KEY_LOGIN_TYPE. Login ways 29, 4 and 2 get no reply through the
     * login-callback route.
     */
    @Override
    public void openMiniProgramLogin(Context context, final Callback simpleCallback, String pagePath) {
        if (context == null) {
            context = PassportBase.getContext();
        }
        LoginFlow.getInstance().setLoginCallback(new LoginCallback() {
            @Override
            public void onSuccess() {
                String loginWay = LoginWayUtils.getLastLoginWay();
                // String.valueOf turns the ints into "29", "4" and "2", so they can be compared
                // with the stored login way text.
                if (!String.valueOf(29).equals(loginWay) &&
                        !String.valueOf(4).equals(loginWay) &&
                        !String.valueOf(2).equals(loginWay)) {
                    simpleCallback.onSuccess(loginWay);
                    PassportLog.log("PassportModuleV2-->", "openLoginForMiniProgram callback , LoginWay is " + loginWay);
                }
            }
        });

        // Each call replaces miniProgramReceiver and miniProgramCallback. A receiver from an
        // earlier call is unregistered first, so only the receiver registered most recently
        // stays registered.
        if (miniProgramReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(miniProgramReceiver);
        }
        miniProgramReceiver = new MiniProgramLoginReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(miniProgramReceiver, new IntentFilter("BROAD_CAST_LOGIN_CALLBACK_FOR_MINI_PROGRAM"));
        miniProgramCallback = simpleCallback;

        // The receiver and callback are set before the mini-program login opens, so a broadcast
        // sent during that flow finds them in place.
        LiteLoginHelper.openMiniProgramLogin(context, pagePath);
    }

    /**
     * login_status is always 1 here. authCookie_status is 3 when the check failed, 1 when the
     * local cookie equals the webview cookie, and 4 once a cookie sync completes after a mismatch.
     * The 3 and 1 cases reply at once. For example, local "abc" against webview "xyz" triggers a
     * sync and then replies 4.
     */
    private void reportAuthCookieResult(String webviewCookie, String localAuthcookie, boolean checkResult, Callback<String> simpleCallback) {
        final JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "login_status", (Object) "1");
        JsonUtils.put(jsonObject, "authCookie", (Object) localAuthcookie);
        JsonUtils.put(jsonObject, "authCookie_status", (Object) (checkResult ? "1" : "3"));

        if (!checkResult) {
            PsdkLog.d("PassportModuleV2-->", "check failed ,so return");
            if (simpleCallback != null) {
                simpleCallback.onSuccess(jsonObject.toString());
            }
            return;
        }

        // checkWebviewCookie returns early on an empty stored cookie, so localAuthcookie is
        // non-empty here. A null webviewCookie compares unequal and leads to a sync.
        if (localAuthcookie.equals(webviewCookie)) {
            PsdkLog.d("PassportModuleV2-->", "localAuthcookie equals webviewCookie");
            if (simpleCallback != null) {
                simpleCallback.onSuccess(jsonObject.toString());
            }
            return;
        }

        // The full cookie values are logged only in debug builds. Release logs record just the
        // outcome of each branch.
        if (PsdkLog.isDebug()) {
            PsdkLog.d("PassportModuleV2-->", "local webview cookie is : " + WebCookieManager.getInstance().getWebviewCookie() + " webviewCookie is : " + webviewCookie);
        }

        PsdkSp.setWebCookieSynced(false);

        WebCookieManager.getInstance().syncCookie(localAuthcookie, PassportBase.getCurrentUser(), false, new CookieCallback() {
            @Override
            public void onComplete() {
                if (simpleCallback != null) {
                    // The same jsonObject is changed from 1 to 4 inside the completion callback.
                    // The caller gets no reply until syncCookie calls onComplete.
                    JsonUtils.put(jsonObject, "authCookie_status", (Object) "4");
                    simpleCallback.onSuccess(jsonObject.toString());
                }
            }
        });
    }

    /**
     * Success reports an empty string and does not pass on the returned data. A server failure
     * passes the message, and an error passes the error object.
     */
    @Override
    public void requestLoginByToken(String dfpTag, String loginToken, Callback<String> callback) {
        AccountApi.requestLoginByToken(dfpTag, loginToken, new DataCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (callback != null)
                    callback.onSuccess("");
            }

            @Override
            public void onFailed(String code, String msg) {
                if (callback != null)
                    callback.onFail(msg);
            }

            @Override
            public void onError(Object error) {
                if (callback != null)
                    callback.onFail(error);
            }
        });
    }

    /**
     * Inverts the argument. isOk true stores false in the user status flag, the same value
     * openLiteLogin writes before it shows the lite page.
     */
    @Override
    public void setUserStatus(boolean isOk) {
        PassportBase.setUserStatusFlag(!isOk);
    }

    /**
     * Same one-shot pattern as syncLoginState. The first login-state event reports null and then
     * clears the LoginFlow state callback.
     */
    protected void listenLoginState(final Callback callback) {
        LoginFlow.getInstance().setLoginStateCallback(new LoginStateCallback() {
            @Override
            public void onSuccess(Object o) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
                LoginFlow.getInstance().setLoginStateCallback((LoginStateCallback) null);
            }
        });
    }

    @Override
    public void startModifyPwd() {
        // Starts a ModifyPwdCall created with 5 through the DeviceManager singleton.
        DeviceManager.getInstance().startCall(ModifyPwdCall.create(5));
    }

    @Override
    public String getAuthcookie() {
        return UserData.getAuthcookie();
    }

    @Override
    public JSONObject getLoginInfoJson() {
        return AuthHelper.getLoginInfoJson();
    }

    @Override
    public String getPassportLog() {
        return PassportLog.getInstance().getLogText();
    }

    @Override
    public boolean isReThirdLogin() {
        return ThirdLoginUtils.isReThirdLogin();
    }

    /**
     * Returns the list that PassportLog holds. addPassportLog below appends through the same
     * PassportLog instance.
     */
    @Override
    public LinkedList<String> getPassportLogList() {
        return PassportLog.getInstance().getLogList();
    }

    @Override
    public boolean isLoginGuideEnabled() {
        return PsdkSp.isLoginGuideEnabled();
    }

    @Override
    public UserInfo getCurrentUser() {
        return PassportBase.getCurrentUser();
    }

    @Override
    public int getMobileOperator() {
        return MobileLoginHelper.getInstance().getMobileOperator(PassportBase.getContext());
    }

    /**
     * Starts a SyncTask with true. resetSync below resets through SyncHelper instead.
     */
    @Override
    public void startSync() {
        SyncTask.start(true);
    }

    @Override
    public void resetLoginFlow() {
        LoginFlowManager.getInstance().reset();
    }

    @Override
    public String getAgentType() {
        return PassportBase.getAgentInfo().getAgentType();
    }

    @Override
    public int getLoginType() {
        return UserData.getLoginType();
    }

    @Override
    public int getRequestCode() {
        return LoginFlow.getInstance().getRequestCode();
    }

    @Override
    public String getUserIcon() {
        return UserData.getUserIcon();
    }

    @Override
    public String getUserId() {
        return UserData.getUserId();
    }

    @Override
    public void resetSync() {
        SyncHelper.reset();
    }

    @Override
    public boolean isTaiwanVip() {
        return UserInfoHelper.isTaiwanVip();
    }

    @Override
    public void addPassportLog(String log) {
        PassportLog.getInstance().addLog(log);
    }

    /**
     * Installs a success-only LoginCallback built with null. A null callback is accepted, and on
     * login success that case is only logged.
     */
    @Override
    public void setOnLoginSuccessListener(final Callback callback) {
        PsdkLog.d("PassportModuleV2-->", "setOnLoginSuccessListener: set callback");
        LoginFlow.getInstance().setLoginCallback(new LoginCallback<Object>(null) {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    PsdkLog.d("PassportModuleV2-->", "setOnLoginSuccessListener: callback success");
                    callback.onSuccess(null);
                } else {
                    PsdkLog.d("PassportModuleV2-->", "setOnLoginSuccessListener: callback is null");
                }
            }
        });
    }

    @Override
    public String getUserInfoData() {
        return UserInfoManager.getInstance().getUserInfoData();
    }

    @Override
    public String getExtraLoginInfo() {
        return AuthHelper.getExtraLoginInfo();
    }

    /**
     * A server failure passes the message and success passes null. A network error does not reach
     * the callback.
     */
    @Override
    public void refreshAuthcookie(final Callback callback) {
        PassportBase.refreshAuthcookie(new RequestCallback() {
            @Override
            public void onFailed(String code, String msg) {
                if (callback != null) {
                    callback.onFail(msg);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    // Reports "1" on success, "2" on failure and "3" on network error
    protected <V> void checkDeviceStatus(final Callback<V> callback) {
        DeviceManager.getInstance().checkDeviceStatus(new RequestCallback() {
            @Override
            public void onFailed(String code, String msg) {
                // Assigning to a raw Callback lets the string codes be passed whatever V is. A
                // caller typed with another V receives a String at run time.
                Callback statusCallback = callback;
                if (statusCallback != null) {
                    statusCallback.onSuccess("2");
                }
            }

            @Override
            public void onSuccess() {
                Callback statusCallback = callback;
                if (statusCallback != null) {
                    statusCallback.onSuccess("1");
                }
            }

            @Override
            public void onNetworkError() {
                Callback statusCallback = callback;
                if (statusCallback != null) {
                    statusCallback.onSuccess("3");
                }
            }
        });
    }

    /**
     * Returns a bundle only when both members of the pair are non-empty. Otherwise it returns
     * null. Each member is cast to String before the check.
     */
    @Override
    public Bundle getCmccConfig() {
        Pair pair = UserInfoHelper.getCmccConfig();
        if (!PsdkUtils.isEmpty((String) pair.first) && !PsdkUtils.isEmpty((String) pair.second)) {
            Bundle bundle = new Bundle();
            bundle.putString("cmcc_appId", (String) pair.first);
            bundle.putString("cmcc_appKey", (String) pair.second);
            return bundle;
        }
        return null;
    }

    @Override
    public boolean isLiteLoginEnabled() {
        return PassportBase.getClient().getLoginHandler().isLiteLoginEnabled();
    }

    @Override
    public String getUserToken(boolean isPhoneLogin) {
        return UserInfoHelper.getUserToken(isPhoneLogin);
    }

    @Override
    public void requestExtraWithKey(String key, Callback callback) {
        getPassportExtraModule().requestExtraWithKey(key, callback);
    }

    @Override
    public String getLoginFrom() {
        return LoginFlow.getInstance().getLoginFrom();
    }

    /**
     * A device without finger support fails with an empty code, but only when a callback is
     * present. The finger callback is installed before the activity starts with request code 1002,
     * where guideFingerprintRegister uses 1001. Failures forward the code, not the message.
     */
    @Override
    public void startFingerLogin(final Callback<String> callback) {
        if (!PsdkSp.isFingerSupported() && callback != null) {
            callback.onFail("");
            return;
        }
        LoginFlow.getInstance().setFingerLoginCallback(new LoginFlow.FingerLoginCallback() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
        PassportFingerLoginActivity.start(PassportBase.getContext(), 1002);
    }

    /**
     * Success reports an empty string, not the returned data. A server failure passes the message,
     * and an error passes the error object.
     */
    @Override
    public void submitAuthToken(String token, final Callback<String> callback) {
        AccountApi.submitAuthToken(token, new DataCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess("");
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                if (callback != null) {
                    callback.onFail(msg);
                }
            }

            @Override
            public void onError(Object error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        });
    }

    /**
     * A failure packs both code and message into one Pair for onFail. Success reports null, and a
     * network error is not reported.
     */
    @Override
    public void loginByToken(String token, final Callback callback) {
        PassportBase.loginByToken(token, new RequestCallback() {
            @Override
            public void onFailed(String code, String msg) {
                if (callback != null) {
                    callback.onFail(Pair.create(code, msg));
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    /**
     * A server failure passes the message, and a network error passes null. Unlike
     * checkVipAndLogin, this notifies no VIP check states.
     */
    @Override
    public void refreshVipInfo(final Callback callback) {
        UserInfoManager.getInstance().refreshVipInfo(new RequestCallback() {
            @Override
            public void onFailed(String code, String msg) {
                if (callback != null) {
                    callback.onFail(msg);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onFail(null);
                }
            }
        });
    }

    /**
     * Same handling as verifyPassportAccount except that false is passed to verifyAccount.
     */
    @Override
    public void recheckPassportAccount(final Callback<PassportExBean> listener) {
        PassportBase.verifyAccount(false, new RequestCallback() {
            @Override
            public void onFailed(String s1, String s2) {
                LoginFlow.getInstance().setVerifyFailCode(s1);
                listener.onFail(s2);
            }

            @Override
            public void onSuccess() {
                listener.onSuccess(null);
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    /**
     * Forwards the Boolean result as it is. A server failure passes the message, and an error
     * passes the error object.
     */
    @Override
    public void checkAuthStatus(final Callback<Boolean> callback) {
        AccountApi.checkAuthStatus(new DataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                if (callback != null) {
                    callback.onFail(msg);
                }
            }

            @Override
            public void onError(Object error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        });
    }

    /**
     * A stored login flag answers true without checking the live state. Only when that flag is
     * false does isLogin decide, and that adds a second log line.
     */
    @Override
    public boolean isLoginOrCached() {
        boolean loginFromSp = PsdkSp.isLoginFromSp();
        PassportLog.log("PassportModuleV2-->", "isLoginFromSp result is : " + loginFromSp);
        if (!loginFromSp) {
            return isLogin();
        }
        return true;
    }

    @Override
    public void getMobileInfo(Callback<JSONObject> callback) {
        MobileLoginHelper.getInstance().getMobileInfo(PassportBase.getContext(), callback);
    }

    @Override
    public void prefetchMobilePhone(Callback<String> callback) {
        MobileLoginHelper.getInstance().prefetchMobilePhone(callback);
    }

    @Override
    public String getVipTypeInfo(String vipType) {
        return UserInfoHelper.getVipTypeInfo(vipType);
    }

    @Override
    public String getUserPhone() {
        return UserData.getUserPhone();
    }

    @Override
    public boolean isLoginSwitchOn() {
        return PsdkSp.isLoginSwitchOn();
    }

    @Override
    public void openExtraPage(Callback callback) {
        getPassportExtraModule().openExtraPage(callback);
    }

    /**
     * Refuses with onFail("already login") when a user is logged in. Otherwise it logs in with the
     * token under the way login_last_by_sync_wechat. A network error fails with an empty string,
     * and a server failure passes the message. Only whether the token is empty is logged.
     */
    @Override
    public void crossBridgeLogin(String token, final Callback<String> callback) {
        PassportLog.log("PassportModuleV2-->", "crossBridgeLogin token is empty : " + PsdkUtils.isEmpty(token));
        if (isLogin()) {
            if (callback != null) {
                callback.onFail("already login");
            }
            return;
        }
        InterflowApi.crossBridgeLogin(token, "login_last_by_sync_wechat", new RequestCallback() {
            @Override
            public void onFailed(String code, String msg) {
                if (callback != null) {
                    callback.onFail(msg);
                }
                PassportLog.log("PassportModuleV2-->", "crossBridgeLogin failed : " + code + msg);
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess("");
                }
                PassportLog.log("PassportModuleV2-->", "crossBridgeLogin onSuccess");
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onFail("");
                }
                PassportLog.log("PassportModuleV2-->", "crossBridgeLogin failed : onNetworkError");
            }
        });
    }

    @Override
    public void setCurrentUser(UserInfo userInfo) {
        PassportBase.setCurrentUser(userInfo);
    }

    /**
     * A logged-in user gets onFail(null) at once. The mobile helper is asked only when no one is
     * logged in.
     */
    @Override
    public void getMobileLoginInfoAsync(Context context, Callback callback) {
        if (PassportBase.isLogin()) {
            if (callback != null) {
                callback.onFail(null);
            }
            PsdkLog.d("PassportModuleV2-->", "getMobileLoginInfoAsync return ,current login");
            return;
        }
        PsdkLog.d("PassportModuleV2-->", "getMobileLoginInfoAsync");
        MobileLoginHelper.getInstance().getMobileLoginInfoAsync(context, callback);
    }

    /**
     * Same callback handling as startFingerLogin. The data goes to FingerLoginHelper, and no
     * activity is started.
     */
    @Override
    public void startFingerVerify(String data, final Callback<String> callback) {
        if (!PsdkSp.isFingerSupported() && callback != null) {
            callback.onFail("");
            return;
        }
        LoginFlow.getInstance().setFingerLoginCallback(new LoginFlow.FingerLoginCallback() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
        FingerLoginHelper.startFingerVerify(data);
    }

    @Override
    public void setLoginEntry(String entry) {
        LoginFlow.getInstance().setLoginEntry(entry);
    }

    @Override
    public void openExtraPageWithKey(String key, Callback callback) {
        getPassportExtraModule().openExtraPageWithKey(key, callback);
    }

    @Override
    public void openExtraPageWithType(int type, Callback callback) {
        getPassportExtraModule().openExtraPageWithType(type, callback);
    }

    @Override
    public void requestExtraString(String key, Callback<String> callback) {
        getPassportExtraModule().requestExtraString(key, callback);
    }

    @Override
    public String getVipStatusByType(String vipType) {
        return UserInfoHelper.getVipStatusByType(vipType);
    }

    /**
     * The trace line holds the old, new and currently stored auth cookie, so a mismatch between
     * new and current shows up in one entry.
     */
    @Override
    public void logAuthcookieChange(String oldCookie, String newCookie) {
        PsdkTraceLog.log("authcookie",
                "old : " + oldCookie + " , new : " + newCookie + " , current: " + UserData.getAuthcookie(), "passauth");
    }

    /**
     * Keyed by the current user id, so the switch is stored per user.
     */
    @Override
    public void saveUserSwitch(boolean enabled) {
        UserSwitchPrefs.save(UserData.getUserId(), enabled);
    }

    @Override
    public String getVipLevelByType(String vipType) {
        return UserInfoHelper.getVipLevelByType(vipType);
    }

    @Override
    public void showReLoginGuide(Context context, String title, String message) {
        GuideReLoginActivity.start(context, title, message);
    }

    @Override
    public void requestExtraWithBundle(Bundle bundle, Callback callback) {
        getPassportExtraModule().requestExtraWithBundle(bundle, callback);
    }

    @Override
    public void fetchUserToken(Callback<String> callback) {
        AuthHelper.fetchUserToken(callback);
    }

    /**
     * A TreeMap iterates its keys in sorted order, so the parameters reach ParamsSigner sorted by
     * key.
     */
    @Override
    public void signParams(TreeMap<String, String> params) {
        ParamsSigner.signParams(params);
    }

    @Override
    public void addPassportObserver(PassportObserver observer) {
        PassportBase.getObserverManager().addObserver(observer);
    }

    /**
     * Passes the five strings to PassportStatusUtils in the order they were received.
     */
    @Override
    public void reportEvent(String s1, String s2, String s3, String s4, String s5) {
        PassportStatusUtils.reportEvent(s1, s2, s3, s4, s5);
    }
}
