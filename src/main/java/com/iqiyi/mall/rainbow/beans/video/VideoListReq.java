package com.iqiyi.mall.rainbow.beans.video;

/**
 * Body of the video room list: the videos around sourceId, for a target and page type, or the
 * page after contentId.
 */
public class VideoListReq {
    private String sourceId;
    private String targetId;
    private String pageType;
    private String contentId;
    private String op;

    public VideoListReq(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    /** "1" asks for the page after contentId, "-1" for the page before it. */
    public void setOp(String op) {
        this.op = op;
    }
}
