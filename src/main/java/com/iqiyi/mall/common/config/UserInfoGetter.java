/*
 * Keeps the signed-in user's auth cookie, user ID, icon and nickname in volatile fields, with a
 * copy of each in AppPrefs, and serves them through a lazily created singleton. Each getter
 * returns the cached field; when that field is null or empty, the getter first reloads it from
 * AppPrefs, using "" as the default. Each setter writes the field and then the matching AppPrefs
 * key. clear() nulls all four values through those setters, and updateDataByPassport() copies
 * fresh values from UserData. Login state depends only on whether the auth cookie is non-empty.
 */
package com.iqiyi.mall.common.config;

import android.text.TextUtils;

import com.iqiyi.mall.common.util.AppPrefs;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.psdk.base.UserData;

/**
 * 获取用户信息的辅助类，数据同时在AppPrefs中存一份
 */

public class UserInfoGetter {

    /**
     * These are the AppPrefs keys for the stored values; a getter and setter pair must use the
     * same key or values will not survive a restart.
     */
    protected final String KEY_AUTHCOOKIE = "key_authcookie";
    protected final String KEY_USERID = "key_userid";
    protected final String KEY_ICON = "key_icon";
    protected final String KEY_FANS_CERTIFIED = "key_fanscertified";
    protected final String KEY_NICK_NAME = "key_nickname";


    /**
     * Only the auth cookie is preloaded here; the other fields start null and load on their
     * getter's first call.
     */
    private UserInfoGetter() {
        authCookie = AppPrefs.getInstance().getString(KEY_AUTHCOOKIE, "");
    }

    protected volatile String nickName;
    protected volatile String uId;
    protected volatile String icon;
    protected volatile String authCookie;

    /**
     * The holder class defers construction until the first getInstance() call, and class
     * initialisation guarantees the instance is built once.
     */
    public static UserInfoGetter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final UserInfoGetter INSTANCE = new UserInfoGetter();
    }

    /**
     * Going through the setters means both the fields and their AppPrefs entries are overwritten
     * with null, not just the in-memory copies.
     */
    public synchronized void clear() {
        setUserAuthCookie(null);
        setNickName(null);
        setUserId(null);
        setIcon(null);
    }

    public String getIcon() {
        // TextUtils.isEmpty treats null and "" alike, so an empty value triggers a fresh AppPrefs
        // read on every call.
        if (TextUtils.isEmpty(icon)) {
            icon = AppPrefs.getInstance().getString(KEY_ICON, "");
        }
        return icon;
    }

    public synchronized String getNickName() {
        if (TextUtils.isEmpty(nickName)) {
            nickName = AppPrefs.getInstance().getString(KEY_NICK_NAME, "");
        }
        return nickName;
    }

    public synchronized String getUserAuthCookie() {
        if (TextUtils.isEmpty(authCookie)) {
            authCookie = AppPrefs.getInstance().getString(KEY_AUTHCOOKIE, "");
        }
        return authCookie;
    }

    public synchronized String getUserId() {
        if (TextUtils.isEmpty(uId)) {
            uId = AppPrefs.getInstance().getString(KEY_USERID, "");
        }
        return uId;
    }

    /**
     * 判断是否处于登录状态
     *
     * @return true 已登录，false 未登录
     */
    public boolean hasLogin() {
        // The getter may fall back to AppPrefs first, so a cookie saved in an earlier run still
        // counts as logged in.
        String cookie = getUserAuthCookie();
        return !TextUtils.isEmpty(cookie);
    }

    public boolean isMe(final String useId) {
        // Example: logged in with stored ID "42", isMe("42") is true. isMe(null) and isMe("") stop
        // at the empty check before equals is reached.
        return hasLogin() && !StringUtils.isEmpty(useId) && useId.equals(getUserId());
    }

    public void setIcon(String icon) {
        synchronized (UserInfoGetter.class) {
            this.icon = icon;
        }
        AppPrefs.getInstance().putString(KEY_ICON, icon);
    }

    public void setNickName(String nickName) {
        synchronized (UserInfoGetter.class) {
            this.nickName = nickName;
        }
        AppPrefs.getInstance().putString(KEY_NICK_NAME, nickName);
    }

    /**
     * key_authcookie
     *
     * @param theAuthCookie 认证cookie
     */
    public void setUserAuthCookie(String theAuthCookie) {
        synchronized (UserInfoGetter.class) {
            authCookie = theAuthCookie;
        }
        AppPrefs.getInstance().putString(KEY_AUTHCOOKIE, theAuthCookie);
    }

    /**
     * 设置用户ID
     *
     * @param userId 用户ID
     */
    public void setUserId(String userId) {
        // Unlike the other setters, this one performs the AppPrefs write inside the class lock.
        synchronized (UserInfoGetter.class) {
            uId = userId;
            AppPrefs.getInstance().putString(KEY_USERID, userId);
        }

    }

    /**
     * 从Passport读取用户数据并保存
     */
    public void updateDataByPassport() {
        // The cookie is written first, so hasLogin() turns true before the ID, icon and name are
        // updated.
        setUserAuthCookie(UserData.getAuthcookie());
        setUserId(UserData.getUserId());
        setIcon(UserData.getUserIcon());
        setNickName(UserData.getUserName());
    }
}
