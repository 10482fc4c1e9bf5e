/*
 * One entry of the user's reply history: a type, the users who acted on it, its content and reply
 * content, and the operation time and count. It also holds likes, a sequence number, the root
 * comment id, the history id and the content id. Only type has a setter, so it can be reassigned
 * after loading; the others stay as loaded.
 */
package com.velreren.zt.live.room.bean.liveroom.reply;

import java.util.List;

public class ReplyHistoryItem {
    private int type;
    private List<Operators> operators;
    private String content;
    private String replyContent;
    private long opTime;
    private int operCount;
    private long likes;
    private String seqNo;
    private long rootCommentId;
    private String historyId;
    private String contentId;

    /** The cursor the next page of history starts after. */
    public String getHistoryId() {
        return historyId;
    }

    public int getType() {
        return type;
    }

    public List<Operators> getOperators() {
        return operators;
    }

    public String getContent() {
        return content;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public long getOpTime() {
        return opTime;
    }

    public int getOperCount() {
        return operCount;
    }

    public long getLikes() {
        return likes;
    }

    public String getSeqNo() {
        return seqNo;
    }

    /**
     * The only setter, so type is the one field a caller can change after loading.
     */
    public void setType(int type) {
        this.type = type;
    }

    public long getRootCommentId() {
        return rootCommentId;
    }

    public String getContentId() {
        return contentId;
    }

    /** A user who liked or replied to the comment. */
    public static class Operators {
        private String icon;
        private String nickName;

        public String getIcon() {
            return icon;
        }

        public String getNickName() {
            return nickName;
        }
    }
}
