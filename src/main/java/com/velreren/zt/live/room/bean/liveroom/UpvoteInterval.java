/*
 * Wraps one int, read through getmNext; it has no setter.
 */
package com.velreren.zt.live.room.bean.liveroom;

public class UpvoteInterval {
    private int mNext;

    public int getmNext() {
        return mNext;
    }

}
