/*
 * Declares a callback-oriented set of passport operations, most of which report results through a
 * Callback. It does not extend PassportApi, yet many members have signatures identical to ones
 * there, such as loginWithBundle, handleLoginBean, fetchAuthJson and isGuestLogin, so one class
 * implementing both interfaces satisfies each shared pair with a single method. Some shared
 * methods, such as loginWithToken and fetchTokenInfo, name their parameters differently, which
 * Java ignores when matching signatures.
 */
package org.velreren.video.module.api.passport;

import android.os.Bundle;

import com.iqiyi.passportsdk.model.PassportExBean;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

public interface PassportCallbackApi {
    void loginWithBundle(Bundle bundle, Callback<PassportExBean> callback);

    void loginWithToken(String tokenSecurity, Callback<PassportExBean> callback);

    void handleLoginBean(PassportExBean bean, Callback<String> callback);

    boolean isLoginCached();

    void requestBindCode(String token, Callback<String> callback);

    boolean isAutoLoginAllowed();

    boolean isVipUser();

    void fetchAuthInfo(Callback<String> callback);

    void bindExBean(PassportExBean bean, Callback<Void> callback);

    void requestAuthCode(int type, Callback<String> callback);

    boolean hasAuthToken(String token);

    void fetchBindStatus(Callback<String> callback);

    void loginWithExtras(Bundle extras, Callback<PassportExBean> callback);

    void fetchTokenInfo(String token, Callback<String> callback);

    /**
     * Takes six strings plus a callback; autologin arrives as a String rather than a boolean, so
     * its accepted values are set by the implementation, not the compiler.
     */
    void submitLoginForm(String captcha, String username, String password, String autologin, String deviceTicket, String keyNo, Callback<String> callback);

    void fetchUserTicket(Callback<String> callback);

    void revokeBind(String keyNo, Callback<Void> listener);

    void fetchSecretKey(Callback<String> callback);

    boolean isGuestLogin();

    void confirmBind(String code, Callback<Void> callback);

    boolean isAuthExpired();

    boolean isSessionReady();

    void updateCredential(String keyNo, Callback<Void> listener);

    void clearAuthState();

    void fetchSessionInfo(Callback<String> callback);

    void fetchLoginToken(Callback<String> callback);

    void fetchAuthJson(Callback<JSONObject> callback);

    void fetchErrorCode(Callback<Integer> callback);

    void fetchAccountInfo(String account, Callback<String> callback);

    void fetchDeviceToken(Callback<String> callback);

    void fetchCredential(Callback<String> callback);

}
