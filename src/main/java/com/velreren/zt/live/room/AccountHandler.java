package com.velreren.zt.live.room;

import android.content.Context;

import com.velreren.zt.live.base.auth.QLPayConfig;

/** The host's login handler, given to the live module when it starts. */
public abstract class AccountHandler {

    /** Opens the host's login page. */
    public abstract void login(Context context);

    /** Lets the host adjust a pay request before it is sent to the cashier. */
    public void onConfig(Context appContext, QLPayConfig payConfig) {
    }
}
