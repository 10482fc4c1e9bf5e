package com.iqiyi.passportsdk.login.callback;

/** Told how a login request ended. Named by PassportApi's signatures. */
public interface LoginCallback {
}
