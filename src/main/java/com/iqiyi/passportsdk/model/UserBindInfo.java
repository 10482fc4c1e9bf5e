package com.iqiyi.passportsdk.model;

/** Accounts bound to the user. Named by PassportApi's signatures. */
public class UserBindInfo {
}
