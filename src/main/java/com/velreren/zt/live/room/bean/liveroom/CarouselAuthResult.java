package com.velreren.zt.live.room.bean.liveroom;

public class CarouselAuthResult {

    // TODO authSuccess() -> boolean

}
