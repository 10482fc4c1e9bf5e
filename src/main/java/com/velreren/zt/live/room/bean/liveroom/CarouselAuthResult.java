package com.velreren.zt.live.room.bean.liveroom;

/** Whether the user may watch a carousel program: auth 1 allows it. */
public class CarouselAuthResult {
    private int auth;

    public boolean authSuccess() {
        return auth == 1;
    }
}
