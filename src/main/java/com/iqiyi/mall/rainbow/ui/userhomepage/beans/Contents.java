/*
 * Holds one user-page content, filled from its fields. The kind checks compare exact strings, so a
 * null or unknown type or subType makes each of them false. Only the view count and the liked flag
 * have setters, so only those two change after parsing.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage.beans;

import com.iqiyi.mall.rainbow.beans.Target;

/**
 * One published content of a user's page. Numbers stay strings as received; type follows the
 * home card codes (2 video, 3 image-text) and a video's subType 1 is a live playback, 2 an upload.
 */
public class Contents {
    private String contentId;
    private String type;
    private String subType;
    private String title;
    private String imgUrl;
    private String imgWidth;
    private String imgHeight;
    private String totalTime;
    private String dispNum;
    private String liked;
    private String nickName;
    private String userAvatar;
    private String role;
    private Target target;

    public String getContentId() {
        return contentId;
    }

    public String getTitle() {
        return title;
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

    public String getTotalTime() {
        return totalTime;
    }

    public String getDispNum() {
        return dispNum;
    }

    public void setDispNum(String dispNum) {
        this.dispNum = dispNum;
    }

    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public String getNickName() {
        return nickName;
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

    public boolean isVideo() {
        return "2".equals(type);
    }

    /**
     * Both checks must hold: type "3" with subType "1" is not a playback. A video whose subType is
     * neither "1" nor "2" counts as neither playback nor upload.
     */
    public boolean isPlaybackVideo() {
        return isVideo() && "1".equals(subType);
    }

    public boolean isUploadedVideo() {
        return isVideo() && "2".equals(subType);
    }

    public boolean isImageTxt() {
        return "3".equals(type);
    }
}
