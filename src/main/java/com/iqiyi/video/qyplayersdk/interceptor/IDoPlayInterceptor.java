package com.iqiyi.video.qyplayersdk.interceptor;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

/** Lets the host stop a play before the core opens it: true stops it. */
public interface IDoPlayInterceptor {
    boolean intercept(PlayerInfo info);
}
