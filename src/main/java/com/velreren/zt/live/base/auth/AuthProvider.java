/*
 * Contract the SDK calls to learn login state, the user's profile, an auth cookie and auth types,
 * and to start a payment described by a QLPayConfig.
 */
package com.velreren.zt.live.base.auth;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public interface AuthProvider {

    void init(@NonNull Context context);

    boolean isLogin();

    @Nullable
    QLUserInfo getUserInfo();

    @Nullable
    String getAuthCookie();

    @Nullable
    ArrayList<Integer> getAuthTypes();

    void pay(@NonNull Context context, @NonNull QLPayConfig config);

}
