/*
 * Keeps one process-wide LiveSdk that holds the LiveParams given as the callback and the
 * AuthProvider the rest of the SDK reads. Only the first setCallback call takes effect, while
 * setAuthProvider can replace the provider at any time. Until a provider is set, a stub reports no
 * login and returns null for user info, cookie and auth types.
 */
package com.velreren.zt.live.base;

import android.content.Context;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.zt.live.base.auth.AuthProvider;
import com.velreren.zt.live.base.auth.QLPayConfig;
import com.velreren.zt.live.base.auth.QLUserInfo;

import java.util.ArrayList;

public class LiveSdk {

    private LiveParams callback;
    private AuthProvider authProvider;

    /**
     * Set by the first setCallback call; once it is true, no later call can change callback, even
     * one that passes null.
     */
    private boolean initialized;

    public static LiveSdk getInstance() {
        return SingletonHolder.instance;
    }

    @MainThread
    public void setCallback(LiveParams callback) {
        if (initialized) {
            //已经设置过一次，无需再次设置
            return;
        }
        initialized = true;
        this.callback = callback;
    }

    public LiveParams getCallback() {
        return this.callback;
    }

    private LiveSdk() {
        this.authProvider = new EmptyAuthProvider();
    }

    public void setAuthProvider(AuthProvider authProvider) {
        this.authProvider = authProvider;
    }

    public AuthProvider getAuthProvider() {
        return authProvider;
    }

    /**
     * The holder class delays creating the instance until getInstance first runs, and JVM class
     * initialization creates it exactly once.
     */
    private static class SingletonHolder {

        private static final LiveSdk instance = new LiveSdk();
    }

    /**
     * Does nothing on init and pay, and answers every query as logged out with no data.
     */
    private static class EmptyAuthProvider implements AuthProvider {

        @Override
        public void init(@NonNull Context context) {
        }

        @Override
        public boolean isLogin() {
            return false;
        }

        @Nullable
        @Override
        public QLUserInfo getUserInfo() {
            return null;
        }

        @Nullable
        @Override
        public String getAuthCookie() {
            return null;
        }

        @Nullable
        @Override
        public ArrayList<Integer> getAuthTypes() {
            return null;
        }

        @Override
        public void pay(@NonNull Context context, @NonNull QLPayConfig config) {

        }
    }
}
