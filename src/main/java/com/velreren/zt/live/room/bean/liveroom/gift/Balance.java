package com.velreren.zt.live.room.bean.liveroom.gift;

/** The user's gift currency balance. */
public class Balance {
    private long balance;

    public long getBalance() {
        return balance;
    }
}
