package com.velreren.zt.live.room;

import android.app.Application;
import android.content.Context;

import com.iqiyi.psdk.base.PassportBase;
import com.iqiyi.psdk.base.UserData;
import com.velreren.zt.live.base.LiveParams;
import com.velreren.zt.live.base.LiveSdk;
import com.velreren.zt.live.base.auth.AuthProvider;
import com.velreren.zt.live.base.auth.QLPayConfig;
import com.velreren.zt.live.base.auth.QLUserInfo;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.notification.MainThreadHelper;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.ArrayList;

/**
 * Entry of the live room module for the host app: init(...) sets it up once at start, onLoginChanged() tells it
 * that the user logged in or out.
 */
public final class LiveRoomSdk {

    private static RoomCallback roomCallback;

    private LiveRoomSdk() {
    }

    /**
     * Sets up the module: the app context for requests and the main thread, the host's params,
     * the login state (from the app's passport), its login handler and its callbacks.
     */
    public static void init(Application app, LiveParams params, AccountHandler loginHandler,
                         RoomCallback callback, LiveRoomCallback liveRoomCallback) {
        MainThreadHelper.init(app);
        ApiServiceFactory.getInstance().init(app);
        LiveSdk.getInstance().setCallback(params);
        LiveSdk.getInstance().setAuthProvider(new PassportAuthProvider());
        LoginHelper.init(app, loginHandler);
        roomCallback = callback;
        JumpDataHolder.getInstance().setCallback(liveRoomCallback);
    }

    /** The user logged in or out: rooms reload what depends on the user. */
    public static void onLoginChanged() {
        if (MainThreadHelper.mainHandler != null) {
            NotificationCenter.getInstance().postNotification(R.id.NID_LOGIN_STATUS_CHANGE);
        }
    }

    static RoomCallback getRoomCallback() {
        return roomCallback;
    }

    /** Login state and user from the app's passport; pay goes to the app's cashier, unpaid here. */
    private static final class PassportAuthProvider implements AuthProvider {

        @Override
        public void init(Context context) {
        }

        @Override
        public boolean isLogin() {
            return PassportBase.isLogin();
        }

        @Override
        public QLUserInfo getUserInfo() {
            if (!PassportBase.isLogin()) {
                return null;
            }
            QLUserInfo info = new QLUserInfo();
            info.setUid(UserData.getUserId());
            info.setNickname(UserData.getUserName());
            info.setAvatar(UserData.getUserIcon());
            return info;
        }

        @Override
        public String getAuthCookie() {
            return UserData.getAuthcookie();
        }

        @Override
        public ArrayList<Integer> getAuthTypes() {
            return null;
        }

        @Override
        public void pay(Context context, QLPayConfig config) {
        }
    }
}
