package com.velreren.zt.live.room.bean.liveroom.reply;

import java.util.List;

public class ReplyHistoryItem {
    private int type;
    private List<Object> operators;
    private String content;
    private String replyContent;
    private String opTime;
    private int operCount;
    private String likes;
    private String seqNo;
    private String rootCommentId;
    private String contentId;

    public int getType() {
        return type;
    }

    public List<Object> getOperators() {
        return operators;
    }

    public String getContent() {
        return content;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getOpTime() {
        return opTime;
    }

    public int getOperCount() {
        return operCount;
    }

    public String getLikes() {
        return likes;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRootCommentId() {
        return rootCommentId;
    }

    public String getContentId() {
        return contentId;
    }

}
