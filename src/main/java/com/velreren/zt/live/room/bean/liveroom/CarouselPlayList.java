package com.velreren.zt.live.room.bean.liveroom;

import java.util.List;

/** The programs a carousel studio plays in turn. */
public class CarouselPlayList {
    public List<Video> videoList;

    public static class Video {
        public long videoQipuId;
        public String title;
    }
}
