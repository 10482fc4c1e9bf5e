package com.velreren.zt.live.room.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * One chat-room message: its type (51 text, 1000 enter, 1001 admin, 1002 ban, 1010 follow,
 * 1011 praise, 2000 gift, ...; negative types are local tips such as -301 welcome), the sender,
 * the text and the extra info. rawContent keeps the JSON it was read from.
 */
public class MsgInfo implements Parcelable {

    /** Passed to dialogs (the user card) as its JSON. */
    public static final Creator<MsgInfo> CREATOR = new Creator<MsgInfo>() {
        @Override
        public MsgInfo createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), MsgInfo.class);
        }

        @Override
        public MsgInfo[] newArray(int size) {
            return new MsgInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    private String msgId;
    private int msgType;
    private int subType;
    private String subMsgType;
    private int localType;
    private int opType;
    private int status;
    private long uid;
    private String nickName;
    private String avatar;
    private String content;
    private ExtraInfo extraInfo;
    private ExtInfo extInfo;
    private MsgData msgData;
    public transient String rawContent;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /** The view type in a chat list: a local tip's own type, otherwise the message type. */
    public int getItemType() {
        return localType != 0 ? localType : msgType;
    }

    public int getSubType() {
        return subType;
    }

    public String getSubMsgType() {
        return subMsgType;
    }

    public void setSubMsgType(String subMsgType) {
        this.subMsgType = subMsgType;
    }

    public int getLocalType() {
        return localType;
    }

    public void setLocalType(int localType) {
        this.localType = localType;
    }

    public int getOpType() {
        return opType;
    }

    public int getStatus() {
        return status;
    }

    public long getUserId() {
        return uid;
    }

    public void setUserId(long uid) {
        this.uid = uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserName(String userName) {
        this.nickName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setUserIcon(String userIcon) {
        this.avatar = userIcon;
    }

    public String getContent() {
        return content;
    }

    public String getMsgContent() {
        return content;
    }

    public String getMessage() {
        return content;
    }

    public String getData() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    /** The sender as given in the extra info. */
    public ExtraInfo.UserInfo getUserInfo() {
        return extraInfo == null ? null : extraInfo.getFromUser();
    }

    public ExtInfo getExtInfo() {
        return extInfo;
    }

    public MsgData getMsgData() {
        return msgData;
    }

    /** Room counters carried by a message (type 1011 praise). */
    public static class ExtInfo {
        private long praiseCount;

        public long getPraiseCount() {
            return praiseCount;
        }
    }

    /** Fans-club data of a message (type 52; msgType 200010 is a level-up). */
    public static class MsgData {
        private int msgType;
        private int fansLevel;
        private String fansIcon;

        public int getMsgType() {
            return msgType;
        }

        public int getFansLevel() {
            return fansLevel;
        }

        public String getFansIcon() {
            return fansIcon;
        }
    }
}
