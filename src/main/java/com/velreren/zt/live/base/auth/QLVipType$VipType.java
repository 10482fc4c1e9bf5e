/*
 * Empty annotation kept only in source; it declares no members.
 */
package com.velreren.zt.live.base.auth;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface QLVipType$VipType {
}
