/*
 * An empty annotation kept only in source, so it is absent at run time.
 */
package com.velreren.zt.live.player.network;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface NetworkStatusType$NetworkStatus {

}
