package com.velreren.zt.live.room.bean;

import com.velreren.zt.live.room.bean.liveroom.reply.ReplyResultContent;
import com.velreren.zt.live.room.chat.ExtraInfo;

import java.util.List;

/** A page of the host's messages (newest first) and the id to ask for the next page. */
public class HostMsgData {

    public List<HostMsg> list;
    public String nextId;

    /** One message of the host: text (type 1), image (5) or audio (6), with its comments. */
    public static class HostMsg {
        private String msgId;
        private long commentId;
        private String nickName;
        private String icon;
        private int contentType;
        private String data;
        private List<ExtraInfo.ContentExt> contentExt;
        private CommentDetail commentDetail;
        private boolean special;
        /** 0 idle, 1 preparing, 2 playing (audio messages). */
        public transient int playState;

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public long getCommentId() {
            return commentId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getIcon() {
            return icon;
        }

        public int getContentType() {
            return contentType;
        }

        /** Only text, image and audio messages are shown. */
        public boolean isValidContentType() {
            return contentType == 1 || contentType == 5 || contentType == 6;
        }

        public String getData() {
            return data;
        }

        public List<ExtraInfo.ContentExt> getContentExt() {
            return contentExt;
        }

        public CommentDetail getCommentDetail() {
            return commentDetail;
        }

        public void setCommentDetail(CommentDetail commentDetail) {
            this.commentDetail = commentDetail;
        }

        /** A pinned message (the fans guide) that stays on top of the list. */
        public void setSpecial(boolean special) {
            this.special = special;
        }

        public boolean isSpecial() {
            return special;
        }
    }

    /** Likes of a host message and its latest comments. */
    public static class CommentDetail {
        public boolean agree;
        public long likes;
        public List<ReplyResultContent> items;
    }
}
