/*
 * Declares the passport module's contract as one large interface with no default methods, so every
 * concrete implementation must supply all of it. Members take three shapes: synchronous getters
 * and flags that read login, user and vip state; void commands that start login, registration or
 * binding flows from a Context or Activity; and fetch methods whose result arrives through a
 * Callback of String, JSONObject, PassportExBean, UserBindInfo or Void. Listener registration is
 * split between an add/remove pair for LoginListener and a single setLoginCallback. Several
 * members carry @Deprecated.
 */
package org.velreren.video.module.api.passport;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.iqiyi.passportsdk.login.LoginConfig;
import com.iqiyi.passportsdk.login.LoginListener;
import com.iqiyi.passportsdk.login.callback.LoginCallback;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.LinkedList;
import java.util.TreeMap;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

public interface PassportApi
{
    boolean isLoginShared();

    /**
     * Takes an Activity rather than a Context, unlike startLoginWithExtras, so it cannot be called
     * with an application Context.
     */
    void launchLoginPage(Activity activity);

    /**
     * The void return means the caller gets the code only as the String handed to the callback.
     */
    void requestLoginCode(int type, Callback<String> mCallBack);

    void initPassport(Context context);

    /**
     * Inputs travel in a Bundle, so their keys and value types are not checked by the compiler;
     * the resulting PassportExBean is the same type handleLoginBean accepts.
     */
    void loginWithBundle(Bundle bundle, Callback<PassportExBean> callback);

    void handleLoginBean(PassportExBean bean, Callback<String> callback);

    void startOAuthLogin(Context context, int loginWay, String payload, String nickname);

    void startLoginWithExtras(Context context, Bundle extras);

    /**
     * Takes a raw Callback with no type argument, so the compiler cannot check what value it will
     * be handed; bindAccount and startBindLogin do the same.
     */
    void startLoginWithCallback(Context context, Bundle extras, Callback callback);

    void fetchUserJson(Context context, Callback<JSONObject> callback);

    boolean isSessionValid();

    void logout();

    void launchRegisterPage(Activity activity);

    void startRegister(Context context, String source, String areaCode, int type, String regPwdToken);

    void startAccountLogin(Context context, LoginConfig config, LoginListener loginListener);

    /**
     * Listeners are added and removed one at a time with the same LoginListener type, so a caller
     * that adds one must keep the reference to remove it later.
     */
    void addLoginListener(LoginListener loginListener);

    void removeLoginListener(LoginListener listener);

    boolean isRememberPassword();

    @Deprecated
    void resetPassword();

    /**
     * Callback<Void> carries no value, only completion; bindPhone and unbindPhone share this
     * shape.
     */
    void changePassword(String pwd, Callback<Void> listener);

    void bindPhone(String mobile, Callback<Void> listener);

    void bindAccount(Context context, Callback listener, String name);

    void unbindPhone(String mobile, Callback<Void> listener);

    void startPhoneLogin(Context context, String mobile, String authcode);

    void requestSmsCode(Context context, String mobile, int type, Callback<String> listener);

    /**
     * The login type is a bare int, so any value compiles; getLoginType returns the same int type.
     */
    void setLoginType(int loginType);

    int getLoginType();

    Bundle getLoginExtras();

    /**
     * Both this and getEncodedToken take a password string and return a String without a Callback,
     * so the result is in hand as soon as the call returns.
     */
    String getEncryptedToken(String password);

    boolean isLogin();

    boolean isAutoLoginEnabled();

    String getAuthCookie();

    long getLoginTime();

    boolean isSessionExpired();

    UserInfo getUserInfo();

    void reloadUserInfo();

    @Deprecated
    void clearPasswordCache();

    void onLoginSuccess();

    void onLogoutComplete();

    boolean isPasswordSet();

    void saveCredentials(String account, String email);

    /**
     * Returns the concrete LinkedList type, so callers can use its deque methods without a cast.
     */
    LinkedList<String> getCookieList();

    void updateUserInfo(UserInfo mUserInfo);

    long getLastLoginTime();

    int getRequestCode();

    String getUserName();

    String getSessionToken();

    String getUserEmail();

    String getUserId();

    String getUserIcon();

    String getPhoneNumber();

    String getEncodedToken(String pwd);

    String getUserSignature();

    int getVipLevelCode();

    /**
     * TreeMap keeps its String keys in natural order, so iterating the passed params visits them
     * sorted by key; the parameter type is fixed, so a plain HashMap cannot be passed.
     */
    void putLoginParams(TreeMap<String, String> userParams);

    void fetchLoginState(Callback<String> listener);

    int getRequestCount();

    void setAutoLogin(boolean auto, Callback<Void> callback);

    boolean isAutoLoginAllowed();

    boolean isGuestLogin();

    String getMaskedPhone(String phone);

    String getAllVipTypes();

    boolean isVipActive();

    void fetchNickname(Context context, Callback<String> callback);

    boolean isSecureLogin();

    boolean isMobileLogin();

    boolean hasCookie(String cookie);

    boolean isPhoneVerified(String phone);

    boolean isUserLoggedInBefore();

    boolean isNeedVerify();

    String getAgentType();

    boolean isRegistered();

    String getVipLevel();

    boolean isPhoneBound();

    boolean isEmailVerified(String cookie);

    boolean isVipExpired();

    String getVipDeadline();

    /**
     * Takes no selector, whereas getVipListBeanByType picks a UserInfo.VipListBean by a vipType
     * string.
     */
    UserInfo.VipListBean getVipListBean();

    void setVipVisible(boolean isVisible);

    void fetchDeviceInfo(Callback<String> callback);

    void bindWithExtras(Bundle extras, Callback<PassportExBean> callback);

    void handleBindBean(PassportExBean bean, Callback<Void> callback);

    void startBindLogin(Context context, Bundle bundle, Callback callback);

    void unbindAccount(Context context, Callback<Void> listener);

    String getUserRegion();

    void setPasswordVisible(boolean isVisible);

    boolean isVipUser();

    @Deprecated
    void clearCookie(String cookie);

    String getUserToken();

    void requestVerifyCode(String phone, Callback<String> callback);

    boolean isAccountActive();

    boolean isAgreementAccepted();

    void fetchPhoneNumber(Callback<String> callback);

    void resetTokenCache();

    void refreshVipInfo(Callback<Void> callback);

    boolean isTrialUser();

    String getUserLevel(boolean simple);

    boolean isVipGranted();

    String getUserGender();

    String getVipLevelText(boolean level);

    String getUserBirthday();

    void updateUserField(String k, String v);

    boolean isUserVerified();

    String getUserAddress();

    void saveUserField(String key, String v);

    void refreshUserIcon(Callback<Void> callback);

    String getUserCountry();

    void setRememberPassword(boolean isRemember);

    boolean isPhoneVerifiedLocal();

    void refreshSession();

    String getVipStatusText(boolean level);

    String getSessionKey();

    String getMaskedEmail(String cookie);

    int getLoginResultCode();

    void fetchUserAddress(Callback<String> callback);

    void fetchPassportBean(Callback<PassportExBean> callback);

    void fetchAvatarUrl(Context context, Callback<String> callback);

    boolean isPhoneLinked();

    void onSessionInvalid();

    @Deprecated
    void resetCookie();

    boolean isLoginExpired();

    boolean isLoggedInLocal();

    boolean isPhoneRegistered(String phone);

    boolean isPasswordValid(String s);

    String getMaskedName(String cookie);

    String getUserAccountName();

    void setUserField(String cookie);

    void onProfileUpdated();

    boolean isTokenValid();

    String getDeviceId();

    String getUserPassportId();

    String getUserNickname();

    void refreshVipStatus(Callback<Void> callback);

    void refreshAll(Callback<Void> callback);

    boolean isThirdPartyLogin();

    void fetchUserAvatar(Callback<String> callback);

    void fetchPassportJson(Callback<JSONObject> callback);

    void fetchUserBindInfo(Callback<UserBindInfo> callback);

    boolean isLoginPending();

    /**
     * A foreground/background pair with no parameters or return value; nothing in the signatures
     * makes the calls alternate.
     */
    void onAppForeground();
    void onAppBackground();
    void refreshUserProfile(Callback<Void> callback);
    void fetchCookie(Callback<String> callback);
    void fetchLoginStatusCode(Callback<Integer> callback);
    void fetchBooleanState(Callback<Boolean> callback);
    void fetchSecurityInfo(String cookie, Callback<String> callback);
    void fetchSubAccount(String account, Callback<String> callback);
    void clearUserField(String cookie);
    void fetchRegion(Callback<String> callback);
    void fetchLinkedAccount(String account, Callback<String> callback);
    void clearUserCache();
    void fetchSocialAccount(String account, Callback<String> callback);

    void onTokenRefresh();

    String getUserSecret();

    void changeNickname(String nickname, Callback<Void> callback);

    void fetchRelatedAccount(String account, Callback<String> callback);

    void reCheckExit();

    String getCurrentSessionKey();

    boolean isDeviceVerified();

    void refreshLoginState(Callback<Void> callback);

    void fetchEmail(Callback<String> callback);

    void fetchLoginHistory(String account, Callback<String> callback);

    void fetchUserDetail(Callback<JSONObject> callback);

    String getUserSession();

    void fetchTokenInfo(String account, Callback<String> callback);

    void fetchProfileImage(Context context, Callback<String> callback);

    /**
     * Five String parameters, a void return and no Callback, so the caller gets no result or error
     * through this signature; verifyCredentials has the same shape.
     */
    void submitVerification(String email, String captchaId, String keyNo, String password, String newcc);

    void loginWithToken(String token, Callback<PassportExBean> callback);

    boolean isSmsLogin();

    void requestAuthToken(String authcode, String areaCode, Callback<String> callback);

    void fetchAuthJson(Callback<JSONObject> callback);

    String getLoginUrl(boolean check);

    String getUserSessionKey();

    String getUserLoginName();

    boolean isFullFunctionLogin();

    /**
     * Takes the login type as the same int type setLoginType uses, the agent type as a String, and
     * two int codes; it returns nothing.
     */
    void sendLoginPingback(int loginType, String agenttype, int errorCode, int resultCode);

    void fetchBindStatus(Callback<String> callback);

    void fetchSessionInfo(Callback<String> callback);

    void verifyCredentials(String passphrase, String areaCode, String authcode, String updateType);

    void clearTokenCache();

    void fetchDeviceToken(Callback<String> callback);

    boolean isChildAccount();

    /**
     * Returns a JSONObject directly, whereas fetchUserDetail and fetchPassportJson deliver theirs
     * through a Callback.
     */
    JSONObject getUserJson();

    boolean isAccountBound();

    void clearAuthState();

    boolean hasAuthToken(String token);

    String getShortToken(String value);

    boolean isFunVip();

    boolean isSportVip();

    boolean isStudentVip();

    boolean isTaiwanVip();

    boolean isTennisVip();

    boolean isVipSuspended();

    boolean isVipValid();

    boolean isLoginCached();

    boolean isAuthExpired();

    boolean isSessionReady();

    boolean isUserInfoCached();

    void syncUserInfo(Callback<Void> callback);

    void fetchLoginBean(Callback<PassportExBean> callback);

    JSONObject getLoginJson();

    long getLastUpdateTime();

    UserInfo getCachedUserInfo();

    UserInfo.VipListBean getVipListBeanByType(String vipType);

    /**
     * A single setter rather than the add/remove pair used for LoginListener.
     */
    void setLoginCallback(LoginCallback callback);

    void fetchUserProfileJson(Context context, Callback<JSONObject> callback);

    void saveLoginToken(String token);

    void setUserIcon(String icon);

    /**
     * Takes a userId to query by, unlike fetchUserDetail, which takes only the callback.
     */
    void queryUserJson(String userId, Callback<JSONObject> callback);

    /**
     * The result is the nested UserInfo.LoginResponse type, delivered through the callback.
     */
    void fetchLoginResponse(String token, Callback<UserInfo.LoginResponse> callback);

}
