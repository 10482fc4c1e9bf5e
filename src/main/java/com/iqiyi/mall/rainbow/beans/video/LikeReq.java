package com.iqiyi.mall.rainbow.beans.video;

/**
 * Body of content/v1/like: status "1" likes the content, "0" takes the like back.
 */
public class LikeReq {
    private String contentId;
    private String status;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
