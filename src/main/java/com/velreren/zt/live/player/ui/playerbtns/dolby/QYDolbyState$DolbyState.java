/*
 * An empty annotation kept only in source, so it is absent at run time.
 */
package com.velreren.zt.live.player.ui.playerbtns.dolby;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface QYDolbyState$DolbyState {
}
