package com.velreren.zt.live.room.bean.liveroom;

import java.util.List;

public class CarouselPlayList {
    public List<Object> videoList;

}
