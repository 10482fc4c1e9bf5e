package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

/** The host's own context behind a context the player was given (a plugin may wrap it). */
public class PlayerContextAdapter {
    public static Context getContext(Context context) {
        ICommonParameter parameter = CommonParameterManager.getAdapter();
        return parameter != null ? parameter.getOriginalContext(context) : context;
    }
}
