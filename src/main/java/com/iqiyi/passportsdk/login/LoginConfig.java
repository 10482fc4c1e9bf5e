package com.iqiyi.passportsdk.login;

/** Options of an account login page. Named by PassportApi's signatures. */
public class LoginConfig {
}
