package com.iqiyi.passportsdk.login;

/** Told of login results. Named by PassportApi's signatures. */
public interface LoginListener {
}
