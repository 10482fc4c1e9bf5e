/*
 * An empty annotation with default class retention, so reflection cannot read it at run time.
 */
package com.velreren.zt.live.room.chat.ui.chatlist;

public @interface MoreMsgBtnStyle$Style {
}
