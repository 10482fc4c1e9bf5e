package com.iqiyi.mall.rainbow.ui.userhomepage.beans;

import com.iqiyi.mall.rainbow.beans.Target;

/**
 * The live show on top of a user's content page. Unlike Rainbower.LiveVideo its numbers stay
 * strings, which the list builders parse themselves.
 */
public class LiveVideo {
    private String dispNum;
    private String imgUrl;
    private String imgWidth;
    private String imgHeight;
    private String nickName;
    private String title;
    private String userAvatar;
    private String role;
    private Target target;

    public String getDispNum() {
        return dispNum;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getImgWidth() {
        return imgWidth;
    }

    public String getImgHeight() {
        return imgHeight;
    }

    public String getNickName() {
        return nickName;
    }

    public String getTitle() {
        return title;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getRole() {
        return role;
    }

    public Target getTarget() {
        return target;
    }
}
