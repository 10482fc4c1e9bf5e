/*
 * Single-method contract for anything that can be switched on or off.
 */
package com.velreren.zt.live.room.chat;

public interface Enableable {
    void setEnabled(boolean enabled);
}
