/*
 * One banner: its image, a biz jump string and a URL, set only when the reply is parsed.
 */
package com.velreren.zt.live.room.bean.liveroom;

public class BannerInfo {
    private String image;
    private String biz;
    private String url;

    public String getImage() {
        return image;
    }

    public String getBiz() {
        return biz;
    }

    public String getUrl() {
        return url;
    }

}
