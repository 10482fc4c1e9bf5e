/*
 * A single callback, fired when a panel is dismissed.
 */
package com.velreren.zt.live.room.liveroom.channel;

public interface PanelDismissListener {

    void onDismiss();

}
