/*
 * Keeps one process-wide current user behind the class lock, saves it to shared preferences and
 * reports changes two ways: to UserChangeListeners registered through the subscriptions this class
 * hands PassportEventManager, and to the host's LoginStateListener as login, logout or info-change
 * events. init sets the context and registers the subscription provider; restoreUser loads a saved
 * login at start without telling anyone, while setCurrentUser both saves and notifies.
 * Notifications run on the main thread.
 */
package com.iqiyi.psdk.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.model.HostApplication;
import com.iqiyi.passportsdk.z.LoginStateListener;
import com.iqiyi.psdk.base.utils.UserDataManager;

import org.velreren.video.module.event.passport.PassportEventManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the current passport user, saves it across runs and tells the host when it changes.
 */
public class PassportBase {
    /**
     * saveUser clears this file on each save, so it holds at most the latest logged-in user.
     */
    private static final String SP_NAME = "passport_user";

    private static Context context;
    private static LoginStateListener listener;
    /**
     * Starts as an empty UserInfo rather than null, so isLogin can read it before any login.
     */
    private static UserInfo currentUser = new UserInfo();
    /** The UserTrackers following the current user. */
    private static final List<PassportEventManager.UserChangeListener> userListeners = new CopyOnWriteArrayList<>();

    public static void init(Application application, LoginStateListener loginListener) {
        context = application;
        // A null listener keeps the one from an earlier init instead of clearing it.
        if (loginListener != null) {
            listener = loginListener;
        }
        // Each subscription owns one listener slot: replaceListener swaps its entry in the shared
        // list and unsubscribe takes it out.
        PassportEventManager.getInstance().setProvider(new PassportEventManager.SubscriptionProvider() {
            @Override
            public PassportEventManager.Subscription createSubscription() {
                return new PassportEventManager.Subscription() {
                    private PassportEventManager.UserChangeListener subscriber;

                    @Override
                    public void unsubscribe() {
                        userListeners.remove(subscriber);
                    }

                    @Override
                    public void replaceListener(PassportEventManager.UserChangeListener l) {
                        // Removing before adding keeps at most one entry per subscription; on the
                        // first call subscriber is null and nothing is removed.
                        userListeners.remove(subscriber);
                        subscriber = l;
                        userListeners.add(l);
                    }
                };
            }
        });
    }

    public static Context getContext() {
        // Falls back to the host application when init hasn't set a context, and keeps it for
        // later calls.
        if (context == null && HostApplication.application != null) {
            context = HostApplication.application;
        }
        return context;
    }

    public static synchronized UserInfo getCurrentUser() {
        return currentUser;
    }

    public static synchronized boolean isLogin() {
        // Needs both a LOGIN status and a login response; a LOGIN user without a response counts
        // as logged out.
        return currentUser.getUserStatus() == UserInfo.USER_STATUS.LOGIN && currentUser.getLoginResponse() != null;
    }

    /**
     * Replaces the current user, saves it and tells the host: a login when the state goes to
     * LOGIN, a logout when it leaves LOGIN, an info change when a logged-in user is replaced.
     */
    public static void setCurrentUser(final UserInfo user) {
        boolean wasLogin;
        boolean nowLogin;
        final UserInfo oldUser;
        // The state before and after the swap is read under one lock, so another setCurrentUser
        // can't run between them and skew the event chosen below.
        synchronized (PassportBase.class) {
            wasLogin = isLogin();
            oldUser = currentUser;
            currentUser = user;
            nowLogin = isLogin();
        }
        saveUser(user);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The copy-on-write list lets listeners subscribe or unsubscribe during this loop
                // without a ConcurrentModificationException.
                for (PassportEventManager.UserChangeListener l : userListeners) {
                    l.onCurrentUserChanged_public(oldUser, user);
                }
            }
        });
        // Read once into a local so the posted Runnable calls the same listener even if init
        // replaces it meanwhile.
        final LoginStateListener l = listener;
        if (l == null) {
            return;
        }
        // 0 means logged in before and after (info change), 1 logged out to logged in, 2 logged in
        // to logged out, and -1 logged out before and after, which tells the host nothing.
        final int event = nowLogin ? (wasLogin ? 0 : 1) : (wasLogin ? 2 : -1);
        if (event < 0) {
            return;
        }
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                if (event == 0) {
                    l.onLoginUserInfoChanged();
                } else if (event == 1) {
                    l.onLogin();
                } else {
                    l.onLogout();
                }
            }
        };
        runOnMain(notify);
    }

    private static void runOnMain(Runnable r) {
        // On the main thread the Runnable runs at once, before setCurrentUser returns; from other
        // threads it is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    public static void restoreUser(Context ctx) {
        // Keeps a context already set; otherwise stores the application context rather than ctx,
        // so an activity passed in isn't held.
        if (context == null) {
            context = ctx.getApplicationContext();
        }
        SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String cookie = sp.getString("cookie", null);
        // Without a saved cookie there is no saved login, and the current user stays as it is.
        if (cookie == null || cookie.isEmpty()) {
            return;
        }
        UserInfo.LoginResponse r = new UserInfo.LoginResponse();
        r.cookie_qencry = cookie;
        r.uid = sp.getString("uid", null);
        r.uname = sp.getString("uname", null);
        r.icon = sp.getString("icon", null);
        r.phone = sp.getString("phone", null);
        r.area_code = sp.getString("area_code", null);
        r.self_intro = sp.getString("self_intro", null);
        UserInfo user = new UserInfo();
        user.setLoginResponse(r);
        user.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        // Set directly instead of through setCurrentUser, so nothing is saved again and no
        // listener is told.
        synchronized (PassportBase.class) {
            currentUser = user;
        }
    }

    private static void saveUser(UserInfo user) {
        Context ctx = getContext();
        if (ctx == null) {
            return;
        }
        // clear() wipes the previous user first; for a user who isn't logged in, apply writes just
        // the cleared file, which is how a logout erases the saved login.
        SharedPreferences.Editor e = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().clear();
        UserInfo.LoginResponse r = user.getLoginResponse();
        if (user.getUserStatus() == UserInfo.USER_STATUS.LOGIN && r != null) {
            e.putString("cookie", r.cookie_qencry).putString("uid", r.uid).putString("uname", r.uname)
                    .putString("icon", r.icon).putString("phone", r.phone).putString("area_code", r.area_code)
                    .putString("self_intro", r.self_intro);
            if (r.phone != null && !r.phone.isEmpty()) {
                com.iqiyi.passportsdk.PassportHelper.savePhone(ctx, r.phone);
            }
            // the device's account list (switch account) gets the user and its key
            UserDataManager.instance.fetchUserData(user, null);
        }
        e.apply();
    }
}
